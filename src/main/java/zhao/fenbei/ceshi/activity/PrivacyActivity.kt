/*
 * Shows one of three legal documents in a WebView, chosen by the type extra. Type 0 fetches the
 * privacy policy location from the server, 2 loads the bundled purchase agreement, and any other
 * value loads the bundled user agreement. After each page finishes loading, JavaScript calls fill
 * in the company and app names, the VIP wording for type 2, and an ad-personalization notice when
 * AdPrefs enables it. The loaded page must define those functions for the calls to have any
 * effect.
 */
package zhao.fenbei.ceshi.activity

import android.content.Context
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdPrefs
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.loginAndVip.model.ChannelIdConfig
import zhao.fenbei.ceshi.loginAndVip.model.PolicyInfoModel
import zhao.fenbei.ceshi.view.ProgressWebView

class PrivacyActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // A missing extra defaults to 0, which shows the privacy policy.
        val type = intent.getIntExtra("type", 0)
        findViewById<ProgressWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // The listener fires for whichever URL is finally loaded, including the local fallback in
        // loadPolicy, so server pages and asset pages both get the injected text.
        findViewById<ProgressWebView>(R.id.webView).setOnPageFinishedListener {
            findViewById<ProgressWebView>(R.id.webView).evaluateJavascript(
                "setCompany('" + getString(R.string.company_name) + "')",
                { value ->

                })
            findViewById<ProgressWebView>(R.id.webView).evaluateJavascript(
                "textModify('" + getString(R.string.app_name) + "')",
                { value ->
                })
            // setVipContent is sent only for the purchase agreement.
            if (type == 2) {
                findViewById<ProgressWebView>(R.id.webView).evaluateJavascript(
                    "setVipContent('噪音测试、视频取证、访问所有水印、无广告打扰')",
                    { value ->

                    })
            }

            if (AdPrefs.opNoticeState()) {
                findViewById<ProgressWebView>(R.id.webView).evaluateJavascript(
                    "setNotice('3.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')",
                    { value ->

                    })
            }
        }
        when (type) {
            0 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("隐私政策")
                loadPolicy()
            }
            2 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("购买协议")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户协议")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    /**
     * Shows a loading indicator, then asks the server for the policy page by package id and
     * channel. Code 200 loads server_url + "m/" + pageUrl; for example, pageUrl p.html gives
     * server_url followed by m/p.html. Any other code, or a request error, loads the bundled
     * privacy_policy.html. Both paths hide the indicator first.
     */
    private fun loadPolicy() {
        showLoading("加载中...")
        RxHttp.postForm("api/getPolicyInfo")
            .add("umengid", "zhao.fenbei.ceshi")
            .add("channelId", ChannelIdConfig.getValue())
            .asParser(PolicyInfoParser()).`as`(RxLife.asOnMain(this))
            .subscribe({
                hideLoading()
                println("onNext: $it")
                if (it.code == 200) {
                    findViewById<ProgressWebView>(R.id.webView).loadUrl(getString(R.string.server_url) + "m/${it.obj.pageUrl}")
                } else {
                    findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")
                }
            }, {
                hideLoading()
                println("onError: ${it.printStackTrace()}")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")
            })
    }

    /**
     * Takes PolicyInfoModel as SimpleParser's type argument, so the response is parsed into that
     * model.
     */
    class PolicyInfoParser : SimpleParser<PolicyInfoModel>()

    companion object {
        /**
         * A null context is ignored; type travels as the "type" extra that init reads.
         */
        @JvmStatic
        fun start(context: Context?, type: Int) {
            if (context == null) {
                return
            }
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }
}
