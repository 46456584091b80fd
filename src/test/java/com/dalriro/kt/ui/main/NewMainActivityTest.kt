package com.dalriro.kt.ui.main

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.clickRow
import com.dalriro.kt.ScreenTesting.findText
import com.dalriro.kt.ScreenTesting.firstOf
import com.dalriro.kt.ScreenTesting.freshPrefs
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.restorePrefs
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.ui.app.select.SelectAppsActivity
import com.dalriro.kt.ui.settings.SettingsPreActivity
import com.dalriro.notifyblocker.R
import com.dalriro.ui.app.AppListActivity
import com.dalriro.utils.SharePrefUtils
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.AppDetail
import model.BlockNotify
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen: the blocked-notifications tab, the rules tab and the rate row. */
@RunWith(RobolectricTestRunner::class)
class NewMainActivityTest {

    @After
    fun tearDown() = restorePrefs()

    @Test
    fun blockedNotificationsShowGroupedByAppAndCleanAllEmptiesThem() {
        freshStart()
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
        waitUntil("the app groups listed") { (groups()?.getDataSize() ?: 0) > 0 }
        // Newest group first: mail (1 notification), then chat (2).
        assertEquals(listOf("com.example.mail" to 1, "com.example.chat" to 2),
            groups()!!.getItems().map { it.value!!.title to it.value!!.items!!.size })

        val shown = groups()!!
        tab.requireView().findViewById<android.view.View>(R.id.g0).performClick()
        waitUntil("every notification cleaned") { runBlocking { dao.count() } == 0 }
        waitUntil("the groups gone from the list") { shown.getDataSize() == 0 }
        controller.pause().stop().destroy()
    }

    /** The notifications tab, sorted by notification, listing "hi" and the newer "mail"; and its list's adapter. */
    private fun twoNotificationsListed(): Pair<BlockedNotifyFragment, () -> MainAppListAdapter?> {
        freshStart()
        freshPrefs()
        SharePrefUtils.getInstance().setMainSortType(2)
        runBlocking {
            val dao = BlockNotifyDatabase.getInstance(app).getBlockNotifyDao()
            dao.insert(BlockNotify(pkgName = "com.example.chat", notifyId = 1, notifyTitle = "hi", postTime = 1000))
            dao.insert(BlockNotify(pkgName = "com.example.mail", notifyId = 2, notifyTitle = "mail", postTime = 2000))
        }
        val activity = Robolectric.buildActivity(NewMainActivity::class.java).setup().get()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<BlockedNotifyFragment>().single()
        val rows = {
            (tab.childFragmentManager.findFragmentByTag(MainAppListFragment::class.java.name) as MainAppListFragment?)
                ?.binding?.list?.adapter as MainAppListAdapter?
        }
        waitUntil("the notifications listed") { rows()?.getDataSize() == 2 }
        return tab to rows
    }

    /** Sorted by notification, cleaning all empties the list as well as the database. */
    @Test
    fun cleanAllEmptiesTheNotificationList() {
        val (tab, rows) = twoNotificationsListed()
        val dao = BlockNotifyDatabase.getInstance(app).getBlockNotifyDao()
        val shown = rows()!!
        tab.requireView().findViewById<View>(R.id.g0).performClick()
        waitUntil("the list emptied") { shown.getDataSize() == 0 }
        assertEquals(0, runBlocking { dao.count() })
    }

