/*
 * Chart marker that shows the highlighted entry's y value as whole hours, drawn centered above the
 * touched point.
 */
package com.dalriro.kt.ui.statistics

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.dalriro.notifyblocker.R
import java.text.DecimalFormat

/**
 * Custom implementation of the MarkerView.
 */
class XYMarkerView(context: Context, private val xAxisValueFormatter: ValueFormatter) :
    MarkerView(context, R.layout.at) {

    private val tvContent: TextView = findViewById(R.id.l_)
    private val format = DecimalFormat("###.0")

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // The y value is truncated, so 3.7 shows as "3h"; a null entry throws here.
        tvContent.text = "${e!!.y.toInt()}h"
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // For a marker 120 wide and 40 tall this gives (-60, -40), which puts its bottom center on
        // the point.
        return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
    }
}
