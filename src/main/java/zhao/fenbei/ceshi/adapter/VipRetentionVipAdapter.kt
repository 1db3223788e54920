/*
 * Lists VIP purchase options on a retention screen. The selected row gets a checked icon and a
 * gold name, while the others get an unchecked icon and a gray name. The price is shown, and an
 * animated tag text appears only when the goods model has one. Selection state comes from
 * BaseCheckPositionAdapter and starts at the first item.
 */
package zhao.fenbei.ceshi.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.loginAndVip.model.VipGoodsModel

@Suppress("MemberVisibilityCanBePrivate")
class VipRetentionVipAdapter : BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(
        R.layout.item_vip_retention
) {
    init {
        // Preselects position 0, so the first product is highlighted before the user taps
        // anything.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // Both branches set the icon and the text color, so recycled rows never keep a stale
        // selection look.
        if (positionOf(item) == selectedPosition) {
            holder.setImageResource(R.id.cover2ImageView, R.mipmap.icon_check_true2)
            holder.setTextColor(R.id.vipName, Color.parseColor("#FFB77C2F"))
        } else {
            holder.setImageResource(R.id.cover2ImageView, R.mipmap.icon_check_false2)
            holder.setTextColor(R.id.vipName, Color.parseColor("#505050"))
        }
        holder.setText(R.id.vipName, item.accName)
        holder.setText(R.id.priceText, item.zPrice)
        val tavTextView = holder.getView<TextView>(R.id.tavTextView)
        // A null or empty zPaperWork hides the tag entirely. Otherwise the tag is shown with that
        // text.
        if (TextUtils.isEmpty(item.zPaperWork)) {
            tavTextView.visibility = View.GONE
        } else {
            tavTextView.visibility = View.VISIBLE
            tavTextView.text = item.zPaperWork
            // A fresh animation is loaded and started on every bind, so each rebind restarts it.
            val animation = AnimationUtils.loadAnimation(context, R.anim.anim_small)
            tavTextView.animation = animation
            tavTextView.animation.start()
        }
    }
}
