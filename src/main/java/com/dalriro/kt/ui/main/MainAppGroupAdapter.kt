/*
 * Shows notification groups in a recycler list, one row per group, and removes groups from both
 * the list and the database. bindItem fills each row from the group's first notification. It loads
 * the app icon by package name and, when a file exists at the group key path, a rounded image.
 * Removal runs on two paths. removeItems(null) deletes every row in one bulk database call on the
 * background scope, then updates the list on the main thread. A non-null list removes rows one at
 * a time by position, and each database delete follows after a short delay. After every successful
 * removal the listener receives the new data size.
 */
package com.dalriro.kt.ui.main

import android.content.Context
import android.database.sqlite.SQLiteException
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import coroutine.AppCoroutines
import image.ImageLoader
import image.ImageSource
import app.main.NotifyGroup
import app.ui.BaseRecyclerAdapter
import app.ui.ItemViewHolder
import app.ui.ValueHolder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.ImageViewTarget
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.utils.DateTimeUtils
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.ImageSaver
import com.dalriro.utils.LogUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainAppGroupAdapter(
    context: Context,
    private val listener: OnPositionChangedListener?
) : BaseRecyclerAdapter<ValueHolder<NotifyGroup>>(context),
    BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Database and file work runs in this scope, off the main thread; list changes are posted back
     * to Dispatchers.Main.
     */
    private val scope = AppCoroutines.newScope(AppCoroutines.defaultContext())

    init {
        // Registering the adapter itself routes every row click set up in bindClickListener to
        // onItemClick.
        setItemClickListener(this)
    }

    override fun createHeaderView(parent: ViewGroup?): View? {
        return null
    }

    override fun createFooterView(parent: ViewGroup?): View? {
        return null
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return inflater.inflate(R.layout.e4, parent, false)
    }

    override fun bindClickListener(holder: ItemViewHolder, viewType: Int) {
        when (viewType) {
            -2,
            -1 -> {
                // header and footer rows get no click listener
            }

            else -> {
                holder
                    .itemView
                    .setOnClickListener { view ->
                        val listener = itemClickListener
                        // itemClickListener is read when the click happens rather than when the
                        // row is bound, so a listener replaced later still gets the click.
                        if (listener != null) {
                            listener.onItemClick(
                                holder.itemView as ViewGroup,
                                view,
                                holder.adapterPosition
                            )
                        }
                    }
            }
        }
    }

    override fun bindItem(
        holder: ItemViewHolder,
        viewType: Int,
        valueHolder: ValueHolder<NotifyGroup>?
    ) {
        if (valueHolder == null) {
            return
        }
        // The holder must carry a group with a non-null, non-empty item list; an empty list would
        // throw at items[0].
        val group = valueHolder.value!!
        val items = group.items!!
        val notify = items[0]
        // Rows are recycled, so backgrounds and padding are reset before binding to clear state
        // left by an earlier row.
        holder.getView<View>(R.id.oz).background = null
        val iconView = holder.getView(R.id.g8) as ImageView
        val appNameView = holder.getView(R.id.nm) as TextView
        val titleView = holder.getView(R.id.g_) as TextView
        val contentView = holder.getView(R.id.g9) as TextView
        val timeView = holder.getView(R.id.lt) as TextView
        val typeView = holder.getView(R.id.ic) as ImageView
        val countView = holder.getView(R.id.p0) as TextView
        val imageSource = ImageSource(notify.pkgName ?: "")
        iconView.background = null
        iconView.setPadding(0, 0, 0, 0)
        // The custom target ignores a null drawable, so the icon view keeps whatever drawable it
        // already shows.
        ImageLoader.with(iconView).load(imageSource).placeholder(R.drawable.bs).into(ImageDrawableTarget(iconView))
        val typeStr = notify.groupKey
        // The group key is treated as a file path; when no file exists there, the image view is
        // hidden so a recycled row cannot show another group's image.
        if (typeStr.isNotEmpty() && File(typeStr).exists()) {
            typeView.visibility = View.VISIBLE
            ImageLoader.with(typeView).load(typeStr)
                .transform(
                    CenterCrop(),
                    RoundedCorners(DisplayUtils.dipToPx(8.0f))
                )
                .placeholder(R.drawable.bs).into(typeView)
        } else {
            typeView.visibility = View.GONE
        }
        appNameView.text = notify.appName
        titleView.text = notify.title
        contentView.text = notify.content
        timeView.text = DateTimeUtils.formatRelativeTime(notify.postTime)
        val size = items.size
        // The count label appears only for groups of two or more; for example, three items give
        // string jx formatted with 3 and the app name.
        countView.visibility =
            if (size <= 1) View.GONE else View.VISIBLE
        if (size > 1) {
            countView.text =
                countView.resources
                    .getString(R.string.jx, size, appNameView.text)
        }
    }

    override fun onItemClick(parent: ViewGroup?, view: View?, position: Int) {
        // The listener receives the current number of rows, not the clicked position.
        listener?.onPositionChanged(getDataSize())
    }

    /**
     * A null list means remove everything through the bulk path; a given list is removed item by
     * item.
     */
    fun removeItems(removeList: List<ValueHolder<NotifyGroup>>?) {
        val workList: MutableList<ValueHolder<NotifyGroup>> = ArrayList()
        if (removeList == null) {
            workList.addAll(currentItems())
            removeAllItems(workList)
        } else {
            workList.addAll(removeList)
            val iterator = workList.iterator()
            while (iterator.hasNext()) {
                val info = iterator.next()
                // Items no longer in the adapter return -1 and are skipped, but are still dropped
                // from the work list.
                val pos = indexOfItem(info)
                if (pos != -1) {
                    removeItemAt(pos)
                }
                iterator.remove()
            }
        }
    }

    /**
     * The row leaves the list at once, while the matching database row and app file are removed
     * later on the background scope. The group's title is the key passed to the delete.
     */
    fun removeItemAt(pos: Int) {
        val item = getItem(pos)
        if (item != null && item.value != null) {
            val pkg = item.value?.title
            if (pkg != null) {
                val success = removeItem(pos)
                if (success) {
                    notifyItemRemoved(pos)
                    listener?.onPositionChanged(getDataSize())
                    writeDataToDB(pkg)
                }
            }
        }
    }

    private fun currentItems(): List<ValueHolder<NotifyGroup>> {
        return itemList
    }

    private fun removeAllItems(removeList: List<ValueHolder<NotifyGroup>>) {
        if (removeList.isEmpty()) {
            return
        }
        scope.launch {
            // A null value or title in any item throws here inside the coroutine, before any
            // delete runs.
            val removePkgList =
                removeList
                    .asSequence()
                    .map { item -> item.value!!.title!! }
                    .toList()
            var delCount: Int
            try {
                val database =
                    BlockNotifyDatabase.getInstance(context)
                val dao = database.blockNotifyDao
                delCount = dao.deleteByPkgNames(removePkgList)
            } catch (e: SQLiteException) {
                e.report("deleteBlockNotifyByPkgs crash.")
                // -1 marks a failed delete so it can be told apart from a delete that matched 0
                // rows.
                delCount = -1
            }
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(
                    "",
                    "removeAllItems: delcount = " + delCount + ", size = " + removePkgList.size
                )
            }
            // The service is notified, the saved app files are deleted and the rows leave the list
            // only when at least one row was actually removed.
            if (delCount > 0) {
                MainService.startAction(context, "action_update_permanent_notify")
                for (pkgName in removePkgList) {
                    ImageSaver.deleteAppFile(pkgName)
                }
                withContext(Dispatchers.Main) {
                    // Rows are removed by equality against a set of the removed items, and the
                    // adapter then receives the new list.
                    setItems(itemList - removeList.toSet())
                    listener?.onPositionChanged(getDataSize())
                }
            } else if (delCount < 0) {
                // bulk delete failed: remove the items one by one instead
                withContext(Dispatchers.Main) {
                    // This fallback passes a non-null list, so it takes the per-item path and
                    // cannot re-enter the bulk delete.
                    removeItems(removeList)
                }
            }
        }
    }

    private fun writeDataToDB(pkg: String) {
        scope.launch {
            delay(100)
            val database =
                BlockNotifyDatabase.getInstance(context)
            val delCount: Int
            val dao = database.blockNotifyDao
            delCount = dao.deleteByPkgName(pkg)
            // The service is notified only when a row was deleted, but the app file below is
            // deleted either way.
            if (delCount > 0) {
                MainService.startAction(context, "action_update_permanent_notify")
            }
            ImageSaver.deleteAppFile(pkg)
        }
    }

    /**
     * Unlike the default image view target, this one leaves the view unchanged when the resource
     * is null.
     */
    class ImageDrawableTarget(view: ImageView?) : ImageViewTarget<Drawable>(view) {
        protected override fun setResource(drawable: Drawable?) {
            if (drawable == null) {
                return
            }
            view.setImageDrawable(drawable)
        }
    }
}
