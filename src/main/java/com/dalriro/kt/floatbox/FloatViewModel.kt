package com.dalriro.kt.floatbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import block.BlockNotify
import result.filter
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class FloatViewModel(floatUseCase: FloatUseCase): ViewModel() {
    /**
     * Asks for 10 recent entries. The value starts as an empty list, and the upstream runs only
     * while something collects it.
     */
    val notifyFlow: StateFlow<List<BlockNotify>> = floatUseCase.invoke(10)
        .map { filter(it, emptyList()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())
}
