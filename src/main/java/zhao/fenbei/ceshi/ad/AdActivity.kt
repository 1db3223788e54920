package zhao.fenbei.ceshi.ad

import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity
import zhao.fenbei.ceshi.loginAndVip.ui.VipCenterActivity
import zhao.fenbei.ceshi.util.SharedPrefsHelper

/**
 * Base of the screens behind the ad and usage gate. No ad SDK exists, so the gate runs its
 * after-ad action at once; uses are counted per key.
 */
abstract class AdActivity : BaseActivity() {

    open fun isAdEnabled(): Boolean = false

    /** The gate before an action: the action, onAdClosed(), follows at once. */
    fun showAdBeforeAction(key: String) {
        onAdClosed()
    }

    /** The action behind the gate. */
    open fun onAdClosed() {}

    fun addUseCount(key: String) {
        addUseCount(this, key)
    }

    /** VIP users go on to onAdClosed(); others go to the VIP centre, logging in first. */
    fun openVip() {
        if (UserManager.getInstance().isVip) {
            onAdClosed()
        } else if (UserManager.getInstance().isLogin) {
            VipCenterActivity.start(this)
        } else {
            LoginIndexActivity.start(this, true)
        }
    }

    fun showVipDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("会员功能")
            .setMessage("该功能需要开通会员后使用")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("去开通") { dialog, _ ->
                dialog.dismiss()
                openVip()
            }
            .show()
    }

    companion object {
        fun addUseCount(context: Context, key: String) {
            val prefs = SharedPrefsHelper(context, "AdUseCount")
            prefs.putInt(key, prefs.getInt(key, 0) + 1)
        }
    }
}
