/*
 * Draws the titles, the checked one white on pink and the rest grey on transparent.
 */
package zhao.fenbei.ceshi.adapter

import android.graphics.Color
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import zhao.fenbei.ceshi.R

/** A tab strip: the checked title stands out. */
class ChoiceAdapter(titles: List<String>) : BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_choice, titles) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Finds the row from the title's first equal entry, so duplicate titles all count as the
        // first one's position.
        val checked = positionOf(item) == selectedPosition
        holder.setText(R.id.tvChoice, item)
        holder.setTextColor(R.id.tvChoice, if (checked) Color.WHITE else Color.parseColor("#999999"))
        holder.setBackgroundColor(R.id.tvChoice, if (checked) Color.parseColor("#F5659C") else Color.TRANSPARENT)
    }
}
