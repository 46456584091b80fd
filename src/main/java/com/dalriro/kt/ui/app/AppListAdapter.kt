/*
 * Recycler adapter that lists SelectableAppInfo rows with an icon, a label and a check box, and
 * toggles blocking for each app. Tapping an unselected row opens a DialogUtils dialog with this
 * adapter as listener, and selectedPosition remembers that row until onClickItem gets the result.
 * Tapping a selected row unselects it at once. Every change goes through applyBlockChange, which
 * updates the view model and then logs and posts an EventBus string on a background executor. When
 * ads are allowed, the row handled at position -1 hosts an ad card.
 */
package com.dalriro.kt.ui.app

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import app.block.SelectableAppInfo
import app.ui.BaseRecyclerAdapter
import app.ui.ItemViewHolder
import app.ui.ValueHolder
import analytics.Analytics
import com.dalriro.analytics.RemoteConfig
import image.ImageLoader
import image.ImageSource
import com.dalriro.kt.ad.AdCard
import com.dalriro.kt.ad.AdFactory
import com.dalriro.kt.ad.AdManager
import com.dalriro.kt.ui.app.viewmodel.AppListViewModel
import com.dalriro.notifyblocker.R
import com.dalriro.ui.NotifyAccessGuide
import com.dalriro.utils.AppExecutors
import com.dalriro.utils.DialogUtils
import com.dalriro.utils.IDialogClickListener
import com.dalriro.utils.SharePrefUtils
import com.dalriro.widget.HeadsUpTipView
import org.greenrobot.eventbus.EventBus

