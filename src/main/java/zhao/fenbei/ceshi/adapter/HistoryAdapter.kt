/*
 * Fills a history row with the recording's file name, date and address.
 */
package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.util.FileUtils

class HistoryAdapter : BaseCheckPositionAdapter<DecibelHistoryModel, BaseViewHolder>(R.layout.item_decibel_history), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: DecibelHistoryModel) {
        // The row shows what FileUtils.getFileName returns for the stored path, not the full path.
        holder.setText(R.id.tvFileName, FileUtils.getFileName(item.filePath))
        holder.setText(R.id.tvDate, item.date)
        holder.setText(R.id.tvAddress, item.address)
    }
}
