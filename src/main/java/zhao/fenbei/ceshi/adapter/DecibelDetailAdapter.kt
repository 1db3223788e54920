/*
 * Binds each decibel detail entry to a list row, putting its title in the name field and its value
 * in the value field.
 */
package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.entity.DecibelDetailItemModel

class DecibelDetailAdapter : BaseCheckPositionAdapter<DecibelDetailItemModel, BaseViewHolder>(R.layout.item_decibel_detail) {
    override fun convert(holder: BaseViewHolder, item: DecibelDetailItemModel) {
        holder.setText(R.id.tvName, item.title)
        holder.setText(R.id.tvValue, item.value)
    }
}
