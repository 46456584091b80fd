/*
 * Spreads a fixed gap evenly across the columns of a grid and puts topSpacing above every row but
 * the first.
 */
package ui.recycler

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridOffsetDecoration(
    private val spanCount: Int, // 横向数量
    private val topSpacing: Int, // 顶部间距
    private val spacing: Int // 横向间距
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        val column = position % spanCount
        // With spanCount 3 and spacing 30, the columns get left/right 0/20, 10/10 and 20/0, so
        // each gap between items sums to 30.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
            outRect.top = topSpacing
        }
    }
}
