/*
 * Builds the intent that opens ClipboardHistoryActivity, adding FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, as Android requires for such starts.
 */
package com.dalriro.kt.cp

import android.app.Activity
import android.content.Context
import android.content.Intent

fun createIntent(ctx: Context): Intent {
    val intent = Intent(ctx, ClipboardHistoryActivity::class.java)
    if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return intent
}

object ClipboardHistoryIntents {
    fun createIntent(ctx: Context): Intent = com.dalriro.kt.cp.createIntent(ctx)
}
