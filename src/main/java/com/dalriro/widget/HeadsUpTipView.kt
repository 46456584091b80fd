package com.dalriro.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dalriro.notifyblocker.R
import com.dalriro.utils.DisplayUtils

/**
 * The tip above a list of apps that explains heads-up notifications (the banners that drop down
 * over the screen) and how to stop them.
 */
class HeadsUpTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        // 16 dp is turned into pixels once. Setting it after the super constructor overrides any
        // padding from XML.
        val padding = DisplayUtils.dipToPx(16f)
        setPadding(padding, padding, padding, padding)
        // This replaces any text given in the layout.
        setText(R.string.heads_up_tip)
    }
}
