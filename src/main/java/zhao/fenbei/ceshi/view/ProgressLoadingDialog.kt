/*
 * A frameless loading dialog showing a tip text, which defaults to a wait message. It cannot be
 * cancelled unless isCancelable is true.
 */
package zhao.fenbei.ceshi.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.dialog_loading_progress.*
import zhao.fenbei.ceshi.R

class ProgressLoadingDialog(var mContext: Context, private var tipsContent: String = "请稍后...", private var isCancelable: Boolean? = false) :
    Dialog(mContext, R.style.NoFrameDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_progress)
        val params = window?.attributes
        params?.width = QMUIDisplayHelper.getScreenWidth(mContext)
        // A null isCancelable counts as false, the same as the default.
        setCanceledOnTouchOutside(isCancelable == true)
        setCancelable(isCancelable == true)
        tvTipsContent.text = tipsContent
    }
}
