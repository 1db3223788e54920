/*
 * Shows the about screen: a titled top bar whose back button calls onBackPressed, a fixed version
 * label, and two customer service text lines that are filled in and shown only when
 * AppConfig.debugEnabled is true, and hidden otherwise.
 */
package zhao.fenbei.ceshi.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.qmuiteam.qmui.widget.QMUITopBarLayout

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.config.AppConfig

class AboutUsActivity : BaseActivity() {
    /**
     * Maps a view id to the view found for it, so the repeated lookups in init skip the
     * findViewById search.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view, or looks it up and caches it; a null result is never stored, so an
     * id that is not found is searched again on every call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        (findViewCached(R.id.topBar) as QMUITopBarLayout).setTitle("关于我们")
        (findViewCached(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { onBackPressed() }
        (findViewCached(R.id.tv_app_version) as TextView).text = "V2.7.5"
        // The else branch uses GONE rather than INVISIBLE, so the hidden service lines also take
        // no space in the layout.
        if (AppConfig.debugEnabled) {
            (findViewCached(R.id.tv_customer_service) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.tv_service_des) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.tv_customer_service) as TextView).text = "客服QQ: ${AppConfig.serviceQq}"
            (findViewCached(R.id.tv_service_des) as TextView).text = "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
        } else {
            (findViewCached(R.id.tv_customer_service) as TextView).visibility = View.GONE
            (findViewCached(R.id.tv_service_des) as TextView).visibility = View.GONE
        }
    }
}