class AppListAdapter(context: Context,
                     private val viewModel: AppListViewModel,
                     private val mode: Int,
                     adEnabled: Boolean) : BaseRecyclerAdapter<ValueHolder<SelectableAppInfo>>(context),
        BaseRecyclerAdapter.OnItemClickListener, IDialogClickListener {
    /**
     * Result of AdManager.shouldLoadAd, which can differ from the constructor flag of the same
     * name. Ad loading and attaching use this value.
     */
    private val adEnabled: Boolean
    private val adView: AdCard
    /**
     * Row whose dialog is open, or -1 when none. It is set in onItemClick and reset in
     * onClickItem.
     */
    private var selectedPosition: Int
    private var loadingDialog: NotifyAccessGuide? = null
    private var alertDialog: AlertDialog? = null


    /**
     * Expects entry.isSelected to be flipped already. The view model call runs on the caller's
     * thread, while logging and the event post run on AppExecutors.
     */
    private fun applyBlockChange(entry: SelectableAppInfo) {
        viewModel.opSingleApp(entry)
        AppExecutors.execute {
            val bundle = Bundle()
            bundle.putString("pkg", entry.pkgName)
            bundle.putString("checked", if (entry.isSelected) "1" else "0")
            Analytics.instance
                    .logEvent("app_block", bundle, true)
            // Post an update event depending on the list mode
            when (mode) {
                // Modes 1 and 2 post "3", mode 3 posts "2" for a system app and "1" otherwise, and
                // any other mode posts nothing.
                1 -> EventBus.getDefault().post("3")
                2 -> EventBus.getDefault().post("3")
                3 -> if (entry.isSystem) {
                    EventBus.getDefault().post("2")
                } else {
                    EventBus.getDefault().post("1")
                }
                else -> {
                }
            }
        }
    }

    override fun bindItem(holder: ItemViewHolder, @SuppressLint("RecyclerView") position: Int, entryValueHolder: ValueHolder<SelectableAppInfo>?) {
        // Binding is skipped for a holder that has no layout position. The entry is read through
        // adapterPosition rather than the position argument.
        if (holder.layoutPosition == -1) {
            return
        }
        val entry = getItem(holder.adapterPosition)?.value
        if (entry == null) {
            return
        }
        val iconView = holder.getView(R.id.b8) as ImageView
        val labelView = holder.getView(R.id.b7) as TextView
        val checkBox = holder.getView(R.id.b6) as AppCompatCheckBox
        // The icon is loaded by package name, with R.drawable.bs shown on error.
        ImageLoader.with(iconView)
                .load(ImageSource(entry.pkgName))
                .error(R.drawable.bs)
                .into(iconView)
        labelView.text = entry.label
        checkBox.isChecked = entry.isSelected
    }

    override fun bindClickListener(holder: ItemViewHolder, position: Int) {
        // For position -1, HeadsUpTipView is always hidden. The ad card is attached to the aw
        // container only when this.adEnabled is true, and no row click listener is set.
        if (position == -1) {
            if (adEnabled) {
                (holder.getView(R.id.ly) as HeadsUpTipView).visibility = View.GONE
                val adParent = holder.getView(R.id.aw) as ViewGroup
                adView.attach(adParent)
            } else {
                (holder.getView(R.id.ly) as HeadsUpTipView).visibility = View.GONE
            }
            return
        }
        // adapterPosition is read at click time, so the position matches the row's current place.
        holder.itemView.setOnClickListener { view ->
            itemClickListener?.onItemClick(holder.itemView as ViewGroup, view, holder.adapterPosition)
        }
    }

    fun dismissLoadingDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return
        }
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    override fun onItemClick(parent: ViewGroup?, view: View?, position: Int) {
        val selectableAppInfo = getItem(position)?.value
                ?: return
        // Selecting needs confirmation first, and the toggle then happens in onClickItem.
        // Unselecting is applied and rebound immediately.
        if (!selectableAppInfo.isSelected) {
            selectedPosition = position
            alertDialog = DialogUtils.createAppDialog(mContext, selectableAppInfo, this)
            alertDialog?.show()
        } else {
            selectableAppInfo.isSelected = !selectableAppInfo.isSelected
            applyBlockChange(selectableAppInfo)
            notifyItemChanged(position)
        }
    }

    /**
     * Dialog callback. Only clickType 2 flips and applies the entry, and any other type just
     * rebinds the row. Example: tapping unselected row 4 sets selectedPosition to 4; a type-2
     * result selects the entry, refreshes row 4 and resets selectedPosition to -1.
     */
    override fun onClickItem(view: View?, entry: Any?, clickType: Int) {
        if (entry is SelectableAppInfo) {
            if (clickType == 2) {
                entry.isSelected = !entry.isSelected
                applyBlockChange(entry)
            }
            notifyItemChanged(selectedPosition)
        }
        // The position is cleared in every case, even when entry is not a SelectableAppInfo.
        selectedPosition = -1
    }

    override fun createFooterView(parent: ViewGroup?): View? {
        return null
    }

    override fun createHeaderView(parent: ViewGroup?): View {
        // The inflater gets the parent for layout params but attachToRoot is false, so the
        // recycler adds the view itself.
        return mLayoutInflater
                .inflate(R.layout.aj, parent, false)
    }


    override fun createItemView(parent: ViewGroup?, position: Int): View {
        return mLayoutInflater.inflate(R.layout.ak, null)
    }

    init {
        // randomOrNull returns null for an empty id list, hence the fallback. The label string is
        // chosen by the raw constructor flag, not by the AdManager result.
        val adIds = RemoteConfig.instance.getAdIds(1)
        adView = AdFactory.createAd(
                adIds.randomOrNull() ?: "", mContext.getString(if (!adEnabled) R.string.cp else R.string.cq), true)
        this.adEnabled = AdManager.shouldLoadAd(adEnabled)
        selectedPosition = -1
        // The last ad time is stored and loading starts only when ads are allowed, and this
        // happens at construction, before any row is bound.
        if (this.adEnabled) {
            SharePrefUtils.instance.setLastAppAdTime(adEnabled, System.currentTimeMillis())
            adView.startLoad()
        }
        // The adapter is its own item click listener, so row taps from bindClickListener reach
        // onItemClick.
        setItemClickListener(this)
    }
}
