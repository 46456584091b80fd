/*
 * Shows seven weekday toggles backed by a list of BlockDay objects. setDays stores the list and
 * calls notifyChanged so the row is rebound; binding paints each toggle from its matching day and
 * attaches one shared click listener. A tap flips the toggle, writes the new state into the same
 * BlockDay object the caller passed in, and then reports that object to the registered
 * BlockDayListener.
 */
package com.dalriro.kt.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.dalriro.notifyblocker.R
import java.util.Calendar

class DaySharedPreferences @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {
    private var days: List<BlockDay> = emptyList()
    private var dayListener: BlockDayListener? = null
    /**
     * Maps the tapped view to a Calendar day; any id not listed, which here is only cx, falls
     * through to SUNDAY.
     */
    private val dayClickListener = View.OnClickListener { view ->
        val day: Int
        day = when (view.id) {
            R.id.cy -> Calendar.MONDAY
            R.id.cz -> Calendar.TUESDAY
            R.id.d0 -> Calendar.WEDNESDAY
            R.id.d1 -> Calendar.THURSDAY
            R.id.d2 -> Calendar.FRIDAY
            R.id.d3 -> Calendar.SATURDAY
            else -> Calendar.SUNDAY
        }
        var checkbox = view as CheckedTextView
        // Flips the shown state; the view changes even when no BlockDay matches.
        val dayCheck = !checkbox.isChecked
        updateCheckedState(checkbox, dayCheck)
        // With no BlockDay for that day, nothing in the list is updated and the listener is not
        // called.
        days.firstOrNull { it.day == day }?.let {
            it.checked = dayCheck
            dayListener?.onBlockDayChanged(this, it)
        }
    }

    init {
        layoutResource = R.layout.by
    }

    private fun updateCheckedState(textView: CheckedTextView, checked: Boolean) {
        textView.isChecked = checked
        // Text colour follows the state: fp when checked, bu otherwise.
        textView.setTextColor(textView.context.resources.getColor(if (textView.isChecked) R.color.fp else R.color.bu))
    }

    fun setDays(days: List<BlockDay>) {
        this.days = days
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        if (holder == null) return
        holder.setDividerAllowedAbove(false)
        holder.setDividerAllowedBelow(true)
        var d1 = holder.findViewById(R.id.cx) as CheckedTextView
        // A day missing from the list shows as unchecked.
        updateCheckedState(d1, days.find { it.day == Calendar.SUNDAY }?.checked ?: false)
        var d2 = holder.findViewById(R.id.cy) as CheckedTextView
        updateCheckedState(d2, days.find { it.day == Calendar.MONDAY }?.checked ?: false)
        var d3 = holder.findViewById(R.id.cz) as CheckedTextView
        updateCheckedState(d3, days.find { it.day == Calendar.TUESDAY }?.checked ?: false)
        var d4 = holder.findViewById(R.id.d0) as CheckedTextView
        updateCheckedState(d4, days.find { it.day == Calendar.WEDNESDAY }?.checked ?: false)
        var d5 = holder.findViewById(R.id.d1) as CheckedTextView
        updateCheckedState(d5, days.find { it.day == Calendar.THURSDAY }?.checked ?: false)
        var d6 = holder.findViewById(R.id.d2) as CheckedTextView
        updateCheckedState(d6, days.find { it.day == Calendar.FRIDAY }?.checked ?: false)
        var d7 = holder.findViewById(R.id.d3) as CheckedTextView
        updateCheckedState(d7, days.find { it.day == Calendar.SATURDAY }?.checked ?: false)
        // Listeners are attached again on each bind, since holder views may be reused.
        arrayOf(d1,d2,d3,d4,d5,d6,d7).forEach {
            it.setOnClickListener(dayClickListener)
        }
    }

    fun setDayListener(dayListener: BlockDayListener?) {
        this.dayListener = dayListener
    }
}
