package com.dalriro.ui.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Only builds the intent; starting it is up to the caller.
 */
object FeedbackHelper {
    /**
     * Opens the feedback form; a context that is not an Activity needs a new task.
     */
    fun buildFeedbackIntent(context: Context): Intent {
        val intent = Intent(context, FeedbackActivity::class.java)
        // Starting an activity from a context that is not an Activity without NEW_TASK throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }
}
