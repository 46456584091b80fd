/*
 * Watches the system clipboard and keeps a history of it. Building the manager registers it as a
 * primary-clip listener. Before Android 11, each change reads the clip's text items and inserts
 * them into the clipboard database on a coroutine. getClipHistory also lets the use cases read the
 * current clip directly, and setPrimaryClipText and clearClipboard write to the clipboard.
 */
package com.dalriro.kt.cp

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import com.dalriro.kt.db.database.ClipboardDatabase
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.MainApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.ClipboardHistory
import coroutine.AppCoroutines

class ClipboardHistoryManager(private val cmService: ClipboardManager) : ClipboardManager.OnPrimaryClipChangedListener {
    private val scope: CoroutineScope
    private val database: ClipboardDatabase

    /**
     * The listener is registered in the constructor, so each manager built adds one more listener
     * and one more insert per change; getInstance builds at most one.
     */
    init {
        scope = AppCoroutines.newScope(AppCoroutines.defaultContext())
        database = ClipboardDatabase.getInstance(MainApplication.getInstance())
        cmService.addPrimaryClipChangedListener(this)
    }

    /**
     * Sets an empty plain-text clip and then the text property. Any exception is swallowed, so the
     * caller is not told whether the clear succeeded.
     */
    fun clearClipboard() {
        try {
            setPrimaryClipText("")
            cmService.text = ""
        } catch (ignored: Exception) {
        }
    }

    fun setPrimaryClipText(text: CharSequence) {
        val clip = ClipData.newPlainText("", text)
        cmService.setPrimaryClip(clip)
    }

    /**
     * Collects the current clip's items in a HashSet, so entries equal under ClipboardHistory's
     * equals appear once and order is not kept. The time is read per item when withTime is true,
     * else Long.MIN_VALUE.
     */
    fun getClipHistory(withTime: Boolean): List<ClipboardHistory> {
        if (!cmService.hasPrimaryClip()) return emptyList<ClipboardHistory>()
        val clipData = cmService.primaryClip
        if (clipData == null) return emptyList<ClipboardHistory>()
        val history: MutableSet<ClipboardHistory> = HashSet()
        for (i in 0 until clipData.itemCount) {
            var item: ClipData.Item? = clipData.getItemAt(i)
            // A null item becomes an empty one, which the next check then skips.
            if (item == null) item = ClipData.Item("")
            if (item.text.isNullOrEmpty()) continue
            history.add(
                ClipboardHistory(
                    item.text.toString(),
                    if (withTime) System.currentTimeMillis() else Long.MIN_VALUE
                )
            )
        }
        return history.toList()
    }

    override fun onPrimaryClipChanged() {
        // From API 30 (R) on, clip changes are not recorded here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return
        }
        // The read and insert run on the manager's own scope; a failing insert is reported and
        // dropped, not rethrown.
        scope.launch {
            val clipboardHistories = getClipHistory(true)
            try {
                database.getClipboardDao().insert(clipboardHistories)
            } catch (e: Exception) {
                e.report()
            }
        }
    }

    companion object {
        @Volatile
        private var instance: ClipboardHistoryManager? = null

        /**
         * The volatile read skips the lock once an instance exists, and the second check inside
         * the lock stops two threads from both creating one. Only the first call's cmService is
         * used; later arguments are ignored.
         */
        fun getInstance(cmService: ClipboardManager): ClipboardHistoryManager {
            val inst = instance
            if (inst != null) return inst
            synchronized(ClipboardHistoryManager::class.java) {
                instance?.let { return it }
                val created = ClipboardHistoryManager(cmService)
                instance = created
                return created
            }
        }
    }
}
