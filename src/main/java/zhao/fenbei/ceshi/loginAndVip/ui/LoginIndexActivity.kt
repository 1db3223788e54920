package zhao.fenbei.ceshi.loginAndVip.ui

import android.content.Context
import org.jetbrains.anko.startActivity
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity

/** The way into sign-in: it opens the SMS-code sign-in, passing on whether a purchase follows. */
class LoginIndexActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_start

    override fun init() {
        startActivity<LoginCodeActivity>("isBuy" to intent.getBooleanExtra("isBuy", false))
        finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, isBuy: Boolean) {
            context?.startActivity<LoginIndexActivity>("isBuy" to isBuy)
        }
    }
}
