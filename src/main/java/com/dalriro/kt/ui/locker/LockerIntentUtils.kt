package com.dalriro.kt.ui.locker

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalriro.utils.PackageUtils

/**
 * Builds the intent that opens [LockerMainActivity].
 */
fun createLockerIntent(ctx: Context): Intent {
    val intent = Intent(ctx, LockerMainActivity::class.java)
    // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
    if (ctx !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return intent
}

/**
 * Opens the locker main screen.
 */
fun launchLocker(ctx: Context) {
    PackageUtils.getInstance().startApp(ctx, createLockerIntent(ctx))
}
