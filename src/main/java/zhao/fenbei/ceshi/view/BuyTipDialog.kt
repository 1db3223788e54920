/*
 * Shows a purchase confirmation dialog that cannot be cancelled. onCreate inflates the layout,
 * sizes the window, blocks back-press and outside-touch dismissal, and then wires the views. The
 * content text holds a purchase-agreement link that opens PrivacyActivity with 2. The open-VIP
 * button calls the listener's doBuy and then dismisses the dialog; the cancel button only
 * dismisses it.
 */
package zhao.fenbei.ceshi.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.dialog_buy_tip.*
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.activity.PrivacyActivity
import com.blankj.utilcode.util.SpanUtils

/**
 * mListener may be null; the open-VIP button then only dismisses the dialog.
 */
class BuyTipDialog(
    context: Context,
    private var mListener: TipListener?
) : Dialog(context, R.style.CommonDialog) {

    private fun initEvent() {
        /*
        * 设置协议
        * */
        setProtocolStyle()
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvOpenVip.setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
    }

    private fun setProtocolStyle() {
        val spanUtil = SpanUtils()
        spanUtil.append("我已阅读并同意")
        // The link gets the main color both as its foreground and in updateDrawState, and
        // updateDrawState also removes the underline that a ClickableSpan draws by default.
        spanUtil.append("《购买协议》").setForegroundColor(ContextCompat.getColor(context, R.color.app_main_color)).setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(context, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.app_main_color)
                ds.isUnderlineText = false
            }
        })
        tvContent.text = spanUtil.create()
        // Without LinkMovementMethod the ClickableSpan gets no taps; the transparent highlight
        // hides the pressed background.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT

    }

    private fun setWidth() {
        val mWindowManager = window?.windowManager
        val mDisplay = mWindowManager?.defaultDisplay
        val lp = window?.attributes
        var size = Point()
        mDisplay?.getSize(size)
        // A 1080 px wide display gives an 810 px dialog.
        lp?.width = (size.x * 0.75).toInt()
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_tip)
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Runs after setContentView because the synthetic view fields resolve only once the layout
        // is inflated.
        initEvent()
    }

    companion object {
        fun showDialog(context: Context, listener: TipListener?) {
            val dialog = BuyTipDialog(context, listener)
            dialog.show()
        }
    }

    interface TipListener {
        //触发购买动作
        fun doBuy()
    }

}
