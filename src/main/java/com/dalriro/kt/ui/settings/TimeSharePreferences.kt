/*
 * Shows one blocking time window as a row with an on/off switch and start and end times, and lets
 * the user change or delete it. The row keeps its own BlockTime. Edits from the time pickers, the
 * switch or a tap on the row change that object and pass it to the BlockTimeListener.
 * notifyChanged triggers onBindViewHolder again, so the shown times follow the stored ones. A long
 * press asks the listener to delete the window.
 */
package com.dalriro.kt.ui.settings

import android.app.TimePickerDialog
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.dalriro.kt.util.TimeFormatter
import com.dalriro.notifyblocker.R

class TimeSharePreferences @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {
    private val switchListener: SwitchListener = SwitchListener()
    private var blockTime: BlockTime
    private var switchView: SwitchCompat? = null

    private var startTimeView: AppCompatTextView? = null
    private var endTimeView: AppCompatTextView? = null
    private var blockTimeListener: BlockTimeListener? = null
    private var timePickerDialog: TimePickerDialog? = null

    init {
        this.layoutResource = R.layout.bz
        // This default window of 0 to 1440 minutes with the switch on applies until applyBlockTime
        // copies in real values.
        this.blockTime = BlockTime(0, 24 * 60, true)
    }

    private fun handleLongClick(v: View): Boolean {
        // With no listener the call yields null, not true, so the row stays in place.
        if (blockTimeListener?.onBlockTimeDeleted(this, blockTime) == true) {
            parent?.removePreference(this)
        }
        return true
    }

    private fun showTimePicker(
        isStartTime: Boolean, hour: Int, minute: Int
    ) {
        // The picker takes hours 0 to 23, so a stored hour of 24 opens the picker at 0.
        timePickerDialog = TimePickerDialog(
            context, { view: TimePicker, h: Int, m: Int ->
                handleTimeSet(isStartTime, view, h, m)
            }, if (hour == 24) 0 else hour, minute, is24HourFormat
        )
        timePickerDialog?.show()
    }

    private fun handleTimeSet(
        isStartTime: Boolean, view: TimePicker, hour: Int, minute: Int
    ) {
        // The hour and minute passed in are replaced by values read from the picker view. From
        // Android M on it uses hour and minute, and before that it uses currentHour and
        // currentMinute.
        var hour = hour
        var minute = minute
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = view.hour
            minute = view.minute
        } else {
            hour = view.currentHour
            minute = view.currentMinute
        }
        // Times are stored as minutes since midnight; for example, 9:30 becomes 9 * 60 + 30 = 570.
        val minutes = hour * 60 + minute
        if (isStartTime) {
            blockTime.startTime = minutes
            applyBlockTime(blockTime)
        } else {
            blockTime.endTime = minutes
            applyBlockTime(blockTime)
        }
        // Reports the edited copy; the fragment finds its own entry by key and saves it.
        blockTimeListener?.onBlockTimeChanged(this, blockTime)
    }

    private fun bindSwitch(view: View) {
        // A reused row's switch may still hold another row's listener, which setting the state
        // would fire.
        if (view is SwitchCompat) {
            view.setOnCheckedChangeListener(null)
        }
        // The stored isOpen is set while no listener is attached, so this does not reach
        // updateOpen.
        if (view is Checkable) {
            view.isChecked = blockTime.isOpen
        }
        if (view is SwitchCompat) {
            view.setOnCheckedChangeListener(switchListener)
        }
    }

    /**
     * Copies each field into this row's own BlockTime instead of keeping the caller's object, then
     * rebinds the row.
     */
    fun applyBlockTime(blockTime: BlockTime) {
        this.blockTime.startTime = blockTime.startTime
        this.blockTime.endTime = blockTime.endTime
        this.blockTime.isOpen = blockTime.isOpen
        this.blockTime.key = blockTime.key
        this.blockTime.removable = blockTime.removable
        this.notifyChanged()
    }

    /**
     * The switch passes notify = false because it already shows the new state.
     */
    fun updateOpen(checked: Boolean, notify: Boolean = true) {
        blockTime.isOpen = checked
        blockTimeListener?.onBlockTimeChanged(this, blockTime)
        if (notify) {
            this.notifyChanged()
        }
    }

    fun setBlockTimeListener(listener: BlockTimeListener?) {
        blockTimeListener = listener
        this.notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        if (holder == null) {
            return
        }
        holder.setDividerAllowedAbove(false)
        holder.setDividerAllowedBelow(false)
        // Listeners are attached again on every bind because the row's views may be reused.
        holder.itemView.setOnLongClickListener { v: View -> handleLongClick(v) }
        switchView = holder.findViewById(R.id.l3) as SwitchCompat
        bindSwitch(switchView!!)
        // The time parts are read at bind time and captured by the click handlers. Every change
        // calls notifyChanged, and the rebind that follows refreshes them.
        val startTime = blockTime.getStartTimeParts()
        holder.findViewById(R.id.ks).setOnClickListener { v: View ->
            onStartTimeClick(startTime, v)
        }
        startTimeView = holder.findViewById(R.id.ku) as AppCompatTextView
        startTimeView?.setText(
            TimeFormatter.formatTimes(startTime.toTypedArray(), is24HourFormat)
        )
        val endTime = blockTime.getEndTimeParts()
        endTimeView = holder.findViewById(R.id.e_) as AppCompatTextView
        holder.findViewById(R.id.e8).setOnClickListener { v: View ->
            onEndTimeClick(endTime, v)
        }
        endTimeView?.setText(
            TimeFormatter.formatTimes(endTime.toTypedArray(), is24HourFormat)
        )
    }

    /**
     * A tap on the row flips isOpen, reports it, and rebinds so the switch shows the new state.
     */
    override fun onClick() {
        super.onClick()
        updateOpen(!blockTime.isOpen, true)
    }

    /**
     * True when the 24-hour clock format is in use.
     */
    private val is24HourFormat: Boolean
        get() = TimeFormatter.is24HourFormat()



    private fun onStartTimeClick(startTime: IntArray, v: View) {
        showTimePicker(true, startTime[0], startTime[1])
    }

    private fun onEndTimeClick(endTime: IntArray, v: View) {
        showTimePicker(false, endTime[0], endTime[1])
    }

    /**
     * Forwards switch toggles to updateOpen without a rebind.
     */
    inner class SwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            updateOpen(isChecked, false)
        }
    }
}
