/*
 * Fills the user-centre labels once in init from UserManager's current user, and closes right away
 * when nobody is signed in.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.config.VipTypeNames

/** The user centre: who is signed in, and their VIP state. */
class UserActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_user

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户中心")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        val user = UserManager.getInstance().user ?: return finish()
        // A null nickName falls back to the account name.
        findViewById<TextView>(R.id.tvName).text = user.nickName ?: user.username
        findViewById<TextView>(R.id.tvAccount).text = "账号：" + user.username
        // A member with vipType "2" reads 季度会员; an unknown type such as "9" maps to an empty name
        // and so reads 会员.
        findViewById<TextView>(R.id.tvVip).text =
            if (UserManager.getInstance().isVip) VipTypeNames.getVipTypeName(user.vipType).ifEmpty { "会员" } else "未开通会员"
    }
}
