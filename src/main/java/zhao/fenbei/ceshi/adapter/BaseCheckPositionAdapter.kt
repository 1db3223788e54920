/*
 * Keeps one checked row by position and, when the check moves, redraws only the old and new rows.
 * The given list is copied into a mutable list for BaseQuickAdapter.
 */
package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list with one checked row. */
abstract class BaseCheckPositionAdapter<T, VH : BaseViewHolder>(layoutResId: Int, data: List<T>? = null) :
    BaseQuickAdapter<T, VH>(layoutResId, data?.toMutableList()) {

    var selectedPosition = 0

    /** Checks the row; false when it was checked already. */
    fun updateCheckPosition(position: Int): Boolean {
        // A tap on the checked row returns false and redraws nothing.
        if (position == selectedPosition) return false
        val old = selectedPosition
        selectedPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
        return true
    }

    fun getCheckItem(): T = getItem(selectedPosition)

    fun positionOf(item: T): Int = getItemPosition(item)
}
