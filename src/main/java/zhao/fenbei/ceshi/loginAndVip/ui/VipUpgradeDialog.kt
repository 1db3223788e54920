package zhao.fenbei.ceshi.loginAndVip.ui

import android.content.Context
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.view.CommonTipsDialog

/** Asks a non-member who leaves the permanent offer to take it after all. */
object VipUpgradeDialog {
    interface VipUpgradeListener {
        fun onUpgrade()
    }

    fun show(context: Context, listener: VipUpgradeListener) {
        CommonTipsDialog.showDialog(context, "开通永久会员", "一次开通，永久享受全部会员功能", "残忍离开", R.color.black,
            "立即开通", R.color.app_main_color, object : CommonTipsDialog.TipListener {
                override fun doRightEvent(dialog: CommonTipsDialog) = listener.onUpgrade()
            })
    }
}
