/*
 * Exposes the use case's output for input 10 as a StateFlow of BlockNotify lists.
 */
package com.dalriro.kt.floatbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.block.BlockNotify
import result.successOr
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class FloatViewModel(floatUseCase: FloatUseCase): ViewModel() {
    /**
     * Non-success results become an empty list. The flow starts empty and collects upstream only
     * while it has subscribers.
     */
    val notifyFlow: StateFlow<List<BlockNotify>> = floatUseCase.invoke(10)
        .map { it.successOr(emptyList()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())
}
