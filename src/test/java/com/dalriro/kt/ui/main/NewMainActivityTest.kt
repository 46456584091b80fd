package com.dalriro.kt.ui.main

import android.content.ComponentName
import android.content.Intent
import androidx.room.MultiInstanceInvalidationService
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.notifyblocker.R
import kotlinx.coroutines.runBlocking
import model.BlockNotify
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The blocked-notifications tab groups the stored notifications by app; its button cleans them all. */
@RunWith(RobolectricTestRunner::class)
class NewMainActivityTest {

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        return condition()
    }

    @Test
    fun blockedNotificationsShowGroupedByAppAndCleanAllEmptiesThem() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric binds services only to a binder it is given: Room's invalidation service.
        val binder = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
            .onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MultiInstanceInvalidationService::class.java), binder)
        // Not closed: closing unbinds Room's invalidation service, which Robolectric answers with a null name.
        BlockNotifyDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val dao = BlockNotifyDatabase.getInstance(app).getBlockNotifyDao()
        val now = System.currentTimeMillis()
        runBlocking {
            dao.insert(BlockNotify(pkgName = "com.example.chat", notifyId = 1, notifyTitle = "hi", postTime = now - 3000))
            dao.insert(BlockNotify(pkgName = "com.example.chat", notifyId = 2, notifyTitle = "hello", postTime = now - 2000))
            dao.insert(BlockNotify(pkgName = "com.example.mail", notifyId = 3, notifyTitle = "mail", postTime = now - 1000))
        }

        val controller = Robolectric.buildActivity(NewMainActivity::class.java).setup()
        val activity = controller.get()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<BlockedNotifyFragment>().single()
        val groups = {
            (tab.childFragmentManager.findFragmentByTag(MainGroupAppFragment::class.java.name) as MainGroupAppFragment?)
                ?.binding?.list?.adapter as MainAppGroupAdapter?
        }
        waitFor { (groups()?.getDataSize() ?: 0) > 0 }
        // Newest group first: mail (1 notification), then chat (2).
        assertEquals(listOf("com.example.mail" to 1, "com.example.chat" to 2),
            groups()!!.getItems().map { it.value!!.title to it.value!!.items!!.size })

        tab.requireView().findViewById<android.view.View>(R.id.g0).performClick()
        assertEquals(true, waitFor { runBlocking { dao.count() } == 0 })
        controller.pause().stop().destroy()
    }
}
