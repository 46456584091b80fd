/*
 * Extends the plain card binding for the clipboard card. If the card's data is a positive Int, the
 * subtitle becomes a formatted string with that count styled. A zero or negative count restores
 * the default subtitle, and non-Int data keeps the base binding.
 */
package com.dalriro.kt.ui.home

import android.view.View
import androidx.core.content.ContextCompat
import com.dalriro.kt.util.absoluteSize
import com.dalriro.kt.util.applySpans
import com.dalriro.kt.util.bold
import com.dalriro.kt.util.foregroundColor
import com.dalriro.notifyblocker.R
import app.ui.BaseRecyclerAdapter

class ClipboardVH(itemView: View, listener: BaseRecyclerAdapter.OnItemClickListener?) : BaseCardVH(itemView, listener) {

    override fun bind(card: FunctionCard<*>?) {
        super.bind(card)
        val count = card?.data as? Int
        if (count != null) {
            if (count > 0) {
                subtitle.apply {
                    val countStr = "" + count
                    val str = context.getString(R.string.b6, countStr)
                    // Styles the place where countStr appears in the formatted text. For example,
                    // count 5 gives "5", which is coloured R.color.f1, made bold and sized 18.
                    val str2 = str.applySpans(countStr) { start, end ->
                        foregroundColor(ContextCompat.getColor(context, R.color.f1), start, end)
                            .bold(start, end)
                            .absoluteSize(18, true, start, end)
                    }
                    setText(str2)
                }
            } else {
                // card cannot be null here, because count was read from its data.
                subtitle.setText(card!!.subtitleResId)
            }
        }
    }
}
