/*
 * Returns a Lazy that inflates a binding through the fragment's layoutInflater on first access,
 * unsynchronized, so that first access must happen when the fragment can supply one.
 */
package com.dalriro.kt.util.viewbinding

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import kotlin.LazyThreadSafetyMode
import androidx.viewbinding.ViewBinding

fun <VB : ViewBinding> Fragment.bindFragmentViewBinding(
    inflater: (LayoutInflater) -> VB
): Lazy<VB> {
    return lazy(LazyThreadSafetyMode.NONE) {
        inflater.invoke(layoutInflater)
    }
}
