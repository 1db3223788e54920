/*
 * Binds chat-style messages into a list, using one layout for left-side bubbles and another for
 * right-side bubbles. The layout is picked by each CaptureEvaluateModel's itemType. Both kinds
 * fill the same text and avatar views.
 */
package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.entity.CaptureEvaluateModel

/**
 * Starts with no data. Items are supplied later through the base adapter.
 */
class CaptureEvaluateAdapter : BaseMultiItemQuickAdapter<CaptureEvaluateModel, BaseViewHolder>(null) {

    /**
     * Only these two itemType values have a layout, so a model with any other type has no view to
     * bind into.
     */
    init {
        addItemType(CaptureEvaluateModel.TYPE_LEFT, R.layout.item_chat_left)
        addItemType(CaptureEvaluateModel.TYPE_RIGHT, R.layout.item_chat_right)
    }

    override fun convert(holder: BaseViewHolder, item: CaptureEvaluateModel) {
        // The two branches bind the same fields. Only the inflated layout differs between them.
        when (item.itemType) {
            CaptureEvaluateModel.TYPE_LEFT -> {
                holder.setText(R.id.tv_content, item.content)
                holder.setImageResource(R.id.img_head, item.head)
            }
            CaptureEvaluateModel.TYPE_RIGHT -> {
                holder.setText(R.id.tv_content, item.content)
                holder.setImageResource(R.id.img_head, item.head)
            }
        }
    }
}
