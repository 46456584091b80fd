/*
 * A fixed set of singleton states, each built with a nullable value and a flag that only this
 * class can read.
 */
package com.dalriro.kt.ui.app.viewmodel

sealed class UiState(private val value: Boolean?, private val flag: Boolean) {
    object Empty : UiState(null, true)

    object Idle : UiState(null, false)

    object Success : UiState(true, true)

    object Partial : UiState(true, false)

    object Loading : UiState(true, true)

    object Failure : UiState(false, true)

    object Cancelled : UiState(false, false)
}
