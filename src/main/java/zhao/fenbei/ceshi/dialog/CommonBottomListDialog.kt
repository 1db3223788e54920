/*
 * A bottom-sheet dialog that lists choices picked by dialogType, with a close button and a
 * vertical list. Each row tap goes to the caller's listener together with the dialog and the
 * tapped model, so the caller decides whether to dismiss. Only type 505 fills the list; any other
 * type gives an empty list and the layout's default title.
 */
package zhao.fenbei.ceshi.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.adapter.CommonListAdapter
import zhao.fenbei.ceshi.base.BaseBottomSheetDialog
import zhao.fenbei.ceshi.entity.CommonModel
import zhao.fenbei.ceshi.util.CommonMenuItems

class CommonBottomListDialog(
    mContext: Context,
    private val dialogType: Int,
    private val listener: CommonBottomListDialog.OnBottomListClickListener
) : BaseBottomSheetDialog(mContext) {

    private val context: Context = mContext

    interface OnBottomListClickListener {
        fun onItemClick(dialog: CommonBottomListDialog, position: Int, model: CommonModel)
    }

    override fun setupViews() {
        // Starts empty so an unknown dialogType still builds a valid, empty adapter.
        var itemList: ArrayList<CommonModel> = arrayListOf()
        when (dialogType) {
            // 505: "more operations" list
            505 -> {
                // Title and items are set together so the heading always matches the list shown.
                findViewById<TextView>(R.id.tvTitle).text = "更多操作"
                itemList = CommonMenuItems.getMenuItems()
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        val adapter = CommonListAdapter(itemList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Tapping a row does not close the dialog; the listener gets this dialog instance and must
        // call dismiss itself if it wants to.
        adapter.setOnItemClickListener { _, _, position ->
            listener.onItemClick(this, position, adapter.getItem(position))
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_bottom_common_list
}
