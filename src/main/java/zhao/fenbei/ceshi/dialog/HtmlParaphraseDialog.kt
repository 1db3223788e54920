/*
 * Bottom sheet that shows a title and an HTML-formatted explanation, rendering the markup as
 * styled text, with a debounced close button. Title and content are given when it is made.
 */
package zhao.fenbei.ceshi.dialog

import android.content.Context
import android.os.Build
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.text.Html
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseBottomSheetDialog

class HtmlParaphraseDialog(
    mContext: Context, mTitle: String, mContent: String
) : BaseBottomSheetDialog(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_html_paraphrase
    }
    private var title: String? = mTitle
    private var content: String? = mContent

    override fun setupViews() {
        findViewById<TextView>(R.id.tvHtmlTitle).text = title
        // 判空处理：空内容显示「暂无更多解释」
        if (content!!.isEmpty()) {
            findViewById<TextView>(R.id.tvHtmlContent).text = "暂无更多解释"
        } else {
            // 兼容Android7.0+和低版本Html解析
            val htmlSpanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(content)
            }
            findViewById<TextView>(R.id.tvHtmlContent).text = htmlSpanned
        }
        // 400ms防重复点击
        val ivHtmlClose = findViewById<ImageView>(R.id.ivHtmlClose)
        ivHtmlClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivHtmlClose.getLastClickTime() > 400L || ivHtmlClose is Checkable) {
                ivHtmlClose.setLastClickTime(currentTimeMillis)
                dismiss()
            }
        }
    }
}
