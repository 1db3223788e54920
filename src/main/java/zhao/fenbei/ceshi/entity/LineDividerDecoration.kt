/*
 * Draws a solid line under every RecyclerView item except the last. getItemOffsets reserves the
 * line's height below each item, and onDraw paints a rectangle into that gap, across the list
 * width inside its padding.
 */
package zhao.fenbei.ceshi.entity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import zhao.fenbei.ceshi.R

class LineDividerDecoration(
    context: Context,
    @ColorRes colorRes: Int = R.color.line_divider,
    @DimenRes dimenRes: Int = R.dimen.line_divider_height
) : RecyclerView.ItemDecoration() {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The line height is read once, in pixels. Both the offset and the drawn rectangle use it, so
     * the gap and the line always match.
     */
    private val mDividerHeight: Int = context.resources.getDimensionPixelSize(dimenRes)

    init {
        mPaint.color = ContextCompat.getColor(context, colorRes)
        mPaint.style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Compared with the adapter's total count, so with 5 items only positions 0 to 3 get a
        // gap.
        if (parent.getChildAdapterPosition(view) != state.itemCount - 1) {
            outRect.bottom = mDividerHeight
        } else {
            outRect.bottom = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        val itemCount = state.itemCount
        // Only attached children are visited, so off-screen items draw nothing. Each rectangle
        // starts at the child's bottom edge, inside the reserved gap.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != itemCount - 1) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val top = child.bottom
                val bottom = top + mDividerHeight
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mPaint)
            }
        }
    }
}
