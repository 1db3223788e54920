/*
 * Shows a bottom sheet with a title and an explanation, using a fixed placeholder text when the
 * explanation is empty. The close icon dismisses the dialog through a listener that ignores
 * repeated taps, checking per-view timestamps kept by ViewClickUtils.
 */
package zhao.fenbei.ceshi.dialog

import android.content.Context
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseBottomSheetDialog

class NounParaphraseDialog(
    mContext: Context, mTitle: String, mContent: String
) : BaseBottomSheetDialog(mContext) {

    private var title = mTitle
    private var content = mContent

    override fun getLayoutId(): Int {
        return R.layout.dialog_noun_paraphrase
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTitle)!!.text = title
        findViewById<TextView>(R.id.tvContent)!!.text = if (content.isEmpty()) "暂无更多解释" else content
        // The same close icon is both the click target and the key under which ViewClickUtils stores
        // the last tap time.
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener(
            DebouncedCloseListener(
                findViewById<ImageView>(R.id.ivClose)!!, 400, this
            )
        )
    }

    class DebouncedCloseListener(
        private val view: View, private val interval: Long, private val dialog: NounParaphraseDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // A tap counts only if more than interval ms passed since the last recorded tap on
            // this view. With 400, taps at 1000 and 1300 ms are 300 ms apart, so the second is
            // ignored. Checkable views skip the wait.
            if (currentTime - view.getLastClickTime() > interval || view is Checkable) {
                view.setLastClickTime(currentTime)
                dialog.dismiss()
            }
        }
    }
}
