/*
 * Turns left and right swipes on list items into delete requests and paints the swipe feedback.
 * While a swipe runs, onChildDraw fades the item and fills the uncovered area with a translucent
 * rounded background and a delete icon; once a release passes the threshold, onSwiped hands the
 * item's adapter position to the listener. Dragging is off: the drag flags are 0 and onMove
 * refuses every move.
 */
package ui.recycler

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.DisplayUtils

import kotlin.math.abs
import kotlin.math.min

class SwipeDeleteCallback(private val listener: OnItemSwipeListener?) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    @SuppressLint("UseCompatLoadingForDrawables")
    private var deleteIcon: Drawable
    private val backgroundPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
    private val cornerRadius: Float =
        DisplayUtils.dipToPx(8f).toFloat()
    private val iconMargin: Int = DisplayUtils.dipToPx(16f)

    init {
        // The color comes from a resource; its alpha is overwritten on every draw below.
        backgroundPaint.color = MainApplication.application.resources.getColor(R.color.eo)

        deleteIcon = MainApplication.application.resources.getDrawable(R.drawable.i2)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition may be NO_POSITION (-1) if the holder no longer matches the adapter; it
        // is passed on unchecked, and a null listener is told nothing.
        listener?.onItemSwiped(viewHolder.adapterPosition)
    }


    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The super call first moves the item view by dX, then the tinted background and the icon on
        // top of it are drawn.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        val itemView = viewHolder.itemView
        val backgroundRect: Rect
        val iconRect: Rect

        // 根据滑动方向计算背景和图标区域
        if (dX > 0) {
            // 向右滑动
            backgroundRect = Rect(itemView.left, itemView.top, (itemView.left + dX).toInt(), itemView.bottom)
            // The icon keeps its intrinsic size, sits iconMargin in from the left edge and is
            // centered vertically: a 100 px tall item with a 48 px icon gets top = item top + 26.
            iconRect = Rect(
                itemView.left + iconMargin,
                (itemView.top + (itemView.measuredHeight - deleteIcon.intrinsicHeight) / 2.0).toInt(),
                itemView.left + iconMargin + deleteIcon.intrinsicWidth,
                (itemView.top + ((itemView.measuredHeight - deleteIcon.intrinsicHeight) / 2.0) + deleteIcon.intrinsicHeight).toInt()
            )
        } else if (dX < 0) {
            // 向左滑动
            backgroundRect = Rect(
                (itemView.right + dX).toInt(),
                itemView.top,
                itemView.right,
                itemView.bottom
            )
            // Mirror of the right-swipe case, measured in from the right edge.
            iconRect = Rect(
                itemView.right - iconMargin - deleteIcon.intrinsicWidth,
                (itemView.top + ((itemView.measuredHeight - deleteIcon.intrinsicHeight) / 2.0)).toInt(),
                itemView.right - iconMargin,
                (itemView.top + ((itemView.measuredHeight - deleteIcon.intrinsicHeight) / 2.0) + deleteIcon.intrinsicHeight).toInt()
            )
        } else {
            // 未滑动
            backgroundRect = Rect(0, 0, 0, 0)
            // Zero-size bounds, so nothing visible is painted while the item is at rest.
            iconRect = backgroundRect
        }

        // 绘制删除图标
        deleteIcon.bounds = iconRect
        // Fades the item with swipe distance: a dX of 540 on a 1080 px wide item gives alpha 0.5,
        // and a full-width swipe gives 0.
        itemView.alpha = 1f - ((abs(dX) / itemView.measuredWidth))

        // 绘制背景
        backgroundPaint.alpha = min(
            80,
            (255 * (abs(dX) / itemView.measuredWidth)).toInt()
        )
        // The background alpha set above grows with the swipe but stops at 80 of 255, which it
        // reaches at about 31% of the width; the rect covers only the uncovered strip.
        canvas.drawRoundRect(
            RectF(
                backgroundRect.left.toFloat(),
                backgroundRect.top.toFloat(),
                backgroundRect.right.toFloat(),
                backgroundRect.bottom.toFloat()
            ), cornerRadius,
            cornerRadius,
            backgroundPaint
        )
        // Drawn after the background so the icon sits on top of it.
        deleteIcon.draw(canvas)
    }

    override fun getAnimationDuration(
        recyclerView: RecyclerView,
        animationType: Int,
        animateDx: Float,
        animateDy: Float
    ): Long {
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
    }

    override fun getSwipeEscapeVelocity(velocity: Float): Float {
        return super.getSwipeEscapeVelocity(velocity)
    }

    /**
     * A release past 65% of the item's width counts as a swipe; a fast fling can still qualify
     * through the escape velocity.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return 0.65f
    }
}
