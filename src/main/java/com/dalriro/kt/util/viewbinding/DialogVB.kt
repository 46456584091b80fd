/*
 * Returns a Lazy that inflates a binding with the dialog's layoutInflater on first access,
 * unsynchronized, so the first access should come from one thread.
 */
package com.dalriro.kt.util.viewbinding

import android.app.Dialog
import android.view.LayoutInflater
import kotlin.LazyThreadSafetyMode
import androidx.viewbinding.ViewBinding

fun <VB : ViewBinding> Dialog.bindDialogViewBinding(
    inflater: (LayoutInflater) -> VB
): Lazy<VB> {
    return lazy(LazyThreadSafetyMode.NONE) {
        inflater.invoke(layoutInflater)
    }
}
