/*
 * Shows a decibel measurement report in a WebView and turns it into a PDF that the user can save
 * or share. init loads a bundled HTML page, and when the page finishes loading, loadReport fetches
 * the report by measureId and passes it to the page's loadReport1 function. The save and share
 * buttons both go through saveOrShareReport, which either reuses the existing PDF or asks the page
 * to render itself as an image through downloadReportAsImage. The rendered image comes back as an
 * EventBus event with tag 10004. doEvent converts it to a PDF, then saves or shares it according
 * to shareMode, which the last button press set.
 */
package zhao.fenbei.ceshi.activity

import android.annotation.SuppressLint
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.lifeOnMain

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.entity.ReportDetailResp
import zhao.fenbei.ceshi.entity.ReportListModel
import zhao.fenbei.ceshi.entity.WebAppInterface
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.util.AssetUtils
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.ImageUtil
import zhao.fenbei.ceshi.util.FileShareUtils
import zhao.fenbei.ceshi.view.ProgressWebView

@SuppressLint("all")
class ReportWebActivity : AdActivity() {

    /**
     * Path of the most recently generated PDF. It stays empty until doEvent builds one, and
     * saveOrShareReport reuses it only when pdfReady is set and the file still exists.
     */
    private var pdfPath: String = ""
    /**
     * Carries the save-or-share choice across the asynchronous round trip, from the button press
     * to the image event that doEvent handles.
     */
    private var shareMode = false


    companion object {
        /**
         * Passes the report as the "model" extra, which init reads back and requires to be a
         * ReportListModel.
         */
        fun start(context: Context, bean: ReportListModel) {
            context.startActivity<ReportWebActivity>("model" to bean)
        }
    }

    private lateinit var mReportModel: ReportListModel

    private fun loadReport() {
        // Runs from the page-finished listener, so loadReport1 is already defined in the page when
        // the script is evaluated. lifeOnMain(this) ties the request to this activity's lifecycle and
        // delivers on the main thread, where the web view is touched.
        RxHttp.get("/api/noise/getReport")
            .add("appid", AppConfig.APP_ID_MD5)
            .add("measureId", mReportModel.measureId)
            .asClass(ReportDetailResp::class.java)
            .lifeOnMain(this)
            .subscribe({
                hideLoading()
                // A 200 code is not enough on its own: a report with an empty measurementId is
                // also treated as a failure and shows the server message.
                if (it.code == 200 && it.data.measurementId.isNotEmpty()) {
                    val gson = Gson()
                    val json = gson.toJson(it.data)
                    // Encoding the JSON string a second time quotes and escapes it, so loadReport1
                    // receives a string argument. For example, {"a":1} becomes "{\"a\":1}".
                    val jsonLiteral = gson.toJson(json)

                    findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("loadReport1($jsonLiteral)") { value ->
                    }
                    hideLoading()
                } else {
                    hideLoading()
                    Toast.makeText(this, "获取报告失败：" + it.msg, Toast.LENGTH_SHORT).show()
                }
            }, {
                hideLoading()
                Toast.makeText(this, "获取报告失败：" + it.message, Toast.LENGTH_SHORT).show()
            })
    }

    private fun saveOrShareReport(isShare: Boolean) {
        shareMode = isShare
        // All three checks must pass to skip rendering. Otherwise the page renders the report
        // again, and the result arrives later through doEvent.
        if (pdfReady && pdfPath.isNotEmpty() && File(pdfPath).exists()) {
            if (shareMode) FileShareUtils.shareFile(mContext, pdfPath, "application/pdf", "报告") else showTip(
                findViewById<QMUITopBarLayout>(R.id.topBar),
                "已保存,可前往:Documents/" + getString(R.string.app_name) + "查看",
            )
        } else {
            // The loading indicator stays visible until doEvent finishes handling the rendered
            // image.
            showLoading()
            findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("downloadReportAsImage()") { value ->
            }
        }
    }


    /**
     * Becomes true only in the success callback of the PDF conversion.
     */
    private var pdfReady = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // Only tag 10004 is handled; events with other tags are ignored.
        when (event.tag) {
            10004 -> {
                // object1 is expected to hold a PNG data URL. The data:image/png;base64, prefix is
                // removed before the image is decoded.
                if (event.object1 == null) {
                    hideLoading()
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未获取到pdf(01)")
                    return
                }
                try {
                    //得到图片
                    val image = ImageUtil.decodeBase64Image(
                        event.object1.toString().replace("data:image/png;base64,", "",)
                    )
                    if (image == null) {
                        hideLoading()
                        showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未获取到pdf(02)")
                        return
                    } else {
                        //生成pdf并保存/分享
                        val pdfFile =
                            App.getInstance().pdfDir + "/报告" + FileUtils.getTimeStamp() + ".pdf"
                        // Stored before conversion starts, so the success callback shares or
                        // reports the file that was just written; until then no PDF is ready.
                        pdfPath = pdfFile
                        pdfReady = false
                        AssetUtils.convertBitmapsToPdf(
                            listOf(image),
                            pdfFile,
                            success = {
                                pdfReady = true
                                if (shareMode) FileShareUtils.shareFile(mContext, pdfPath, "application/pdf", "报告") else showTip(
                                    findViewById<QMUITopBarLayout>(R.id.topBar),
                                    "已保存至:Documents/" + getString(R.string.app_name),
                                )
                            },
                            error = {
                                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "操作失败:" + it)
                            }
                        )
                    }
                } catch (e: Exception) {
                    // Decoding or conversion failures are reported in the top bar instead of
                    // crashing the activity.
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "操作失败:" + e.message)
                }
                hideLoading()
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_report_web

    override fun init() {
        // If the extra is missing or of another type, the screen closes with a toast and
        // mReportModel is never touched.
        val bean = intent.getSerializableExtra("model")
        if (bean !is ReportListModel) {
            Toast.makeText(this, "未获取到报告", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        mReportModel = bean
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("分贝检测报告单")
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        // Ignores repeated clicks within 400 ms
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view would skip the interval check. The back image button relies on
            // lastClickTime to debounce.
            if (currentTimeMillis - backButton.getLastClickTime() > 400L || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
        val webView = findViewById<ProgressWebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // Page scripts can reach WebAppInterface under the name AndroidJs.
        webView.addJavascriptInterface(WebAppInterface(mContext), "AndroidJs")
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.apply {
            // loadReport runs every time a page finishes loading, after the loading indicator
            // below has been shown.
            setOnPageFinishedListener {
                loadReport()
            }
        }
        showLoading("正在加载")
        // The report page is loaded from the app's assets, not from the network.
        webView.loadUrl("file:///android_asset/decibel_report.html")

        val saveButton = findViewById<TextView>(R.id.tvSaveFile)
        saveButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same 400 ms debounce as the back button; this one leads to a save, with shareMode
            // false.
            if (currentTimeMillis - saveButton.getLastClickTime() > 400L || saveButton is Checkable) {
                saveButton.setLastClickTime(currentTimeMillis)
                saveOrShareReport(false)
            }
        }

        val shareButton = findViewById<TextView>(R.id.tvShareFile)
        shareButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Leads to a share, with shareMode true, using the same debounce.
            if (currentTimeMillis - shareButton.getLastClickTime() > 400L || shareButton is Checkable) {
                shareButton.setLastClickTime(currentTimeMillis)
                saveOrShareReport(true)
            }
        }
    }

}
