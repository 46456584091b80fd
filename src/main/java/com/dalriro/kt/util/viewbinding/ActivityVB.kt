/*
 * Returns a Lazy that inflates a binding with the activity's layoutInflater on first access,
 * without synchronization, so the first access should come from one thread.
 */
package com.dalriro.kt.util.viewbinding

import android.app.Activity
import android.view.LayoutInflater
import kotlin.LazyThreadSafetyMode
import androidx.viewbinding.ViewBinding

fun <VB : ViewBinding> Activity.bindActivityViewBinding(
    inflater: (LayoutInflater) -> VB
): Lazy<VB> {
    return lazy(LazyThreadSafetyMode.NONE) {
        inflater.invoke(layoutInflater)
    }
}
