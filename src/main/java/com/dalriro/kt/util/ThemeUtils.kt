/*
 * Returns attr itself if the current theme resolves it to a resource, otherwise defaultResId.
 */
package com.dalriro.kt.util

import android.content.Context
import android.util.TypedValue

fun resolveAttr(context: Context, attr: Int, defaultResId: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return if (value.resourceId == 0) defaultResId else attr
}
