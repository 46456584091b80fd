package com.dalriro.kt.ui.main

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Holds the parent fragment as a listener only while attached, and only if it implements
 * OnPositionChangedListener.
 */
abstract class BaseMainFragment : Fragment() {

    private var listener: OnPositionChangedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is OnPositionChangedListener) {
            listener = parent
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the fragment does not keep a reference to the old activity.
        listener = null
    }

    protected fun getListener(): OnPositionChangedListener? = listener

    abstract fun refreshContent()
}
