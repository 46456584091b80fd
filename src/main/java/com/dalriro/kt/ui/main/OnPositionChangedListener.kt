package com.dalriro.kt.ui.main

/**
 * Implemented by the parent fragment to receive position changes from main fragments.
 */
interface OnPositionChangedListener {

    fun onPositionChanged(position: Int)
}
