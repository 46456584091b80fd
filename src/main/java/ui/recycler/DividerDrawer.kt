/*
 * Paints one Drawable as thin strips along a child view's sides, sized by two fixed offsets. Each
 * draw method sets the Drawable's bounds and then draws it, so the bounds from the last call stay
 * on the shared Drawable.
 */
package ui.recycler

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

open class DividerDrawer(
    private val divider: Drawable,
    private val offsetX: Int,
    private val offsetY: Int
) {
    /**
     * Strip offsetX wide that ends at the child's left edge and reaches offsetY above and below
     * it; with child.left 100 and offsetX 4 it spans x 96 to 100. A null child or canvas draws
     * nothing.
     */
    fun drawLeftDivider(child: View?, canvas: Canvas?) {
        if (child == null) {
            return
        }
        if (canvas == null) {
            return
        }
        val left = child.left - offsetX
        val top = child.top - offsetY
        val right = left + offsetX
        val bottom = child.bottom + offsetY
        divider.setBounds(left, top, right, bottom)
        divider.draw(canvas)
    }

    /**
     * Strip offsetY tall that ends at the child's top, widened by offsetX on both sides so it
     * meets the side strips at the corners.
     */
    fun drawTopDivider(child: View?, canvas: Canvas?) {
        if (child == null) {
            return
        }
        if (canvas == null) {
            return
        }
        val left = child.left - offsetX
        val top = child.top - offsetY
        val right = child.right + offsetX
        val bottom = top + offsetY
        divider.setBounds(left, top, right, bottom)
        divider.draw(canvas)
    }

    fun drawRightDivider(child: View?, canvas: Canvas?) {
        if (child == null) {
            return
        }
        if (canvas == null) {
            return
        }
        val left = child.right
        val top = child.top - offsetY
        val right = left + offsetX
        val bottom = child.bottom + offsetY
        divider.setBounds(left, top, right, bottom)
        divider.draw(canvas)
    }

    fun drawBottomDivider(child: View?, canvas: Canvas?) {
        if (child == null) {
            return
        }
        if (canvas == null) {
            return
        }
        val left = child.left - offsetX
        val top = child.bottom
        val right = child.right + offsetX
        val bottom = top + offsetY
        divider.setBounds(left, top, right, bottom)
        divider.draw(canvas)
    }

}
