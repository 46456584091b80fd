/*
 * Builds the Intent that opens NewMainActivity, with the caller's origin byte stored as the
 * from_where extra. start and the Context extension both launch that Intent.
 */
package com.dalriro.kt.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent

fun createIntent(ctx: Context, fromWhere: Byte): Intent {
    val intent = Intent(ctx, NewMainActivity::class.java)
    // A Context that is not an Activity has no task of its own, so the Intent needs
    // FLAG_ACTIVITY_NEW_TASK.
    if (ctx !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    intent.putExtra("from_where", fromWhere)
    return intent
}

fun start(ctx: Context, fromWhere: Byte) {
    ctx.startActivity(createIntent(ctx, fromWhere))
}

@JvmName("startFrom")
fun Context.start(fromWhere: Byte) = start(this, fromWhere)
