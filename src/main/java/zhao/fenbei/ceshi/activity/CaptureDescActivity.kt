/*
 * Shows a capture intro screen with a list of sample evaluations and a button that calls openVip
 * when ClickThrottle does not flag the tap. After an ad closes, it passes a usage text and the
 * camera, record audio and write storage permissions to h_2.c along with a callback. When that
 * callback's b runs, it opens CameraActivity with the params_type extra and finishes this screen.
 */
package zhao.fenbei.ceshi.activity

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.doris.media.picker.utils.i.h_2
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import org.jetbrains.anko.startActivity

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.adapter.CaptureEvaluateAdapter
import zhao.fenbei.ceshi.util.ClickThrottle
import zhao.fenbei.ceshi.util.SampleData

class CaptureDescActivity : AdActivity() {
    private lateinit var evaluateAdapter: CaptureEvaluateAdapter
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Caches each view found by id; a null lookup is never stored, so a missing id is searched
     * again on every call.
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

    override fun onAdClosed() {
        super.onAdClosed()
        (findViewCached(R.id.tvOpenVip) as ImageView).post { // 检查所需权限
            h_2.c(this@CaptureDescActivity, "用于实时测量当前环境分贝和保存当前测量数据。", object : h_2.a {
                override fun b() {
                    // Defaults to 1 when the screen was launched without a params_type extra.
                    val type = intent.getIntExtra("params_type", 1)
                    CameraActivity.startWithType(mContext, type)
                    finish()
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_capture_desc
    }

    override fun init() {
        (findViewCached(R.id.topBar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.ic_back_white, R.id.top_bar_left_image).setOnClickListener { finish() }
        (findViewCached(R.id.topBar) as QMUITopBarLayout).setTitle("拍摄取证").setTextColor(Color.WHITE)
        initEvaluateList()
        initVipButton()
    }

    private fun initEvaluateList() {
        evaluateAdapter = CaptureEvaluateAdapter()
        (findViewCached(R.id.rvEvaluate) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewCached(R.id.rvEvaluate) as RecyclerView).adapter = evaluateAdapter
        val models = SampleData.getEvaluateModels()
        evaluateAdapter.setList(models)
    }

    private fun initVipButton() {
        (findViewCached(R.id.tvOpenVip) as ImageView).setOnClickListener {
            // Taps for which ClickThrottle.isFastClick returns true are dropped before openVip.
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            openVip()
        }
    }

    companion object {
        /**
         * Stores paramsType as the params_type extra, which the callback in onAdClosed reads back.
         */
        fun start(context: Context, paramsType: Int) {
            context.startActivity<CaptureDescActivity>("params_type" to paramsType)
        }
    }
}
