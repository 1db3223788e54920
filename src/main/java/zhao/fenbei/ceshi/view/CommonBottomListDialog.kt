/*
 * A bottom sheet that lists menu entries picked by dialogType and forwards taps to the listener.
 * Only TYPE_MORE_FUNC fills the list and sets the title. Any other type leaves the list empty and
 * keeps the layout's title. Tapping an entry does not dismiss the sheet; the listener gets the
 * dialog so it can dismiss it.
 */
package zhao.fenbei.ceshi.view

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.dialog_common_bottom_list.*
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.adapter.CommonListAdapter
import zhao.fenbei.ceshi.base.BaseBottomSheetDialog
import zhao.fenbei.ceshi.entity.CommonModel
import zhao.fenbei.ceshi.util.CommonMenuItems

/**
 * 公共底部列表弹窗
 * mContext 上下文环境
 */
class CommonBottomListDialog(var mContext: Context, var dialogType: Int = TYPE_MORE_FUNC, var onClickBottomListener: OnClickBottomListener) :
    BaseBottomSheetDialog(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_bottom_list
    }

    override fun setupViews() {
        // Stays empty for any dialogType other than TYPE_MORE_FUNC.
        var menuList = ArrayList<CommonModel>()
        when (dialogType) {
            TYPE_MORE_FUNC -> {
                tvTitle.text = "更多操作"
                // The adapter gets the shared list instance from CommonMenuItems, not a copy.
                menuList = CommonMenuItems.getMenuItems()
            }
        }
        ivClose.setOnClickListener { dismiss() }

        val adapter = CommonListAdapter(menuList)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Adds a vertical divider between rows.
        recyclerView.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
        // The callback gets this dialog and the tapped position.
        adapter.setOnItemClickListener { _, _, position ->
            onClickBottomListener.selectItem(this, position, adapter.getItem(position))
        }
    }


    interface OnClickBottomListener {
        fun selectItem(dialog: CommonBottomListDialog, position: Int, item: CommonModel)
    }

    companion object {
        const val TYPE_MORE_FUNC = 505
    }
}
