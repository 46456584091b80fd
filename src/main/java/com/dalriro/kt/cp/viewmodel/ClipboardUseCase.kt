/*
 * Produces the list for the history screen by merging the clip currently on the clipboard with the
 * repository's saved history into one Result.Success.
 */
package com.dalriro.kt.cp.viewmodel

import com.dalriro.kt.cp.ClipboardHistoryManager
import com.dalriro.kt.db.repository.ClipboardRepository
import com.dalriro.kt.di.executor.FlowTask
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import model.ClipboardHistory
import result.Result

class ClipboardUseCase(private val clipHistoryRepository: ClipboardRepository, private val clipboardHistoryManager: ClipboardHistoryManager, dispatcher: CoroutineDispatcher) : FlowTask<Unit, List<ClipboardHistory>>(dispatcher) {
    override fun execute(params: Unit): Flow<Result<List<ClipboardHistory>>> {
        // combine emits only after both flows have emitted once. The clipboard flow emits a single
        // snapshot, so each later repository emission is merged with that same snapshot.
        return combine(
            flow<List<ClipboardHistory>> {
                this.emit(
                    clipboardHistoryManager.getClipHistory(true)
                )
            },
            this.clipHistoryRepository.getHistory()
        ) { first: List<ClipboardHistory>, savedList: List<ClipboardHistory> ->
            val list: MutableSet<ClipboardHistory> = mutableSetOf<ClipboardHistory>()
            list.addAll(first)
            list.addAll(savedList)
            Result.Success<List<ClipboardHistory>>(list.toList())
        }
    }
}
