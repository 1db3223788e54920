/*
 * Bottom sheet that lists decibel area types, each row showing a number, a colour swatch and a
 * name; its only interaction is a close button. setupViews builds the list through initAdapter and
 * then wires the debounced close, with the same 400 ms rule as the other dialogs.
 */
package zhao.fenbei.ceshi.dialog

import android.content.Context
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.graphics.Color
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseBottomSheetDialog
import zhao.fenbei.ceshi.entity.TypeBean
import zhao.fenbei.ceshi.util.SampleData
import zhao.fenbei.ceshi.view.MaxLimitRecyclerView

class DecibelTypeDialog(mContext: Context) : BaseBottomSheetDialog(mContext) {

    override fun getLayoutId(): Int {
       return R.layout.dialog_decibel_type
    }

    override fun setupViews() {
        initAdapter()

        // 400ms防重复点击
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivClose.getLastClickTime() > 400L || ivClose is Checkable) {
                ivClose.setLastClickTime(currentTimeMillis)
                dismiss()
            }
        }
    }

    private fun initAdapter() {
        findViewById<MaxLimitRecyclerView>(R.id.rvDecibelType).layoutManager = LinearLayoutManager(context)

        // The rows come straight from SampleData; the adapter holds this list, and the
        // dialog offers no selection or click handling on rows.
        val list = SampleData.getTypeBeans()

        val mAdapter = object : BaseQuickAdapter<TypeBean, BaseViewHolder>(R.layout.item_dialog_point_type, list) {
            override fun convert(holder: BaseViewHolder, item: TypeBean) {
                holder.setText(R.id.tvAreaCode, item.num.toString())
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
                // every TypeBean.color must be a colour string such as #RRGGBB.
                holder.setBackgroundColor(R.id.ivAreaColor, Color.parseColor(item.color))
                holder.setText(R.id.tvAreaName, item.name)
            }

        }
        findViewById<MaxLimitRecyclerView>(R.id.rvDecibelType).adapter = mAdapter
    }
}
