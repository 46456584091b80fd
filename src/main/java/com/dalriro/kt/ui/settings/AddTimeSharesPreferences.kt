/*
 * A settings row with no behaviour of its own; on construction it only switches to the bx layout.
 */
package com.dalriro.kt.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.dalriro.notifyblocker.R

class AddTimeSharesPreferences @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {

    init {
        layoutResource = R.layout.bx
    }
}
