/*
 * Spreads each column gap over the cells, so every cell loses the same width and the rows below
 * the first get a top gap. Spacing values are in dp and are scaled by the screen density.
 */
package zhao.fenbei.ceshi.entity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps, in dp, between the cells of a grid of spanCount columns. */
class GridSpaceItemDecoration(private val spanCount: Int, private val rowSpacing: Int, private val columnSpacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val density = view.resources.displayMetrics.density
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        val gap = columnSpacing * density
        // For example, spanCount 3 with a 12 px gap gives (left, right) of (0, 8), (4, 4) and (8,
        // 0), so each pair of neighbours adds up to 12 and every cell gives up 8.
        outRect.left = (column * gap / spanCount).toInt()
        outRect.right = (gap - (column + 1) * gap / spanCount).toInt()
        // Positions below spanCount are the first row, so they get no top gap.
        if (position >= spanCount) outRect.top = (rowSpacing * density).toInt()
    }
}
