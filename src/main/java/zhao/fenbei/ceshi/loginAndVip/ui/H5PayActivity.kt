package zhao.fenbei.ceshi.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.view.ProgressWebView

/** The pay page in a web view. Leaving it hands back RESULT_OK, so the order is looked up. */
class H5PayActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(if (intent.getStringExtra("payType") == "wxpay") "微信支付" else "支付宝支付")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        setPaying(true)
        findViewById<ProgressWebView>(R.id.webView).loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    companion object {
        /** A payment was started and its result not yet known; the H5 page's loading sets it too. */
        @JvmStatic
        var isH5Loading = false

        @JvmStatic
        fun isPaying(): Boolean = isH5Loading

        @JvmStatic
        fun setPaying(paying: Boolean) {
            isH5Loading = paying
        }

        @JvmStatic
        fun createIntent(context: Context, url: String, payType: String): Intent =
            Intent(context, H5PayActivity::class.java).putExtra("url", url).putExtra("payType", payType)
    }
}
