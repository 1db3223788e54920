/*
 * Fills each saved report row with the report name, creation time and location, and also
 * implements LoadMoreModule.
 */
package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.entity.ReportListModel

class DecibelReportAdapter : BaseCheckPositionAdapter<ReportListModel, BaseViewHolder>(R.layout.item_decibel_report), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ReportListModel) {
        holder.setText(R.id.tvFileName, item.reportName)
        holder.setText(R.id.tvDate, item.createTime)
        holder.setText(R.id.tvAddress, item.location)
    }
}
