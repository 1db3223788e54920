package zhao.fenbei.ceshi.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import zhao.fenbei.ceshi.loginAndVip.ui.VipCenterActivity

/** Covers a VIP-only figure: it says so, and a tap opens the VIP centre. */
class FuncTipsVipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        text = "开通会员查看"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#E61E1F2B"))
        setOnClickListener { VipCenterActivity.start(context) }
    }
}
