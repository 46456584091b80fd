/*
 * Opens FeedbackActivity as a user would, by clicking the feedback preference on the settings
 * screen and building the activity from the intent that click started. A blank message must leave
 * the send button disabled and start nothing. A typed message must start an intent that wraps an
 * ACTION_SEND mail in EXTRA_INTENT.
 */
package com.dalriro.ui.feedback

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.preference.Preference
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ui.settings.SettingsPreActivity
import com.dalriro.kt.ui.settings.SettingsPreFragment
import com.dalriro.notifyblocker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    /** Feedback, opened from its settings row: an empty message sends nothing; a message starts the mail with it. */
    @Test
    fun aMessageStartsTheMailAndAnEmptyOneNothing() {
        freshStart()
        val settings = Robolectric.buildActivity(SettingsPreActivity::class.java).setup().get()
        // Lets the pending fragment transaction run so the settings fragment can be found by its
        // tag.
        ShadowLooper.idleMainLooper()
        (settings.supportFragmentManager.findFragmentByTag(SettingsPreFragment::class.java.simpleName) as SettingsPreFragment)
            .findPreference<Preference>("settings_feedback_entry")!!.performClick()
        // nextStartedActivity is the intent the preference click started; the !! fails the test if
        // there was none.
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(app).nextStartedActivity!!).setup().get()
        val message = feedback.findViewById<EditText>(R.id.ef)
        val send = feedback.findViewById<Button>(R.id.eh)

        // Whitespace alone counts as empty.
        message.setText("  ")
        assertFalse(send.isEnabled)
        send.performClick()
        assertNull(shadowOf(app).nextStartedActivity)

        message.setText("The list forgets my apps")
        assertTrue(send.isEnabled)
        send.performClick()
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The single recipient must equal app string c6, and the body need only start with the
        // typed message, so more text may follow it.
        assertEquals(listOf(app.getString(R.string.c6)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The list forgets my apps"))
    }
}
