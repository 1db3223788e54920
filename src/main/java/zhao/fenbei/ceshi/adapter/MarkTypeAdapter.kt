/*
 * Shows the mark levels from SampleData.getLevels() as icons. Each icon is found by resource name
 * at bind time. A check mark appears only on the selected position.
 */
package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.util.SampleData

class MarkTypeAdapter : BaseCheckPositionAdapter<Any, BaseViewHolder>(
        R.layout.item_mark_type,
        SampleData.getLevels()
) {
    override fun convert(holder: BaseViewHolder, o: Any) {
        // Items must be Numbers, and the cast throws for any other type.
        bindMarkIcon(holder, (o as Number).toInt())
    }

    protected fun bindMarkIcon(holder: BaseViewHolder?, i: Int) {
        val resources = context.resources
        val icon = String.format("item_mark%d", i)
        // For example, level 3 resolves "item_mark3" in mipmap. getIdentifier returns 0 when no
        // such resource exists.
        val res = resources.getIdentifier(icon, "mipmap", context.packageName)
        holder?.setImageResource(R.id.albumImg, res)
        holder?.setGone(R.id.checkImg, selectedPosition != positionOf(i))
    }
}
