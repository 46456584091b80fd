/*
 * Shows a list of HideItem<BlockNotify> entries in which each item's flag marks it as hidden, and
 * tapping an entry hides or restores it through HideViewModel. initViews builds the list, fills in
 * two restore-guide texts with tappable dates, and starts collecting viewModel.hideList into
 * updateList while the screen is resumed. onItemClick changes the flag only when the view model
 * call returns true, then redraws that row. One HideConfirmDialog is kept between clicks and
 * dismissed in onDestroy.
 */
package com.dalriro.kt.ui.hide

import analytics.Analytics
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.block.BlockNotify
import com.dalriro.kt.util.colorful
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import app.ui.binding.CardGridItemBinding as ActivityHideDetailBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.CommonApi
import com.dalriro.utils.DateTimeUtils
import com.dalriro.utils.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.ui.BaseRecyclerAdapter
import java.util.Calendar

@AndroidEntryPoint
class HideDetailActivity : Hilt_HideDetailActivity(), BaseRecyclerAdapter.OnItemClickListener {
    private val viewModel by viewModels<HideViewModel>()
    override val mBinding by bindActivityViewBinding(ActivityHideDetailBinding::inflate)
    private lateinit var emptyTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var rvAdapter: HideAdapter
    /**
     * Created on the first hide click and reused after that; onDestroy dismisses it if it is still
     * showing.
     */
    private var confirmDialog: HideConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hide_detail_title)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        Analytics.getInstance().logEvent("hidden_show")
    }

    override fun onDestroy() {
        super.onDestroy()
        confirmDialog?.dismiss()
    }

    /**
     * An empty list clears the adapter with null and shows the empty text in place of the list, so
     * both views are never visible together.
     */
    private fun updateList(list: List<HideItem<BlockNotify>>) {
        if (list.isEmpty()) {
            rvAdapter.setItems(null)
            emptyTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            rvAdapter.setItems(list)
        }
    }

    override fun initViews() {
        emptyTextView = mBinding.hideDetailEmptyTv
        recyclerView = mBinding.hideRv
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvAdapter = HideAdapter(this)
        rvAdapter.setItemClickListener(this)
        recyclerView.adapter = rvAdapter
        // Step 2 shows today's date, and that date is the tappable part; tapping it opens
        // accessibility settings and logs op "2".
        val calendar = Calendar.getInstance()
        var date = DateTimeUtils.getDateString(calendar.timeInMillis)
        val step2Text: SpannableString =
                getString(R.string.hide_restore_step_2, date).colorful(
                        date, resources.getColor(R.color.hide_link_color)) {
                    CommonApi.openAccessibility(this@HideDetailActivity, false)
                    Analytics.getInstance().logEvent("hidden_restore", Bundle().apply { putString("op", "2") })
                }
        // Step 1 gets the date three years past today, so in March the year shown is three higher;
        // tapping it logs op "1".
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 3)
        date = DateTimeUtils.getDateString(calendar.timeInMillis)
        val step1Text: SpannableString = getString(R.string.hide_restore_step_1, date).colorful(
                date, resources.getColor(R.color.hide_link_color)) {
            CommonApi.openAccessibility(this@HideDetailActivity, false)
            Analytics.getInstance().logEvent("hidden_restore", Bundle().apply { putString("op", "1") })
        }

        mBinding.hideStep1Tv.text = step1Text
        // LinkMovementMethod lets taps in the styled text reach the click lambda.
        mBinding.hideStep1Tv.movementMethod = LinkMovementMethod.getInstance()
        mBinding.hideStep2Tv.text = step2Text
        mBinding.hideStep2Tv.movementMethod = LinkMovementMethod.getInstance()

        lifecycleScope.launch {
            // Collection stops when the activity pauses and starts again on resume, so the list is
            // not updated while another screen is in front.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    // filterNotNull skips null values, so updateList only ever gets a real list.
                    viewModel.hideList.filterNotNull().collect { updateList(it) }
                }
            }
        }
        // Android 11 (R) and later get the new guide layout; older versions get the legacy one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mBinding.hideNewGuideLayout.visibility = View.VISIBLE
            mBinding.hideLegacyGuideLayout.visibility = View.GONE
        } else {
            mBinding.hideNewGuideLayout.visibility = View.GONE
            mBinding.hideLegacyGuideLayout.visibility = View.VISIBLE
        }
    }

    override fun onItemClick(parent: ViewGroup?, v: View?, position: Int) {
        // Returns quietly if the adapter has no item at that position; value is then required to
        // be non-null.
        val item = rvAdapter.getItem(position) ?: return
        val value = item.value!!
        if (item.flag) { // 已经隐藏
            // The flag is cleared and the row redrawn only when blockNotifyBriefly reports
            // success.
            if (viewModel.blockNotifyBriefly(value)) {
                item.flag = false
                rvAdapter.notifyItemChanged(position)
                Analytics.getInstance().logEvent("hidden_app_restore", value.pkgName, true)
                ToastUtils.makeCustomToast(
                        String.format(getString(R.string.hide_guide_toast_restore_text), "" + value.title)
                ).show()
            }

        } else {
            val dialog = confirmDialog ?: HideConfirmDialog(this)
            // The callback is set again on each click, so the reused dialog acts on the item and
            // position tapped most recently.
            dialog.setOnSelect { selected ->
                if (viewModel.blockNotification(value, selected)) {
                    item.flag = true
                    rvAdapter.notifyItemChanged(position)
                    Analytics.getInstance().logEvent("hidden_hide", value.pkgName, true)
                    ToastUtils.makeCustomToast(
                            String.format(getString(R.string.hide_guide_toast_text), "" + value.title)
                    ).show()
                }
            }
            dialog.show()
            confirmDialog = dialog
        }
    }

    override fun onHomeKeyPressed() {
    }

}
