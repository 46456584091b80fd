package com.dalriro.kt.ui.home

import android.view.View
import androidx.core.content.ContextCompat
import com.dalriro.kt.util.absoluteSize
import com.dalriro.kt.util.applySpans
import com.dalriro.kt.util.bold
import com.dalriro.kt.util.foregroundColor
import com.dalriro.notifyblocker.R
import app.ui.BaseRecyclerAdapter

/**
 * Subtitle view for card type 6, whose data is a HomeHideCardData; the text and styling depend on
 * the hidden flag.
 */
class HideVH(itemView: View, listener: BaseRecyclerAdapter.OnItemClickListener?) : BaseCardVH(itemView, listener) {

    override fun bind(card: FunctionCard<*>?) {
        super.bind(card)
        // Any other data type leaves the base texts from super.bind untouched.
        val data = card?.data as? HomeHideCardData
        if (data != null) {
            if (data.count > 0) {
                subtitle.apply {
                    val countStr = "" + data.count
                    // When hidden is true, the count is only bold and enlarged; otherwise it is
                    // also tinted with R.color.f1, the same styling as the clipboard card.
                    val str = if (data.hidden) {
                        context.getString(R.string.k6, countStr).let {
                            it.applySpans(countStr) { start, end ->
                                bold(start, end).absoluteSize(18, true, start, end)
                            }
                        }
                    } else {
                        context.getString(R.string.ea, countStr).let {
                            it.applySpans(countStr) { start, end ->
                                foregroundColor(ContextCompat.getColor(context, R.color.f1), start, end)
                                    .bold(start, end)
                                    .absoluteSize(18, true, start, end)
                            }
                        }
                    }
                    setText(str)
                }
            }
            else {
                // A count of zero or less shows the plain subtitle resource.
                subtitle.setText(card!!.subtitleResId)
            }
        }
    }

}
