package com.dalriro.utils

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout

object DeviceUtils {
    /**
     * Large and extra-large screens count as tablets.
     */
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * Gives every tab side margins of the given dp, which narrows the tabs and the indicator under
     * the selected one. The tab views sit in the TabLayout's only child, its tab strip.
     */
    fun adjustTabLayout(tabLayout: TabLayout, leftDip: Int, rightDip: Int) {
        // The casts expect a ViewGroup strip whose tabs carry LinearLayout params. Only tabs
        // present now get the margins, so call this after the tabs are added.
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        val left = DisplayUtils.dipToPx(leftDip.toFloat())
        val right = DisplayUtils.dipToPx(rightDip.toFloat())
        for (i in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(i)
            val params = tabView.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = left
            params.rightMargin = right
            // Setting the params again requests a new layout, so the margins take effect.
            tabView.layoutParams = params
        }
    }
}
