/*
 * Shows a bottom sheet with a spinner of hide durations and cancel and confirm buttons. Confirm
 * passes the chosen duration, in milliseconds, to onSelect and then closes the sheet. The init
 * block maps each spinner position to a fixed length and installs a listener that copies the
 * selected position's length into selectedDuration. The callback can be replaced after
 * construction through setOnSelect.
 */
package com.dalriro.kt.ui.hide

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.AdapterView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalriro.kt.util.viewbinding.bindDialogViewBinding
import app.ui.binding.SpinnerBinding as DialogHideConfirmBinding
import com.dalriro.notifyblocker.R

/**
 * 隐藏通知后
 */
class HideConfirmDialog(context: Context, onSelect: (Long) -> Unit = {}) : BottomSheetDialog(context, R.style.p1) {

    private val mBinding by bindDialogViewBinding(DialogHideConfirmBinding::inflate)

    private fun getBinding() = mBinding

    /**
     * 选中的隐藏并且计时器后，通知吧多久以后重新显示出来
     */
    private var selectedDuration: Long? = null

    private var onSelect: (Long) -> Unit = onSelect

    init {
        setCanceledOnTouchOutside(true)
        setContentView(getBinding().root)
        // The title text is replaced with R.string.j2 only when the API level is above 33.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            getBinding().titleText.text = context.getString(R.string.j2)
        }
        // Only the array's size matters here. Index 1 is 60*1000*60 = 3,600,000 ms, index 6 is 364
        // days, and index 0 or any index past 6 gets 15 minutes.
        val durations = context.resources.getStringArray(R.array.d).asSequence()
            .mapIndexed { index, _ ->
                index to when (index) {
                    1 -> 60 * 1000L * 60
                    2 -> 60 * 1000L * 60 * 3
                    3 -> 60 * 1000L * 60 * 24
                    4 -> 60 * 1000L * 60 * 24 * 3
                    5 -> 60 * 1000L * 60 * 24 * 7
                    6 -> 364L * 24 * 3600000
                    else -> 60 * 1000L * 15
                }
            }.toMap()

        // Position 1 is selected before the listener below is attached.
        getBinding().spinner.setSelection(1)
        getBinding().spinner.onItemSelectedListener = SpinnerItemListener(durations, this);
        getBinding().leftButton.setOnClickListener { onCancelClick(it) }
        getBinding().rightButton.setOnClickListener { onConfirmClick(it) }
    }

    class SpinnerItemListener(private val durations: Map<Int, Long>, private val dialog: HideConfirmDialog) : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // A position with no entry in the map leaves selectedDuration unchanged.
            durations[position]?.let {
                dialog.selectedDuration = it
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private fun onConfirmClick(view: View) {
        // If no duration has been reported yet, the callback is skipped but the sheet still
        // closes.
        this.selectedDuration?.let {
            onSelect(it)
        }
        this.dismiss()
    }

    private fun onCancelClick(view: View) {
        this.dismiss()
    }

    public fun setOnSelect(onSelect: (Long) -> Unit) {
        this.onSelect = onSelect
    }
}
