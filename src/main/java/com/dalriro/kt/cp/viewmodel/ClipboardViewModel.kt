package com.dalriro.kt.cp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import model.ClipboardHistory
import result.Results

class ClipboardViewModel(
        clipboardUseCase: ClipboardUseCase,
        val cleanUseCase: ClipboardCleanUseCase
) : ViewModel() {
    /**
     * Becomes true after a clean finishes and is never reset to false here.
     */
    private val cleaningState = MutableStateFlow(false)
    val readOnlyCleaningState: MutableStateFlow<Boolean> = cleaningState
    /**
     * Shared eagerly in viewModelScope, so the query starts with the ViewModel rather than with
     * the first collector; the latest list is replayed to each new collector.
     */
    val clipboardItems: SharedFlow<List<ClipboardHistory>> =
            clipboardUseCase
                    .invoke(Unit)
                    .map { result ->
                        Results.successOr(result, emptyList())
                    }.shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    fun cleanAll() {
        viewModelScope.launch {
            // The clean result is not inspected; the flag is set even when nothing was removed.
            cleanUseCase(Unit)
            cleaningState.emit(true)
        }
    }
}
