package app.ui

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    private val viewCache: SparseArray<View> = SparseArray()

    /**
     * Only successful lookups are cached, so a missing id is searched again on every call.
     */
    fun <T : View> getView(id: Int): T {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = itemView.findViewById(id)
            if (cachedView != null) {
                viewCache.append(id, cachedView)
            }
        }
        // Callers name the view's type (getView(id) as ImageView); T is erased, so a missing id
        // still gives null here.
        @Suppress("UNCHECKED_CAST")
        return cachedView as T
    }
}
