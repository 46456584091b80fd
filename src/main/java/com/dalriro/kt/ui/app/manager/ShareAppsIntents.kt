/*
 * Builds the intent that opens ShareAppsActivity, adding FLAG_ACTIVITY_NEW_TASK when the context
 * is not an Activity.
 */
package com.dalriro.kt.ui.app.manager

import android.app.Activity
import android.content.Context
import android.content.Intent

fun createIntent(ctx: Context): Intent {
    return Intent(ctx, ShareAppsActivity::class.java).apply {
        if (ctx !is Activity) {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}

object ShareAppsIntents {
    fun createIntent(ctx: Context): Intent = com.dalriro.kt.ui.app.manager.createIntent(ctx)
}
