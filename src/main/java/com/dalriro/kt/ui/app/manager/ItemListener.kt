/*
 * Callback pair for taps and long presses, each given the item and its position.
 */
package com.dalriro.kt.ui.app.manager

interface ItemListener<T> {
    fun onItemLongClick(item: T, position: Int)
    fun onClick(item: T, position: Int)
}
