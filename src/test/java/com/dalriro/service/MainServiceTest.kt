/*
 * Installs one user app with a launcher activity in the shadow package manager, clears the
 * white-list loaded flag, and turns on the block-reminder and permanent-notification settings. It
 * then creates MainService and polls until both the app's row and notification 1000 exist. It
 * expects the row to be checked, the flag to be set and the notification to be present.
 */
package com.dalriro.service

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * MainService's first start, injected through the app's graph: the first-run scan and the
 * permanent notification.
 */
@RunWith(RobolectricTestRunner::class)
class MainServiceTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun firstStartPutsLaunchableAppsOnTheBlockListAndShowsThePermanentNotification() {
        freshStart()
        val prefs = SharePrefUtils.instance
        // With the flag false, the first-run scan must run; afterwards isWhiteAppLoaded must
        // return true.
        prefs.setWhiteAppLoaded(false)
        prefs.isSettingBlockReminder = true
        prefs.isSettingPermentNotifyShow = true
        // A user app with a launcher activity.
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game"; name = "Game" }
        })
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game")
        // A MAIN and LAUNCHER intent limited to com.example.game resolves to
        // com.example.game.Main, so a launcher query for this package finds one activity.
        pm.addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.game"; name = "com.example.game.Main" }
        })

        Robolectric.buildService(MainService::class.java).create()
        val dao = AppDetailDatabase.getInstance(context).getAppDetailDao()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        runBlocking {
            // Runs up to 100 rounds, 50 ms apart. Each round idles the main looper first so work
            // the service posted there runs, and the loop stops once both the row and notification
            // 1000 exist.
            repeat(100) {
                ShadowLooper.idleMainLooper()
                if (dao.getByPackage("com.example.game") != null && notifications.getNotification(1000) != null) return@runBlocking
                delay(50)
            }
        }
        // Not a system app and not on the white list: its notifications are blocked from the start.
        assertTrue(runBlocking { dao.getByPackage("com.example.game") }!!.isChecked)
        assertTrue(prefs.isWhiteAppLoaded())
        assertNotNull(notifications.getNotification(1000))
    }
}
