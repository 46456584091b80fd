/*
 * Builds an Intent for SettingsPreActivity that carries the caller's from_where value, which
 * defaults to 1.
 */
package com.dalriro.kt.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent

fun Context.createSettingsIntent(fromWhere: Int = 1): Intent {
    val intent = Intent(this, SettingsPreActivity::class.java)
    intent.putExtra("from_where", fromWhere)
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return intent
}
