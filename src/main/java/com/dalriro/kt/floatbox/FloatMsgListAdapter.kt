/*
 * Lists blocked notifications in a floating window, showing each notification's app icon, title
 * and content in a row. Tapping a row removes it from the list and deletes its stored record in
 * the background. It then opens the notification's target through NotifyBlockJumper, logs an
 * analytics event and passes the click on to the outer listener. Row clicks go from
 * bindClickListener into this adapter's own onItemClick, registered in init. View type -2 goes
 * straight to the outer listener, and view type -1 gets no click handler.
 */
package com.dalriro.kt.floatbox

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.main.MainBlockNotify
import app.ui.BaseRecyclerAdapter
import app.ui.BaseRecyclerAdapter.OnItemClickListener
import app.ui.ItemViewHolder
import app.ui.ValueHolder
import coroutine.AppCoroutines
import com.dalriro.kt.db.database.BlockNotifyDatabase
import image.ImageLoader
import image.ImageSource
import com.dalriro.kt.util.report
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.service.NotifyBlockJumper
import com.dalriro.utils.ImageSaver
import analytics.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FloatMsgListAdapter(context: Context, private val outerClickListener: OnItemClickListener) : BaseRecyclerAdapter<ValueHolder<MainBlockNotify>>(context), OnItemClickListener {

    /**
     * Database deletes launched from deleteFromDB run on this IO-dispatcher scope, so the click
     * handler does not wait for them.
     */
    private val scope: CoroutineScope = AppCoroutines.createScope(AppCoroutines.ioDispatcher())

    init {
        // Registers this adapter as the item listener, so ordinary row clicks bound below reach
        // onItemClick, which removes the row before it calls outerClickListener.
        setItemClickListener(this)
    }

    override fun createFooterView(parent: ViewGroup?): View {
        return mLayoutInflater.inflate(R.layout.bg, null)
    }

    override fun createHeaderView(parent: ViewGroup?): View? {
        return null
    }

    override fun bindClickListener(holder: ItemViewHolder, viewType: Int) {
        // View type -1 gets no click handler at all, so taps on it do nothing.
        if (viewType != -1) {
            holder.itemView.setOnClickListener { v ->
                // The header row reports position -1 to the outer listener
                if (viewType == -2) {
                    outerClickListener.onItemClick(holder.itemView as ViewGroup, v, -1)
                } else {
                    // holder.adapterPosition is read at click time, not bind time, so the position
                    // still matches after earlier rows have been removed.
                    itemClickListener?.onItemClick(holder.itemView as ViewGroup, v, holder.adapterPosition)
                }
            }
        }
    }

    override fun bindItem(holder: ItemViewHolder, position: Int, valueHolder: ValueHolder<MainBlockNotify>?) {
        // Only item rows that carry a notification are filled; view types -1 and -2, and rows
        // whose value or blockNotify is null, keep the inflated layout unchanged.
        if (holder.itemViewType != -1 && holder.itemViewType != -2 && valueHolder != null) {
            val mainNotify = valueHolder.value
            if (mainNotify != null) {
                val blockNotify = mainNotify.blockNotify
                if (blockNotify != null) {
                    val iconView = holder.getView(R.id.g8) as ImageView
                    val titleView = holder.getView(R.id.g_) as TextView
                    val contentView = holder.getView(R.id.g9) as TextView
                    contentView.visibility = View.VISIBLE
                    // The icon is loaded from the notification's package name, and R.drawable.bs
                    // is shown until it arrives.
                    ImageLoader.with(iconView)
                            .load(ImageSource(blockNotify.pkgName!!))
                            .placeholder(R.drawable.bs)
                            .into(iconView)
                    titleView.text = blockNotify.title
                    contentView.text = blockNotify.content

                }
            }
        }
    }

    override fun createItemView(parent: ViewGroup?, type: Int): View {
        return mLayoutInflater.inflate(R.layout.bh, null)
    }


    override fun onItemClick(parent: ViewGroup?, view: View?, position: Int) {
        // The item is read before removal, so mainNotify stays usable after removeItem shifts the
        // list.
        val valueHolder = getItem(position)
        if (valueHolder != null) {
            val mainNotify = valueHolder.value
            if (mainNotify != null) {
                // Position -1 skips the list removal and the database delete, but it still jumps
                // to the app and notifies the outer listener.
                if (position != -1) {
                    removeItem(position)
                    notifyItemRemoved(position)
                    // deleteFromDB returns at once, and the row is deleted later on the IO scope.
                    deleteFromDB(mainNotify)
                }
                val notify = mainNotify.blockNotify
                NotifyBlockJumper.jumpTo(notify!!.pkgName!!, notify.notifyId)
                Analytics.getInstance().logEvent("float_msg_list_act_go_app")

                // The outer listener is called last, when the row is already gone from the
                // adapter.
                outerClickListener.onItemClick(parent, view, position)
            }
        }
    }

    private fun deleteFromDB(mainNotify: MainBlockNotify) {
        // The fields are copied into locals before the launch, so the coroutine works on fixed
        // values. A notification without blockNotify or pkgName is not deleted from the database.
        val notify = mainNotify.blockNotify ?: return
        val pkgName = notify.pkgName
        val notifyId = notify.notifyId
        val postTime = notify.postTime
        if (pkgName != null) {

            scope.launch {
                // A row must match package, notification id and post time together; two
                // notifications from one app with the same id but different post times stay
                // separate.
                val rowsCount = BlockNotifyDatabase.getInstance(mContext).blockNotifyDao
                        .deleteNotify(pkgName, notifyId, postTime)
                if (rowsCount > 0) {
                    // The service is told to refresh only when a row was actually removed.
                    MainService.sendAction(mContext, "action_update_permanent_notify")
                }
                // These ImageSaver deletes, given summary, groupKey and category, run whether or
                // not a row matched.
                ImageSaver.delete(notify.summary)
                ImageSaver.delete(notify.groupKey)
                ImageSaver.delete(notify.category)

                // A match on more than one row is reported as an error, but the delete is not
                // undone.
                if (rowsCount > 1) {
                    IllegalStateException("delete more than 1 notify. count = $rowsCount").report()
                }
            }
        }
    }
}
