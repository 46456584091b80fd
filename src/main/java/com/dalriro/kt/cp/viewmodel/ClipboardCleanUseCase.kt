/*
 * Counts the saved history entries, then empties the system clipboard and returns the count taken
 * before clearing. The saved history itself is not deleted by this task.
 */
package com.dalriro.kt.cp.viewmodel

import com.dalriro.kt.cp.ClipboardHistoryManager
import com.dalriro.kt.db.repository.ClipboardRepository
import com.dalriro.kt.di.executor.CoroutinesTask
import kotlinx.coroutines.CoroutineDispatcher

class ClipboardCleanUseCase(private val clipHistoryRepository: ClipboardRepository, private val clipboardHistoryManager: ClipboardHistoryManager, dispatcher: CoroutineDispatcher) : CoroutinesTask<Unit, Int>(dispatcher) {
    override suspend fun execute(parameters: Unit): Int {
        val count = clipHistoryRepository.countHistory()
        clipboardHistoryManager.clearClipboard()
        return count
    }
}
