package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.entity.CommonModel

/** Menu rows: an icon and a text, in the row's colour when it has one. */
class CommonListAdapter(data: ArrayList<CommonModel>) : BaseQuickAdapter<CommonModel, BaseViewHolder>(R.layout.item_common_list, data) {
    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        holder.setText(R.id.tvContent, item.content)
        if (item.drawableId != -1) holder.setImageResource(R.id.ivIcon, item.drawableId)
        if (item.textColor != -1) holder.setTextColor(R.id.tvContent, item.textColor)
    }
}
