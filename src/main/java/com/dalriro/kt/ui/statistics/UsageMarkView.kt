/*
 * Fills the marker's text each time the chart highlights an entry, then hands the entry on to the
 * base class. It also places the marker relative to the touched point.
 */
package com.dalriro.kt.ui.statistics

import android.content.Context
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dalriro.kt.util.TimeFormatter
import com.dalriro.notifyblocker.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * Marker over a touched bar: type 2 (screen time, y in minutes) shows a duration, type 1
 * (notifications) the count.
 */
class UsageMarkView(context: Context, private val type: Int, @LayoutRes layoutResource: Int) :
    MarkerView(context, layoutResource) {

    private val contentText: TextView = findViewById(R.id.l_)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (e != null) {
            contentText.text = if (type == 2) {
                // y holds minutes; for example 1.5 becomes 1.5 × 60 × 1000 = 90000 ms before it is
                // formatted.
                TimeFormatter.formatDuration((e.y * 60 * 1000).toLong())
            } else {
                e.y.toInt().toString()
            }
        }
        // Called after the text is set, so the base class measures and lays out the view with the
        // new text.
        super.refreshContent(e, highlight)
    }

    /**
     * Centred above the bar.
     */
    override fun getOffset(): MPPointF {
        // For a marker 120 px wide, x shifts by −60 and y by −height, which puts the marker's
        // bottom centre at the touched point.
        return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
    }
}
