/*
 * Lists the photo filters from the magicshow library. Each row shows a label and a cover image for
 * its MagicFilterType. The two overlay images are shown only on the row whose position matches the
 * selection kept by BaseCheckPositionAdapter.
 */
package zhao.fenbei.ceshi.adapter

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zero.magicshow.common.utils.b
import com.zero.magicshow.core.filter.utils.MagicFilterType

import zhao.fenbei.ceshi.R

class FilterAdapter : BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder>(
        R.layout.item_filter
) {
    override fun convert(baseViewHolder: BaseViewHolder, magicFilterType: MagicFilterType) {
        // The label comes from b.b and the cover image from b.c, each given the same filter type.
        baseViewHolder.getView<TextView>(R.id.nameTextView).text = b.b(magicFilterType)
        val itemPosition = positionOf(magicFilterType)
        baseViewHolder.setImageResource(R.id.coverImageView, b.c(magicFilterType))
        // Both overlays use the same test, so they always appear and disappear together.
        baseViewHolder.setVisible(R.id.cover1ImageView, selectedPosition == itemPosition)
        baseViewHolder.setVisible(R.id.cover2ImageView, selectedPosition == itemPosition)
    }
}
