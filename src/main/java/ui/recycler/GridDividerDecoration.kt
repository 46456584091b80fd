/*
 * Spaces and paints the gaps between items of a RecyclerView run by a linear, grid or
 * staggered-grid layout manager. getItemOffsets reserves half of each gap on every side of an item
 * that faces a neighbour, and onDraw paints strips of the divider color in that same space through
 * a ColorDividerDrawer built from the same two halves. For linear and grid managers, four edge
 * checks derive from position, span count and item count which sides lie on the list's outer
 * border and get nothing. Staggered grids skip the checks and get half spacing on all sides.
 */
package ui.recycler

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dalriro.utils.DisplayUtils as DensityHelper

class GridDividerDecoration @JvmOverloads constructor(
    @ColorInt color: Int,
    spacingH: Int = 4,
    spacingV: Int = 4
) : RecyclerView.ItemDecoration() {
    // RecyclerView 的水平方向的间距的一半
    private val horizontalSpacing: Int = DensityHelper.dpToPx(spacingH / 2.0f)

    // RecyclerView 的垂直方向的间距的一半
    private val verticalSpacing: Int = DensityHelper.dpToPx(spacingV / 2.0f)
    /**
     * Built in init from the two halves above, so it must come after them; Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private val dividerDrawer: DividerDrawer

    init {
        dividerDrawer = ColorDividerDrawer(color, horizontalSpacing, verticalSpacing)
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids take the first branch too; any other
     * manager is treated as vertical.
     */
    private fun getLayoutOrientation(layoutManager: RecyclerView.LayoutManager): Int {
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.orientation
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.orientation
        }

        return OrientationHelper.VERTICAL
    }

    /**
     * A plain LinearLayoutManager gives 1, which sends every edge check and offset method into its
     * single-span branch.
     */
    private fun getSpanCount(layoutManager: RecyclerView.LayoutManager): Int {
        if (layoutManager is GridLayoutManager) {
            return layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.spanCount
        }

        return 1
    }

    /**
     * 判断是否为顶部GridItem
     */
    private fun isTopEdge(
        layoutOrientation: Int,
        position: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        // The edge checks treat each item as one span wide, so position / spanCount is its row in
        // a vertical layout and its column in a horizontal one, while position % spanCount is its
        // slot across.
        var isTopEdge = false
        if (layoutOrientation == OrientationHelper.VERTICAL) {
            isTopEdge = (position < spanCount) // 如果是第一行，则不需要绘制顶部
        } else {
            if (spanCount == 1) {
                isTopEdge = true // 如果只有一行，则都在顶部
            } else {
                // In a horizontal grid the spans are rows, so slot 0 of each column is on top:
                // with spanCount 3, that is positions 0, 3 and 6.
                isTopEdge = (position % spanCount == 0) // 如果是第一列，则不需要绘制顶部
            }
        }
        return isTopEdge
    }

    /**
     * 判断是否是最后一列的GridItem
     */
    private fun isRightEdge(
        layoutOrientation: Int,
        position: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        var isRightEdge = false
        if (layoutOrientation == OrientationHelper.VERTICAL) {
            // Vertical: a single column is always at the right edge; with spanCount 3, positions
            // 2, 5 and 8 end a row.
            if ((spanCount == 1) || (((position + 1) % spanCount) == 0)) { // 如果是最后一列，则不需要绘制右边
                isRightEdge = true
            }
        } else {
            if (spanCount == 1) {
                isRightEdge = (position + 1 == childCount) // 如果是一列，则最后一个就是最后一个
            } else {
                // Horizontal grids fill columns of spanCount items, so the last column is found
                // the way isBottomEdge finds the last row: spanCount 2 and 5 items give lineCount
                // 3, and position 4 lands in column (5 - 1) / 2 + 1 = 3, the last one.
                val lastLineChildCount = childCount % spanCount // 最后一组的子View的个数
                // 总组数
                var lineCount = (childCount - lastLineChildCount) / spanCount
                if (lastLineChildCount > 0) {
                    lineCount += 1
                }
                // 判断当前项是否位于最后一组
                val lastColIndex = ((position + 1) % spanCount)
                // Both branches compute the item's 1-based column; position 3 gives 4 % 2 = 0 and
                // 4 / 2 = 2, which is not the last column, so it is not on the right edge.
                if (lastColIndex == 0) {
                    isRightEdge =
                        (lineCount == ((position + 1) / spanCount))
                } else {
                    isRightEdge =
                        (lineCount == (((position + 1 - lastColIndex) / spanCount) + 1))
                }
            }
        }
        return isRightEdge
    }

    /**
     * 判断是否是最后一行的GridItem
     */
    private fun isBottomEdge(
        layoutOrientation: Int,
        position: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        var isBottomEdge = false
        if (layoutOrientation == OrientationHelper.VERTICAL) {
            if (spanCount == 1) {
                isBottomEdge = (position + 1 == childCount) // 如果是一列，则最后一个就是最后一个
            } else {
                val lastLineChildCount = childCount % spanCount // 最后一行的子View的个数
                // 总行数
                var lineCount = (childCount - lastLineChildCount) / spanCount
                // lineCount is childCount / spanCount rounded up: spanCount 3 and 7 items give (7
                // - 1) / 3 = 2 full rows plus one partial row, so 3 rows.
                if (lastLineChildCount > 0) {
                    lineCount += 1
                }
                // 判断当前项是否位于最后一行
                val lastColIndex = ((position + 1) % spanCount)
                // The item's 1-based row is compared with lineCount: position 6 gives 7 % 3 = 1
                // and (7 - 1) / 3 + 1 = 3, the last row, while position 5 gives 6 / 3 = 2, so only
                // position 6 touches the bottom.
                if (lastColIndex == 0) {
                    isBottomEdge =
                        (lineCount == ((position + 1) / spanCount))
                } else {
                    isBottomEdge =
                        (lineCount == (((position + 1 - lastColIndex) / spanCount) + 1))
                }
            }
        } else {
            // Horizontal: the spans are rows, so an item that fills the last slot of its column,
            // or any item in a single-row list, sits at the bottom.
            if ((spanCount == 1) || (((position + 1) % spanCount) == 0)) {
                // 如果是最后一行，则不需要绘制底部
                isBottomEdge = true
            }
        }
        return isBottomEdge
    }

    /**
     * 判断是否是第一列GridItem
     */
    private fun isLeftEdge(
        layoutOrientation: Int,
        position: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        var isLeftEdge = false
        if (layoutOrientation == OrientationHelper.VERTICAL) {
            // Vertical: a single column touches the left edge everywhere; in a grid, only slot 0
            // of each row does.
            if (spanCount == 1 || position % spanCount == 0) {
                // 如果是第一列，则不需要绘制左边
                isLeftEdge = true
            }
        } else {
            // Horizontal: the first spanCount items form the first column; with one span that is
            // position 0 only.
            isLeftEdge =
                position < spanCount // 如果是第一行，则不需要绘制左边
        }
        return isLeftEdge
    }

    /**
     * Chooses which strips to paint around one item of a horizontal list or grid; each branch
     * mirrors a branch of applyHorizontalOffsets, so a side gets a strip exactly when it got an
     * offset.
     */
    private fun drawHorizontalDividers(
        canvas: Canvas,
        child: View,
        childPosition: Int,
        spanCount: Int,
        childCount: Int
    ) {
        val orientation = OrientationHelper.HORIZONTAL
        val isTopEdge = isTopEdge(orientation, childPosition, spanCount, childCount)
        val isBottomEdge = isBottomEdge(orientation, childPosition, spanCount, childCount)
        val isLeftEdge = isLeftEdge(orientation, childPosition, spanCount, childCount)
        val isRightEdge = isRightEdge(orientation, childPosition, spanCount, childCount)

        // With one span every item is both a top and a bottom edge, so only left and right are
        // considered; a list of one item gets no strip.
        if (spanCount == 1) {
            if (isLeftEdge && isRightEdge) {
                // nothing
            } else if (isLeftEdge) {
                // 只绘制右边
                dividerDrawer.drawRightDivider(child, canvas)
            } else if (isRightEdge) {
                dividerDrawer.drawLeftDivider(child, canvas)
            } else {
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
            }
        } else {
            // Corners are tested before single edges, because a corner item also passes the plain
            // edge tests below and would otherwise get a strip on its outer side.
            if (isLeftEdge && isTopEdge) {
                // 如果是第一行第1列,则只绘制右边和底部
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isLeftEdge && isBottomEdge) {
                // 如果是第一列最后一行,则只绘制右边和顶部
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
            } else if (isRightEdge && isTopEdge) {
                // 如果是第一行最后一列,则只绘制底部和左边
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isRightEdge && isBottomEdge) {
                // 如果是最后一行最后一列,则只绘制顶部和左边
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
            } else if (isLeftEdge) {
                // 如果是第1列,则只绘制顶部,右边和底部
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isRightEdge) {
                // 如果是最后一列,则只绘制顶部和左边和底部
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isTopEdge) {
                // 如果是第一行,则只绘制左边,右边和底部
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isBottomEdge) {
                // 如果是最后一行,则只绘制顶部和左边和右边
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
            } else {
                // 绘制左边和顶部和右边和底部
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            }
        }
    }

    /**
     * Vertical counterpart of drawHorizontalDividers, matching applyVerticalOffsets branch for
     * branch.
     */
    private fun drawVerticalDividers(
        canvas: Canvas,
        child: View,
        childPosition: Int,
        spanCount: Int,
        childCount: Int
    ) {
        val orientation = OrientationHelper.VERTICAL
        val isTopEdge = isTopEdge(orientation, childPosition, spanCount, childCount)
        val isBottomEdge = isBottomEdge(orientation, childPosition, spanCount, childCount)
        val isLeftEdge = isLeftEdge(orientation, childPosition, spanCount, childCount)
        val isRightEdge = isRightEdge(orientation, childPosition, spanCount, childCount)

        // One column: every item is both a left and a right edge, so only top and bottom strips
        // are chosen.
        if (spanCount == 1) {
            if (isTopEdge && isBottomEdge) {
            } else if (isTopEdge) {
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isBottomEdge) {
                dividerDrawer.drawTopDivider(child, canvas)
            } else {
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            }
        } else {
            // In a 3-column grid of 7 items, position 0 draws right and bottom, position 4 draws
            // all four sides, and position 6, alone in the last row, draws top and right.
            if (isTopEdge && isLeftEdge) {
                // 如果是第一行第1列,则只绘制右边和底部
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isTopEdge && isRightEdge) {
                // 如果是第一行最后一列,则只绘制底部和左边
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isBottomEdge && isLeftEdge) { // 如果是第一列最后一行,则只绘制右边和顶部
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
            } else if (isBottomEdge && isRightEdge) {// 如果是最后一行最后一列,则只绘制顶部和左边
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
            } else if (isTopEdge) { // 如果是第一行,则只绘制左边,右边和底部
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isBottomEdge) {// 如果是最后一行,则只绘制顶部和左边和右边
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
            } else if (isLeftEdge) { // 如果是第1列,则只绘制顶部,右边和底部
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else if (isRightEdge) { // 如果是最后一列,则只绘制顶部和左边和底部
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            } else {
                // 绘制左边和顶部和右边和底部
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            }
        }
    }

    /**
     * Fills outRect for one item of a horizontal list or grid: a side gets half spacing unless the
     * edge checks put it on the list's outer border, where it gets 0.
     */
    private fun applyHorizontalOffsets(
        outRect: Rect,
        childPosition: Int,
        spanCount: Int,
        childCount: Int
    ) {
        val orientation = OrientationHelper.HORIZONTAL

        val isTopEdge = isTopEdge(orientation, childPosition, spanCount, childCount)
        val isBottomEdge = isBottomEdge(orientation, childPosition, spanCount, childCount)
        val isLeftEdge = isLeftEdge(orientation, childPosition, spanCount, childCount)
        val isRightEdge = isRightEdge(orientation, childPosition, spanCount, childCount)

        // Both fields already hold half gaps; these locals only rename them.
        val halfHorizontalSpacing: Int = horizontalSpacing
        val halfVerticalSpacing: Int = verticalSpacing

        // One row: only left and right can get spacing; with 3 items, position 0 gets (0, 0, h,
        // 0), position 1 gets (h, 0, h, 0) and position 2 gets (h, 0, 0, 0).
        if (spanCount == 1) {
            if (isLeftEdge && isRightEdge) {
                // 0,0,0,0
                outRect.set(0, 0, 0, 0)
            } else if (isLeftEdge) {
                // 0,0,x,0
                outRect.set(0, 0, halfHorizontalSpacing, 0)
            } else if (isRightEdge) {
                // x,0,0,0
                outRect.set(halfHorizontalSpacing, 0, 0, 0)
            } else {
                // x,0,x,0
                outRect.set(halfHorizontalSpacing, 0, halfHorizontalSpacing, 0)
            }
        } else {
            // Corners come first, for the same reason as in drawHorizontalDividers; the Rect order
            // is left, top, right, bottom.
            if (isLeftEdge && isTopEdge) {
                // 第1列第1行,底部和右边有间距
                outRect.set(0, 0, halfHorizontalSpacing, halfVerticalSpacing)
            } else if (isLeftEdge && isBottomEdge) {
                // 第1列最后一行,顶部和右边有间距
                outRect.set(0, halfVerticalSpacing, halfHorizontalSpacing, 0)
            } else if (isRightEdge && isTopEdge) {
                // 最后一列第一行,底部和左边有间距
                outRect.set(halfHorizontalSpacing, 0, 0, halfVerticalSpacing)
            } else if (isRightEdge && isBottomEdge) {
                // 最后一列最后一行,顶部和左边有间距
                outRect.set(halfHorizontalSpacing, halfVerticalSpacing, 0, 0)
            } else if (isLeftEdge) {
                // 第1列,顶部右边和底部有间距
                outRect.set(0, halfVerticalSpacing, halfHorizontalSpacing, halfVerticalSpacing)
            } else if (isRightEdge) {
                // 最后一列(排除第一行和最后一行),底部顶部和左边有间距
                outRect.set(halfHorizontalSpacing, halfVerticalSpacing, 0, halfVerticalSpacing)
            } else if (isTopEdge) {
                // 第一行(除第一列和最后一列),右边底部和左边有间距
                outRect.set(halfHorizontalSpacing, 0, halfHorizontalSpacing, halfVerticalSpacing)
            } else if (isBottomEdge) {
                // 除了第一列和最后一列的最后一行,顶部右边和左边有间距
                outRect.set(halfHorizontalSpacing, halfVerticalSpacing, halfHorizontalSpacing, 0)
            } else {
                // 除第一列,最后一列,第一行和最后一行,四周都有间距
                outRect.set(
                    halfHorizontalSpacing,
                    halfVerticalSpacing,
                    halfHorizontalSpacing,
                    halfVerticalSpacing
                )
            }
        }
    }

    /**
     * Vertical counterpart of applyHorizontalOffsets; the same edge tests decide which sides keep
     * 0.
     */
    private fun applyVerticalOffsets(
        outRect: Rect,
        childPosition: Int,
        spanCount: Int,
        childCount: Int
    ) {
        val orientation = OrientationHelper.VERTICAL

        val isTopEdge = isTopEdge(orientation, childPosition, spanCount, childCount)
        val isBottomEdge = isBottomEdge(orientation, childPosition, spanCount, childCount)
        val isLeftEdge = isLeftEdge(orientation, childPosition, spanCount, childCount)
        val isRightEdge = isRightEdge(orientation, childPosition, spanCount, childCount)

        val halfHorizontalSpacing: Int = horizontalSpacing
        val halfVerticalSpacing: Int = verticalSpacing

        // One column: only top and bottom can get spacing, and a single item gets none.
        if (spanCount == 1) {
            if (isTopEdge && isBottomEdge) { //第1行,最后一行
                // 0,0,0,0
                outRect.set(0, 0, 0, 0)
            } else if (isTopEdge) {
                // 第1行,底部有间距
                outRect.set(0, 0, 0, halfVerticalSpacing)
            } else if (isBottomEdge) {
                // 最后一行,顶部有间距
                outRect.set(0, halfVerticalSpacing, 0, 0)
            } else {
                // 底部顶部都有间距
                outRect.set(0, halfVerticalSpacing, 0, halfVerticalSpacing)
            }
        } else {
            // With 3 columns and 7 items, position 0 gets (0, 0, h, v), position 5 ends row 2 and
            // gets (h, v, 0, v), and position 6, alone in row 3, gets (0, v, h, 0).
            if (isTopEdge && isLeftEdge) {
                // 第1列第1行,底部和右边有间距
                outRect.set(0, 0, halfHorizontalSpacing, halfVerticalSpacing)
            } else if (isTopEdge && isRightEdge) {
                // 最后一列第一行,底部和左边有间距
                outRect.set(halfHorizontalSpacing, 0, 0, halfVerticalSpacing)
            } else if (isBottomEdge && isLeftEdge) {
                // 第1列最后一行,顶部和右边有间距
                outRect.set(0, halfVerticalSpacing, halfHorizontalSpacing, 0)
            } else if (isBottomEdge && isRightEdge) {
                // 最后一列最后一行,顶部和左边有间距
                outRect.set(halfHorizontalSpacing, halfVerticalSpacing, 0, 0)
            } else if (isTopEdge) {
                // 第一行(除第一列和最后一列),右边底部和左边有间距
                outRect.set(halfHorizontalSpacing, 0, halfHorizontalSpacing, halfVerticalSpacing)
            } else if (isBottomEdge) {
                // 除了第一列和最后一列的最后一行,顶部右边和左边有间距
                outRect.set(halfHorizontalSpacing, halfVerticalSpacing, halfHorizontalSpacing, 0)
            } else if (isLeftEdge) {
                // 第1列,顶部右边和底部有间距
                outRect.set(0, halfVerticalSpacing, halfHorizontalSpacing, halfVerticalSpacing)
            } else if (isRightEdge) {
                // 最后一列(排除第一行和最后一行),底部顶部和左边有间距
                outRect.set(halfHorizontalSpacing, halfVerticalSpacing, 0, halfVerticalSpacing)
            } else {
                // 除第一列,最后一列,第一行和最后一行,四周都有间距
                outRect.set(
                    halfHorizontalSpacing,
                    halfVerticalSpacing,
                    halfHorizontalSpacing,
                    halfVerticalSpacing
                )
            }
        }
    }

    /**
     * Called by RecyclerView for each item during layout; a manager outside the linear family that
     * is not a staggered grid leaves outRect as passed in.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val layoutOrientation = getLayoutOrientation(layoutManager)
            val childPosition = parent.getChildLayoutPosition(view) // item position
            val spanCount = getSpanCount(layoutManager)
            // itemCount is the adapter's total, so the last row is judged against the whole list,
            // not just the attached views.
            val childCount = layoutManager.itemCount
            // Orientation picks the method, while spanCount still separates plain lists (1) from
            // grids.
            if (layoutOrientation == OrientationHelper.VERTICAL) {
                applyVerticalOffsets(outRect, childPosition, spanCount, childCount)
            } else {
                applyHorizontalOffsets(outRect, childPosition, spanCount, childCount)
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val halfHorizontalSpacing: Int = horizontalSpacing
            val halfVerticalSpacing: Int = verticalSpacing

            // No edge checks for staggered grids: every side gets half spacing, so the list's
            // outer border is padded too.
            outRect.set(halfHorizontalSpacing, halfVerticalSpacing, halfHorizontalSpacing, halfVerticalSpacing)
        }
    }

    /**
     * childCount here is the number of attached children, which the loop walks; edge checks use the
     * adapter total, as the offsets do.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager

        // Throws if the RecyclerView has no layout manager, unlike getItemOffsets, which then does
        // nothing.
        val layoutOrientation = getLayoutOrientation(layoutManager!!)
        val spanCount = getSpanCount(layoutManager)
        val childCount = layoutManager.childCount
        if (layoutManager is LinearLayoutManager) {
            // save and restore bracket the loop and return the canvas to the state it had before.
            canvas.save()
            for (i in 0..<childCount) {
                val child: View? = layoutManager.getChildAt(i)
                // Each attached view is matched to its layout position so that the same edge tests
                // as in getItemOffsets apply to it.
                val childPosition = parent.getChildLayoutPosition(child!!) // item position
                if (layoutOrientation == OrientationHelper.VERTICAL) {
                    drawVerticalDividers(canvas, child, childPosition, spanCount, layoutManager.itemCount)
                } else {
                    drawHorizontalDividers(canvas, child, childPosition, spanCount, layoutManager.itemCount)
                }
            }
            canvas.restore()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            canvas.save()
            for (i in 0..<childCount) {
                val child: View? = layoutManager.getChildAt(i)
                // Staggered items get strips on all four sides, matching the uniform offsets from
                // getItemOffsets.
                dividerDrawer.drawLeftDivider(child, canvas)
                dividerDrawer.drawTopDivider(child, canvas)
                dividerDrawer.drawRightDivider(child, canvas)
                dividerDrawer.drawBottomDivider(child, canvas)
            }
            canvas.restore()
        }
    }
}
