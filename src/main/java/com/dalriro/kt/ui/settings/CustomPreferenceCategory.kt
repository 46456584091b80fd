/*
 * A category header that reacts to taps: binding puts a click listener on its row view, and
 * onClick forwards the tap to the preference's click listener.
 */
package com.dalriro.kt.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.dalriro.kt.util.resolveAttr
import com.dalriro.notifyblocker.R

class CustomPreferenceCategory @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = resolveAttr(
        context,
        R.attr.la,
        android.R.attr.preferenceCategoryStyle
    ),
    defStyleRes: Int = 0
) :
    PreferenceCategory(context, attrs, defStyleAttr, defStyleRes) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        if (holder == null) return
        holder.itemView.setOnClickListener {
            onClick()
        }
    }

    override fun onClick() {
        super.onClick()
        // The listener is called explicitly after super, so a registered listener runs on each row
        // tap; with no listener set, nothing more happens.
        onPreferenceClickListener?.onPreferenceClick(this)
    }

}
