/*
 * Grid adapter for area choices: each cell shows the model's content, and only the cell at
 * selectedPosition is marked selected.
 */
package zhao.fenbei.ceshi.dialog

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.adapter.BaseCheckPositionAdapter
import zhao.fenbei.ceshi.entity.CommonModel

class AreaAdapter(list: ArrayList<CommonModel>
) : BaseCheckPositionAdapter<CommonModel, BaseViewHolder>(R.layout.item_decibel_area, list) {
    init {
        // Item 0 starts checked, which matches the preselection the dialog makes.
        this.selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        val textView = holder.getView<TextView>(R.id.tvContent)
        textView.text = item.content
        // isSelected changes the view's drawable state, so a state-list background can highlight
        // the checked cell.
        textView.isSelected = holder.bindingAdapterPosition == selectedPosition
        holder.setText(R.id.tvContent, item.content)
    }
}
