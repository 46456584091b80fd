package com.dalriro.kt.ui.main

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Holds the host activity as a listener only while attached, and only if it implements
 * OnPositionChangedListener.
 */
abstract class BaseMainFragment : Fragment() {

    private var listener: OnPositionChangedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnPositionChangedListener) {
            listener = context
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
