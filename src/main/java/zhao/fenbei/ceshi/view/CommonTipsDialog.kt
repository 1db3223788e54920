/*
 * A two-button confirmation dialog at three quarters of the screen width that cannot be cancelled
 * by back-press or outside touch. The title, texts and colors come from the constructor, with
 * defaults for all but content. Each button calls its listener method with the dialog and then
 * dismisses it. doLeftEvent has an empty default body, so a listener only has to handle the right
 * button.
 */
package zhao.fenbei.ceshi.view

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.dialog_common_tips.*
import zhao.fenbei.ceshi.R

/**
 * leftTextColor and rightTextColor are color resource ids, turned into colors through
 * ContextCompat.
 */
class CommonTipsDialog(
    context: Context,
    private var title: String = "提示",
    private var content: String,
    private var leftText: String = "取消",
    @ColorRes private var leftTextColor: Int = R.color.black,
    private var rightText: String = "确认",
    @ColorRes private var rightTextColor: Int = R.color.black,
    private var mListener: TipListener?
) : Dialog(context, R.style.CommonDialog) {

    private fun initViewAndData() {
        tvTitle.text = title
        tvContent.text = content
        tvLeftBtn.text = leftText
        tvLeftBtn.setTextColor(ContextCompat.getColor(context, leftTextColor))
        tvRightBtn.text = rightText
        tvRightBtn.setTextColor(ContextCompat.getColor(context, rightTextColor))

        tvLeftBtn.setOnClickListener {
            // The listener runs before dismiss, so it sees the dialog still showing.
            mListener?.doLeftEvent(this)
            dismiss()
        }

        tvRightBtn.setOnClickListener {
            mListener?.doRightEvent(this)
            dismiss()
        }
    }

    private fun setWidth() {
        val mWindowManager = window?.windowManager
        val mDisplay = mWindowManager?.defaultDisplay
        val lp = window?.attributes
        var size = Point()
        mDisplay?.getSize(size)
        // A 720 px wide display gives a 540 px dialog.
        lp?.width = (size.x * 0.75).toInt()
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_tips)
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Called after setContentView so the synthetic view fields are already inflated.
        initViewAndData()
    }

    companion object {
        /**
         * Uses the constructor's defaults; content and listener have none, so a caller that skips
         * earlier defaults must name them.
         */
        fun showDialog(
            context: Context,
            title: String = "提示",
            content: String,
            leftText: String = "取消",
            @ColorRes leftTextColor: Int = R.color.black,
            rightText: String = "确认",
            @ColorRes rightTextColor: Int = R.color.black,
            listener: TipListener?
        ) {
            val dialog = CommonTipsDialog(context, title, content, leftText, leftTextColor, rightText, rightTextColor, listener)
            dialog.show()
        }
    }

    interface TipListener {
        //右侧按钮触发动作
        fun doRightEvent(dialog: CommonTipsDialog)

        //左侧按钮触发动作
        fun doLeftEvent(dialog: CommonTipsDialog) {
        }
    }

}
