/*
 * Drives the floating message box on Robolectric: its activity's list of blocked notifications,
 * the list footer, and the bubble counter drawn over other apps. The ScreenTesting helpers carry
 * the work: freshStart resets state, block stores a blocked notification, and waitUntil polls
 * until a condition holds. The bubble test follows one post all the way.
 * NotificationBlockerService receives it, the service's start request reaches MainService, and a
 * view is added to the window manager.
 */
package com.dalriro.kt.floatbox

import android.app.Notification
import android.view.WindowManager
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.block
import com.dalriro.kt.ScreenTesting.clickRow
import com.dalriro.kt.ScreenTesting.findText
import com.dalriro.kt.ScreenTesting.freshPrefs
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.restorePrefs
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.ui.main.NewMainActivity
import com.dalriro.service.MainService
import com.dalriro.service.NotificationBlockerService
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.runBlocking
import model.AppDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class FloatMsgActivityTest {

    /**
     * Runs after every test, including those that never changed a preference.
     */
    @After
    fun tearDown() = restorePrefs()

    /** The floating box lists what was blocked, from the block database through FloatViewModel. */
    @Test
    fun blockedNotificationsAppearInTheFloatList() {
        freshStart()
        block("com.example.chat", 1, "Ann", "Lunch at noon?")
        block("com.example.mail", 2, "Offer", "Half price today")
        // setup() takes the activity through create, start and resume, so its list begins loading
        // before the wait.
        val activity = Robolectric.buildActivity(FloatMsgActivity::class.java).setup().get()
        // The list fills asynchronously, so the check polls instead of reading the views once.
        waitUntil("the blocked notifications listed") {
            texts(activity.window.decorView).containsAll(listOf("Ann", "Lunch at noon?", "Offer", "Half price today"))
        }
    }

    /** The list's footer opens the main list of blocked notifications and closes the box. */
    @Test
    fun tappingTheFooterOpensTheBlockedList() {
        freshStart()
        block("com.example.chat", 1, "Ann", "Lunch at noon?")
        val activity = Robolectric.buildActivity(FloatMsgActivity::class.java).setup().get()
        val screen = activity.window.decorView
        waitUntil("the footer shown") { findText(screen, "See all blocked notifications") != null }

        clickRow(screen, "See all blocked notifications")
        // The footer tap must start NewMainActivity and also finish the box, which the next
        // assertion checks.
        assertEquals(NewMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    /** With the float box on, a blocked notification shows the bubble over other apps with the count. */
    @Test
    fun aBlockedNotificationShowsTheBubbleWithItsCount() {
        freshStart()
        freshPrefs()
        // The bubble path runs here only with both the float-box setting and overlay permission
        // set to true.
        SharePrefUtils.instance.isSettingFloatMsgBox = true
        ShadowSettings.setCanDrawOverlays(true)
        // Storing com.example.chat with true makes it an app whose posts the listener blocks.
        runBlocking { AppDetailDatabase.getInstance(app).getAppDetailDao().insert(AppDetail("com.example.chat", true)) }
        // The system binds the listener, which starts MainService, which starts the box listening.
        val listener = Robolectric.buildService(NotificationBlockerService::class.java).create().get()
        // MainService is only created here; its start command is the intent found below.
        val main = Robolectric.buildService(MainService::class.java).create()
        val post = Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("Ann").setContentText("Lunch at noon?").build()
        // addActiveNotification returns the key, which picks out this post from
        // activeNotifications to hand to onNotificationPosted as the system would.
        val key = shadowOf(listener).addActiveNotification("com.example.chat", 1, post)
        listener.onNotificationPosted(listener.activeNotifications.single { it.key == key })
        // Blocking removes the post from the listener's active notifications, so an empty list
        // shows the block happened.
        waitUntil("the post blocked") { listener.activeNotifications.isEmpty() }

        // The listener tells MainService of the block.
        val update = generateSequence { shadowOf(app).nextStartedService }.first { it.action == "action_update_permanent_notify" }
        // Delivers the listener's intent to MainService's onStartCommand, the step that updates
        // the bubble.
        main.withIntent(update).startCommand(0, 1)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        // Looks for an added window view whose only text is "1", the count of the single blocked
        // post.
        waitUntil("the bubble shown with the count") { windows.views.any { texts(it) == listOf("1") } }
    }
}
