/*
 * Checks that a click broadcast sent to CleanAppWidget, carrying a package name and a notification
 * id, starts the activity named in the content intent of the notification that NotifyBlockJumper
 * holds under that same package and id.
 */
package com.dalriro.kt.widget

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import com.dalriro.service.NotifyBlockJumper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CleanAppWidgetTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun tappingARowOpensTheBlockedNotificationsTarget() {
        val target = ComponentName("com.example.chat", "com.example.chat.Conversation")
        val contentIntent = PendingIntent.getActivity(context, 0, Intent().setComponent(target), PendingIntent.FLAG_IMMUTABLE)
        // Stored under package com.example.chat and id 5. The broadcast extras below repeat that
        // pair so the click can find this notification.
        NotifyBlockJumper.instance.add("com.example.chat", 5, Notification.Builder(context, "chat").setContentIntent(contentIntent).build())

        CleanAppWidget().onReceive(context, Intent("click_app_notify")
            .putExtra("app_pkg", "com.example.chat").putExtra("app_notify_id", 5).putExtra("app_notify_post_time", 1000L))
        assertEquals(target, shadowOf(context).nextStartedActivity.component)
    }
}
