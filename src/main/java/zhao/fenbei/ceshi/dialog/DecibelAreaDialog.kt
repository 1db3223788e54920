/*
 * A bottom-sheet dialog for choosing one area type from a two-column grid. The adapter tracks the
 * checked cell and selectedModel mirrors it. The close and submit buttons use separate click
 * classes, which reach the private state through the companion accessors. Submit sends the current
 * choice to the listener and closes the dialog.
 */
package zhao.fenbei.ceshi.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseBottomSheetDialog
import zhao.fenbei.ceshi.entity.CommonModel
import zhao.fenbei.ceshi.entity.GridSpaceItemDecoration
import zhao.fenbei.ceshi.util.AreaDataProvider
import zhao.fenbei.ceshi.view.MaxLimitRecyclerView

class DecibelAreaDialog(
    mContext: Context,
    private val areaType: Int,
    private var listener: DecibelAreaDialog.OnAreaSelectListener?
) : BaseBottomSheetDialog(mContext) {

    /**
     * Null only until initRecyclerView runs; after that it always holds the checked grid item,
     * first item 0 and then each accepted tap.
     */
    private var selectedModel: CommonModel? = null

    interface OnAreaSelectListener {
        fun onConfirm(areaValue: String, areaContent: String)
    }

    /**
     * These accessors let the separate click listener classes read private state.
     */
    companion object {
        @JvmStatic
        fun getSelectedModel(dialog: DecibelAreaDialog): CommonModel? = dialog.selectedModel

        @JvmStatic
        fun getListener(dialog: DecibelAreaDialog): OnAreaSelectListener? = dialog.listener
    }

    override fun setupViews() {
        initRecyclerView()

        val dismissView = findViewById<ImageView>(R.id.ivClose)
        // Taps on the close button closer than 400 ms apart are ignored, so a double tap runs
        // dismiss only once.
        dismissView.setOnClickListener(DismissClickListener(dismissView, 400L, this))

        val submitView = findViewById<TextView>(R.id.tvCommit)
        submitView.setOnClickListener(SubmitClickListener(submitView, 400L, this))
    }

    private fun initRecyclerView() {
        findViewById<MaxLimitRecyclerView>(R.id.rvDecibelArea).layoutManager = GridLayoutManager(context, 2)
        findViewById<MaxLimitRecyclerView>(R.id.rvDecibelArea).addItemDecoration(GridSpaceItemDecoration(2, 14, 35))

        val itemList: ArrayList<CommonModel> = arrayListOf()
        // areaType 2 picks the alternate list; every other value, including 0 and negatives, falls
        // back to the default list.
        when (areaType) {
            2 -> {
                itemList.addAll(AreaDataProvider.getAlternateAreaList())
            }

            else -> {
                itemList.addAll(AreaDataProvider.getDefaultAreaList())
            }
        }

        val adapter = AreaAdapter(itemList)
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.updateCheckPosition(position)) {
                selectedModel = adapter.getItem(position)
            }
        }

        findViewById<MaxLimitRecyclerView>(R.id.rvDecibelArea).adapter = adapter
        // Preselects the first cell, so submitting without a tap still confirms item 0. This
        // assumes the provider list is not empty.
        adapter.updateCheckPosition(0)
        selectedModel = adapter.getItem(0)
    }

    override fun getLayoutId(): Int = R.layout.dialog_select_area
}