    /** Delete in a row's menu deletes that row's notification, also when a newer one was listed while the menu was open. */
    @Test
    fun rowMenuDeletesItsOwnNotification() {
        val (tab, rows) = twoNotificationsListed()
        val dao = BlockNotifyDatabase.getInstance(app).getBlockNotifyDao()
        clickRow(tab.requireView(), "hi")
        val menu = firstOf(shadowOf(app).latestPopupWindow.contentView, ListView::class.java)!!
        runBlocking { dao.insert(BlockNotify(pkgName = "com.example.news", notifyId = 3, notifyTitle = "news", postTime = 3000)) }
        waitUntil("the newer notification listed") { rows()?.getDataSize() == 3 }
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.qe }, 0)
        waitUntil("a notification deleted") { runBlocking { dao.count() } == 2 }
        assertEquals(listOf("news", "mail"), runBlocking { dao.observeAfter(0).first() }.map { it.notifyTitle })
    }

    /** A tab whose view is created again, the fragment living on, applies its lists once, not once per view. */
    @Test
    fun tabsApplyTheirListsOnceAfterTheirViewsAreCreatedAgain() {
        freshStart()
        freshPrefs()
        runBlocking {
            BlockNotifyDatabase.getInstance(app).getBlockNotifyDao()
                .insert(BlockNotify(pkgName = "com.example.chat", notifyId = 1, notifyTitle = "hi", postTime = 1000))
            AppDetailDatabase.getInstance(app).getAppDetailDao().insert(AppDetail("com.example.chat", isChecked = true, time = 1))
        }
        val activity = Robolectric.buildActivity(NewMainActivity::class.java).setup().get()
        activity.binding.bottomNavigation.selectedItemId = R.id.qg
        val fragments = activity.supportFragmentManager
        var rules: BlockRulesFragment? = null
        waitUntil("the rules tab shown") {
            rules = fragments.fragments.filterIsInstance<BlockRulesFragment>().singleOrNull()
            rules?.view?.isShown == true
        }
        val icons = rules!!.requireView().findViewById<RecyclerView>(R.id.nt)
        waitUntil("the icon shown") { icons.childCount == 1 }
        var iconUpdates = 0
        icons.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { iconUpdates++ }
        })
        // Each blocked list the notifications tab applies asks the service to update its notification.
        val listUpdates = {
            generateSequence { shadowOf(app).nextStartedService }.count { it.action == "action_update_permanent_notify" }
        }
        listUpdates()

        for (tab in listOf(fragments.fragments.filterIsInstance<BlockedNotifyFragment>().single(), rules!!)) {
            fragments.beginTransaction().detach(tab).commitNow()
            fragments.beginTransaction().attach(tab).commitNow()
        }
        waitUntil("the rules loaded again") { iconUpdates >= 2 }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        // The rules: the kept result, then the fresh one; the blocked list: the kept one.
        assertEquals(2 to 1, iconUpdates to listUpdates())
    }

    /** The rules tab counts the blocked apps and shows the newest five icons, offers the new apps, and opens each entry. */
    @Test
    fun rulesTabShowsTheBlockedAppsAndOpensItsEntries() {
        freshStart()
        freshPrefs()
        runBlocking {
            val apps = AppDetailDatabase.getInstance(app).getAppDetailDao()
            for (i in 1..6) apps.insert(AppDetail("com.example.app$i", isChecked = true, time = i.toLong()))
            apps.insert(AppDetail("com.example.new", isChecked = false, time = 7))
        }
        val activity = Robolectric.buildActivity(NewMainActivity::class.java).setup().get()
        activity.binding.bottomNavigation.selectedItemId = R.id.qg
        var tab: BlockRulesFragment? = null
        waitUntil("the rules tab shown") {
            tab = activity.supportFragmentManager.fragments.filterIsInstance<BlockRulesFragment>().singleOrNull()
            tab?.view?.isShown == true
        }
        val screen = tab!!.requireView()
        waitUntil("the blocked apps counted") { findText(screen, app.getString(R.string.i9, "6")) != null }
        val icons = screen.findViewById<RecyclerView>(R.id.nt)
        waitUntil("the icons shown") { icons.childCount == 5 }
        waitUntil("the new apps offered") { findText(screen, app.getString(R.string.jj, "1")) != null }

        fun opened(view: View): Intent {
            shadowOf(app).clearNextStartedActivities()
            assertTrue(view.performClick())
            return shadowOf(app).nextStartedActivity
        }
        val newApps = opened(screen.findViewById(R.id.ov))
        assertEquals(SelectAppsActivity::class.java.name, newApps.component?.className)
        assertEquals("from_new_installed", newApps.getStringExtra("from_where"))
        for (row in listOf(screen.findViewById(R.id.ny), icons.getChildAt(0))) {
            assertEquals(AppListActivity::class.java.name, opened(row).component?.className)
        }
        val times = opened(screen.findViewById(R.id.nz))
        assertEquals(SettingsPreActivity::class.java.name to 2, times.component?.className to times.getIntExtra("from_where", 0))
    }

    /** With notification access on and nothing blocked, five stars in the rate row open the store page; rating is stored. */
    @Test
    fun rateRowOpensTheStorePageAndIsStored() {
        freshStart()
        freshPrefs()
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "com.dalriro.notifyblocker/com.dalriro.service.NotificationBlockerService")
        val screen = Robolectric.buildActivity(NewMainActivity::class.java).setup().get().window.decorView
        waitUntil("the rate row shown") { screen.findViewById<View>(R.id.qa)?.isShown == true }
        val stars = screen.findViewById<RatingBar>(R.id.qa)
        val x = stars.width - stars.paddingRight - 1f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, stars.height / 2f, 0))
        }
        val rate = screen.findViewById<View>(R.id.qc)
        waitUntil("the rate button enabled") { rate.isEnabled }
        rate.performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.dalriro.notifyblocker",
            shadowOf(app).nextStartedActivity.dataString)
        assertTrue(SharePrefUtils.getInstance().hasRated())
    }
}
