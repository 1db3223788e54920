/*
 * Draws VIP purchase plans as cards. Exactly one card, the one at selectedPosition, gets the selected
 * background, and each card shows its price, its struck-through original price, its name and its
 * remark.
 */
package zhao.fenbei.ceshi.adapter

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.loginAndVip.model.VipGoodsModel

class VipPayAdapter : BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_vip_pay) {
    init {
        // The first plan starts out selected, before the user taps anything.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // The item's own position is compared with selectedPosition, so a rebind after selectedPosition
        // changes swaps the two backgrounds.
        if (getItemPosition(item) == selectedPosition) {
            holder.setBackgroundResource(R.id.cardMain, R.mipmap.bg_vip_purchase_item_selected)
        } else {
            holder.setBackgroundResource(R.id.cardMain, R.mipmap.bg_vip_purchase_item_normal)
        }
        holder.setText(R.id.tvPrice, item.productPrice)

        val original: TextView = holder.getView(R.id.tvOriginPrice)
        // OR-ing in the flag keeps any existing paint flags, and applying it again on a recycled
        // view changes nothing.
        original.paintFlags = original.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.setText(R.id.tvOriginPrice, "原价:¥"+item.productOriginalPrice)
        holder.setText(R.id.tvTitle, item.productName)
        holder.setText(R.id.tvSubtitle, item.paperWork)
    }
}
