/*
 * Shows each item string as a file name, along with an upload-time line, in a checkable list row.
 */
package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R

class GBFileAdapter : BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_gb_file) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvFileName, item)
        holder.setText(R.id.tvTime, "文件上传日期：2023-05-21 11:32:21")
    }
}
