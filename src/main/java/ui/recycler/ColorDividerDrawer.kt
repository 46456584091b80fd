/*
 * A DividerDrawer whose strips are filled with one solid color.
 */
package ui.recycler

import android.graphics.drawable.ColorDrawable

import androidx.annotation.ColorInt

class ColorDividerDrawer(
    @ColorInt color: Int, offsetX: Int,
    offsetY: Int
) : DividerDrawer(ColorDrawable(color), offsetX, offsetY)
