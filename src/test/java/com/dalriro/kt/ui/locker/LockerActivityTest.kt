package com.dalriro.kt.ui.locker

import android.app.Activity
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.kt.ScreenTesting.freshStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Screen lock without device-admin rights: the shortcut asks for them instead of locking. */
@RunWith(RobolectricTestRunner::class)
class LockerActivityTest {

    @Test
    fun withoutAdminTheShortcutOpensTheLockerScreenWhichAsksForAdmin() {
        val app = RuntimeEnvironment.getApplication()
        val shortcutController = Robolectric.buildActivity(LockerActivity::class.java).setup()
        val shortcut = shortcutController.get()
        val locker = shadowOf(app).nextStartedActivity
        assertEquals(LockerMainActivity::class.java.name, locker.component?.className)
        assertEquals(true, shortcut.isFinishing)

        // The system's device-admin screen, which the request goes to.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "DeviceAdminAdd" } })
        val mainController = Robolectric.buildActivity(LockerMainActivity::class.java, locker).setup()
        val main = mainController.get()
        main.findViewById<android.view.View>(R.id.e3).performClick()
        val request = shadowOf(main).nextStartedActivity
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.action)
        assertEquals(DeviceAdminManager.getAdminComponent(app),
            request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN))
        mainController.pause().stop().destroy()
        shortcutController.pause().stop().destroy()
    }

    @Test
    fun activatingAdminShowsTheLockScreenNotification() {
        freshStart()
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(LockerMainActivity::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.e3).performClick()
        // The user grants admin on the system screen and comes back.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(DeviceAdminManager.getAdminComponent(app))
        controller.pause().resume()
        val show = generateSequence { shadowOf(app).nextStartedService }
            .first { it.action == "action_show_lock_screen_notify" }
        Robolectric.buildService(MainService::class.java, show).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil("the lock-screen notification") { notifications.getNotification(2001) != null }
        controller.pause().stop().destroy()
    }

    @Test
    fun creatingTheLauncherShortcutReturnsALockerShortcut() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(LockerActivity::class.java,
            Intent(Intent.ACTION_CREATE_SHORTCUT)).setup()
        val activity = controller.get()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(app.getString(R.string.e2), shadow.resultIntent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        val launch = shadow.resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals(LockerActivity::class.java.name, launch.component?.className)
        controller.pause().stop().destroy()
    }
}
