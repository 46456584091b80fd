/*
 * Builds the intent for HideDetailActivity, adding FLAG_ACTIVITY_NEW_TASK when the caller is not
 * an Activity, as Android requires.
 */
package com.dalriro.kt.ui.hide

import android.app.Activity
import android.content.Context
import android.content.Intent

fun createIntent(context: Context): Intent {
    val intent = Intent(context, HideDetailActivity::class.java)
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return intent
}

fun createHideIntent(context: Context): Intent = createIntent(context)
