/*
 * Loads every stored blocked notification from the database on the IO dispatcher and converts each
 * to a BlockNotify. It then hands the list to the view back on the main dispatcher.
 */
package com.dalriro.kt.floatbox

import app.block.BlockNotify
import coroutine.AppCoroutines
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.MainApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.toNotifyRecord

class FloatWindowPresenter(view: FloatMsgView) : BaseFloatWindowPresenter(view) {

    private val scope: CoroutineScope = AppCoroutines.createScope(AppCoroutines.mainDispatcher())
    override fun loadData() {
        scope.launch {
            // withContext suspends this main-dispatcher coroutine until the query finishes, so
            // showMessages below runs on the main dispatcher.
            val list = withContext(Dispatchers.IO) {
                try {
                    val context = MainApplication.getInstance()
                    val blockNotifyDatabase = BlockNotifyDatabase.getInstance(context)
                    val blockNotifyDao = blockNotifyDatabase.blockNotifyDao
                    // Post time 0 with Int.MAX_VALUE as the limit loads every stored notification in
                    // one query.
                    val allNotifies = blockNotifyDao.getAfter(0L, Int.MAX_VALUE)
                    allNotifies.asSequence().map { it.toNotifyRecord() }.toList()
                } catch (e: Exception) {
                    e.report()
                    emptyList<BlockNotify>()
                }
            }
            // If getView() returns null, the loaded list is dropped.
            getView()?.showMessages(list)
        }
    }

}
