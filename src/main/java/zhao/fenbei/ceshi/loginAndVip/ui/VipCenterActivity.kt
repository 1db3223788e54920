package zhao.fenbei.ceshi.loginAndVip.ui

import android.content.Context
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity

/** The VIP centre. */
class VipCenterActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_vip_center

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("会员中心")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity<VipCenterActivity>()
        }
    }
}
