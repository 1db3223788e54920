package zhao.fenbei.ceshi.activity

import org.jetbrains.anko.startActivity
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity

/** Opens the main screen and closes: there is no ad to show before it. */
class LauncherActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_start

    override fun init() {
        startActivity<MainActivity>()
        finish()
    }
}
