/*
 * Shows blocked notifications in a recycler list and keeps the database in step when rows go. Each
 * row binds the app icon, texts, relative post time and up to two optional images; a tap opens a
 * popup menu to delete, open, share, copy or view the app's list. Single removals drop the row
 * and, with auto-sync, delete its record and image files in the background; refresh with null
 * deletes all checked rows in one DAO call. Successful deletes tell the main service to update its
 * permanent notification, and list changes report the new size to the optional listener.
 */
package com.dalriro.kt.ui.main

import android.content.Context
import android.database.sqlite.SQLiteException
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import image.ImageLoader
import image.ImageSource
import android.content.ClipboardManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dalriro.kt.cp.ClipboardHistoryManager
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.ui.app.notify.AppNotifyActivity
import com.dalriro.kt.util.getApkDir
import com.dalriro.kt.util.shareFile
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.service.NotifyBlockJumper
import com.dalriro.utils.DateTimeUtils
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.ImageSaver
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ToastUtils
import app.block.BlockNotify
import app.main.MainBlockNotify
import app.ui.BaseRecyclerAdapter
import app.ui.ItemViewHolder
import app.ui.ValueHolder
import coroutine.AppCoroutines
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainAppListAdapter(
    private val activityContext: Context,
    private val listener: OnPositionChangedListener?
) : BaseRecyclerAdapter<ValueHolder<MainBlockNotify>>(activityContext), BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Database deletes, image-file deletes and the share copy all run in this scope on the IO
     * dispatcher, off the main thread.
     */
    private val scope = AppCoroutines.createScope(AppCoroutines.ioDispatcher())

    init {
        // The adapter is its own click listener, so taps wired in bindClickListener end up in
        // onItemClick.
        setItemClickListener(this)
    }

    // 自动同步DB ---------
    fun refresh(items: List<ValueHolder<MainBlockNotify>>?, isAutoSync: Boolean = true) {
        // With null items, every checked row is removed through one bulk delete in removeAllItems;
        // otherwise each given item is removed on its own, and with isAutoSync each removal
        // deletes its own record. The loop works on a copy, so the caller's list is left
        // unchanged.
        val checkListTemp = ArrayList<ValueHolder<MainBlockNotify>>()
        if (items == null) {
            checkListTemp.addAll(getEnabledItems())
            removeAllItems(checkListTemp)
            return
        }

        checkListTemp.addAll(items)
        val iterator = checkListTemp.listIterator()
        while (iterator.hasNext()) {
            val notify = iterator.next()
            // Items no longer in the adapter give -1 and are skipped; e.g. of three given items
            // with one already gone, two rows are removed.
            val position = indexOfItem(notify)
            if (position != -1) {
                removeItem(position, isAutoSync)
            }
            iterator.remove()
        }
    }

    /**
     * Rows with a null value never count as checked.
     */
    private fun getEnabledItems(): List<ValueHolder<MainBlockNotify>> {
        val enabledItems = mutableListOf<ValueHolder<MainBlockNotify>>()
        val itemList = itemList
        itemList.forEach {
            if (it.value?.isChecked == true) {
                enabledItems.add(it)
            }
        }
        return enabledItems
    }

    private fun removeAllItems(checkList: List<ValueHolder<MainBlockNotify>>) {
        // An empty list returns before any coroutine is launched.
        if (checkList.isNullOrEmpty()) {
            return
        }

        scope.launch {
            // Precondition: every checked row has a value with a blockNotify, since both are read
            // with !!.
            val list = checkList.map { it.value!!.blockNotify!!.notifyId }

            // Stays -1 only when the DAO call throws SQLiteException; that case takes the
            // row-by-row fallback below, while a real count of 0 does nothing.
            var delCount = -1
            try {
                delCount = BlockNotifyDatabase.getInstance(context).blockNotifyDao().deleteByNotifyIds(list)
            } catch (e: SQLiteException) {
                e.report("deleteBlockNotifyByIds crash.")
            }
            if (DebugFlags.isDebug) {
                LogUtils.instance.logDebug("", "removeAllItems: delcount = $delCount, size = ${list.size}")
            }

            // Zero deleted rows skips the service refresh, the file cleanup, the rows' removal and
            // the fallback.
            if (delCount > 0) {
                MainService.startWithAction(context, "action_update_permanent_notify")

                // A count other than the number of ids is reported but the removal still goes on;
                // e.g. 5 ids deleting 7 rows continues as a success.
                if (delCount != list.size) {
                    IllegalStateException("delete more than ${list.size} notifies. count = $delCount").report()
                }

                // 删除文件
                checkList.forEach {
                    val item = it.value!!
                    val blockNotify = item.blockNotify!!
                    // The same three fields are deleted for single rows in writeDataToDB.
                    ImageSaver.deleteFile(blockNotify.summary)
                    ImageSaver.deleteFile(blockNotify.groupKey)
                    ImageSaver.deleteFile(blockNotify.category)
                }
                // The new list is the current list minus the deleted rows, taken on the main
                // thread, so rows added during the delete are kept.
                withContext(Dispatchers.Main) {
                    setItems(itemList - checkList.toSet())
                    listener?.onPositionChanged(getDataSize())
                }
            } else if (delCount < 0) {
                withContext(Dispatchers.Main) {
                    // Falls back to removing each row singly, where writeDataToDB deletes each
                    // record by package, notify id and post time.
                    refresh(checkList)
                }
            }
        }
    }

    fun removeItem(position: Int, isAutoSync: Boolean = true) {
        // The item is read before removal so its record can still be deleted afterwards; a null
        // item returns with nothing removed.
        val notify = getItem(position) ?: return

        // Only a successful list removal notifies the view and the listener.
        if (removeItem(position)) {
            notifyItemRemoved(position)
            listener?.onPositionChanged(getDataSize())
        }
        // The database delete runs whether or not the list removal succeeded.
        if (isAutoSync) {
            writeDataToDB(notify.value!!)
        }
    }

    // 自动同步DB ---------

    override fun bindClickListener(holder: ItemViewHolder, pos: Int) {
        // Positions -1 and -2 get no listener; other rows pass the holder's adapter position at
        // click time, not the pos they were bound with.
        if (pos != -2 && pos != -1) {
            holder.itemView.setOnClickListener {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(
                        holder.itemView as ViewGroup,
                        it,
                        holder.adapterPosition
                    )
                }
            }
        }
    }

    /**
     * Rows only: neither a header nor a footer view is created.
     */
    override fun createFooterView(parent: ViewGroup?): View? {
        return null
    }

    override fun createHeaderView(parent: ViewGroup?): View? {
        return null
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return inflater.inflate(R.layout.e5, parent, false)
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, item: ValueHolder<MainBlockNotify>?) {
        // Holders without a layout position are not bound.
        if (holder.layoutPosition == RecyclerView.NO_POSITION) {
            return
        }
        if (item == null) {
            return
        }

        // Rows missing a value or a blockNotify return without setting any view.
        val mainBlockNotify = item.value ?: return
        val blockNotify = mainBlockNotify.blockNotify ?: return

        holder.itemView.setBackgroundResource(R.drawable.fd)
        val iconIv = holder.getView(R.id.g8) as ImageView
        val appNameTv = holder.getView(R.id.nm) as TextView
        val titleTv = holder.getView(R.id.g_) as TextView
        val contentTv = holder.getView(R.id.g9) as TextView
        val postTimeTv = holder.getView(R.id.lt) as TextView
        val mediaAlbumIv = holder.getView(R.id.ic) as ImageView
        val mediaCoverIv = holder.getView(R.id.ns) as ImageView

        // reset if has
        iconIv.background = null
        // Background and padding are cleared on every bind so a recycled view starts plain.
        iconIv.setPadding(0, 0, 0, 0)

        // The icon is looked up by package name, with an empty name when it is null and a fallback
        // drawable set; ImageTarget keeps the old drawable on a null result.
        ImageLoader.with(iconIv).load(ImageSource(blockNotify.pkgName ?: ""))
            .fallback(R.drawable.bs).into(ImageTarget(iconIv))

        // load the attached images when their files exist
        if (blockNotify.groupKey.isNotEmpty() && File(blockNotify.groupKey).exists()) {
            mediaAlbumIv.visibility = View.VISIBLE
            // Center crop first, then corners rounded by 8 dp converted to pixels.
            ImageLoader.with(mediaAlbumIv).load(blockNotify.groupKey)
                .transform(CenterCrop(), RoundedCorners(DisplayUtils.instance.dipToPx(8f)))
                .fallback(R.drawable.bs).into(mediaAlbumIv)
        } else {
            // GONE takes no layout space, so rows without the file shrink.
            mediaAlbumIv.visibility = View.GONE
        }
        if (blockNotify.category.isNotEmpty() && File(blockNotify.category).exists()) {
            mediaCoverIv.visibility = View.VISIBLE
            ImageLoader.with(mediaCoverIv).load(blockNotify.category)
                .transform(CenterCrop(), RoundedCorners(DisplayUtils.instance.dipToPx(8f)))
                .fallback(R.drawable.bs).into(mediaCoverIv)
        } else {
            mediaCoverIv.visibility = View.GONE
        }

        appNameTv.text = blockNotify.appName
        titleTv.text = blockNotify.title
        contentTv.text = blockNotify.content

        postTimeTv.text = DateTimeUtils.formatRelativeTime(blockNotify.postTime)
    }

    override fun onItemClick(parent: ViewGroup?, view: View?, position: Int) {
        if (view == null) {
            return
        }
        val item = getItem(position) ?: return
        val mainBlockNotify = item.value ?: return
        val blockNotify = mainBlockNotify.blockNotify ?: return

        // The event name depends on which screen hosts the list; other contexts log nothing.
        if (context is NewMainActivity) {
            Analytics.get().logEvents("main_go_app")
        } else if (context is AppNotifyActivity) {
            Analytics.get().logEvents("app_notifyclick_notify")
        }
        // The position is passed on, but menu actions look the row up again through positionOf.
        showPopupMenu(blockNotify, view, position)
    }

    private fun showPopupMenu(data: BlockNotify, view: View, position: Int) {
        // Anchored to the tapped row, aligned to its end and bottom.
        val popupMenu = PopupMenu(view.context, view, Gravity.END or Gravity.BOTTOM)
        popupMenu.inflate(R.menu.h)

        // Share is offered only when the category path names an existing file, the same file the
        // share action copies.
        val hasShareFeature = !data.category.isNullOrEmpty() && File(data.category).exists()
        popupMenu.menu.findItem(R.id.qj).isVisible = hasShareFeature

        // The app-detail entry is shown everywhere except the app's own notification screen.
        if (activityContext !is AppNotifyActivity) {
            // show item menu
            popupMenu.menu.findItem(R.id.q7).isVisible = true
        }

        val notifyId = data.notifyId
        val pkg = data.pkgName ?: ""
        // The open entry's title follows whether the original notification can still be opened.
        val isBlocked = NotifyBlockJumper.hasJumper(pkg, notifyId)

        if (isBlocked) {
            popupMenu.menu.findItem(R.id.q8).setTitle(R.string.ka)
        } else {
            popupMenu.menu.findItem(R.id.q8).setTitle(R.string.kb)
        }

        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Handle item selection
                when (item.itemId) {
                    R.id.qe -> {
                        // A row already gone gives -1 here, and removeItem then finds no item.
                        removeItem(positionOf(data), true)
                        Analytics.get().logEvents("app_notifydelete")
                    }

                    R.id.q7 -> {
                        AppNotifyActivity.start(activityContext, data.pkgName ?: "")
                        Analytics.get().logEvents("app_notifydetail")
                    }

                    R.id.q8 -> {
                        // Opens the original notification
                        NotifyBlockJumper.jumpTo(pkg, notifyId)
                        // With the view-remove setting on, opening the notification also removes
                        // the row.
                        val instance = SharePrefUtils.instance
                        if (instance.isSettingViewRemove) {
                            removeItem(positionOf(data), true)
                        }
                        Analytics.get().logEvents("app_notifyopen")
                    }

                    R.id.qj -> {
                        scope.launch {
                            try {
                                // 分享
                                val file = File(data.category)
                                val newFile = File(MainApplication.getInstance().getApkDir(), file.name)

                                file.copyTo(newFile, overwrite = true)
                                val result = newFile.shareFile(fileType = "image/*")
                                if (!result) {
                                    IllegalStateException().report("share picture failed.")
                                }
                            } catch (e: Exception) {
                                e.report()
                            }
                        }
                        // Logged as soon as the share starts, before the copy has finished.
                        Analytics.get().logEvents("app_notifyshare")
                    }

                    R.id.oc -> {
                        // 复制通知文本
                        val content = data.title + "\n" + data.content
                        val provider = ClipboardHistoryManager.getInstance(
                            MainApplication.getInstance().getSystemService(ClipboardManager::class.java)
                        )
                        provider.setPrimaryClipText(content)
                        ToastUtils.makeCustomToast(view.context.getString(R.string.bw)).show()
                        Analytics.get().logEvents("app_notifycopy")
                    }

                    else -> false
                }
                // Every click reports handled, unknown ids too, since the value of the when branch
                // is discarded.
                return true
            }
        })
        try {
            // A failed show is reported instead of crashing the click.
            popupMenu.show()
        } catch (e: Exception) {
            // show menu failed
            e.report()
        }
    }

    /**
     * The row's position now: a newer notification listed while the menu is open comes first and
     * moves the rows down. -1 when the row is gone, which removes nothing.
     */
    private fun positionOf(data: BlockNotify): Int = itemList.indexOfFirst {
        // Package, notify id and post time must all match, so the same notify id posted twice
        // stays two separate rows.
        val row = it.value?.blockNotify
        row?.pkgName == data.pkgName && row?.notifyId == data.notifyId && row?.postTime == data.postTime
    }

    // 自动同步DB
    private fun writeDataToDB(item: MainBlockNotify) {
        // Records without a blockNotify or a package name leave the list but get no database
        // delete.
        val blockNotify = item.blockNotify ?: return
        val pkg = blockNotify.pkgName ?: return

        scope.launch {
            // The delete starts after a 100 ms wait on the IO scope.
            delay(100L)
            // Deletes by package, notify id and post time, the same key positionOf uses; a count
            // of 1 updates the service, 0 skips it, 2 updates it and is reported.
            val delCount = BlockNotifyDatabase.getInstance(context).blockNotifyDao().deleteNotify(
                pkg,
                blockNotify.notifyId,
                blockNotify.postTime
            )
            if (delCount > 0) {
                MainService.startWithAction(context, "action_update_permanent_notify")
            }

            // The image files are deleted even when no record matched.
            ImageSaver.deleteFile(blockNotify.summary)
            ImageSaver.deleteFile(blockNotify.groupKey)
            ImageSaver.deleteFile(blockNotify.category)
            if (delCount > 1) {
                IllegalStateException("delete more than 1 notify. count = $delCount").report()
            }
        }
    }
}
