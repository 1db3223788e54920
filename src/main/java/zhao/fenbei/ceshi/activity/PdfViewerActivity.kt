/*
 * Displays one PDF from the "gbfile" asset folder, named by the "file_name" extra, for logged-in
 * users. Because the viewer loads from a File, init copies the asset into the cache directory and
 * then configures pdfView to load that copy. An earlier copy whose size matches is reused instead
 * of being copied again. Failures at any step are only logged, which leaves the view empty. Page
 * changes update the window title, and the back control finishes the screen through a debounced
 * listener.
 */
package zhao.fenbei.ceshi.activity

import android.content.Context
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Checkable
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.activity_pdf_viewer.*
import org.jetbrains.anko.startActivity
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity

class PdfViewerActivity : AdActivity() {
    private val TAG = "PdfViewerActivity"
    private var fileName = ""

    companion object {
        fun start(mContext: Context, fileName: String) {
            // 登录拦截：未登录跳转登录页
            if (UserManager.getInstance().isLogin()) {
                mContext.startActivity<PdfViewerActivity>("file_name" to fileName)
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pdf_viewer

    override fun init() {
        // 获取当前的Intent
        val intent: Intent? = getIntent()

        // 如果Intent不为空，则尝试读取传递的数据
        if (intent != null) {
            // A missing extra falls back to the empty string, so the title and asset path are
            // still built.
            fileName = intent.getStringExtra("file_name")?:""
        }

        topBar.setTitle(fileName)
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(DebounceClickListener(backButton, 400, this))


        val assetPath = "gbfile/$fileName"
        Log.d(TAG, "--------------" + assetPath);  // 添加日志，检查传递的assetPath

        // 加载 assets 文件夹中的 PDF 文件（先复制到缓存目录）
        loadPdfFromAsset(assetPath)
    }

    // 检查并复制 assets 文件夹中的 PDF 到应用的缓存目录
    private fun copyAssetToCache(assetFileName: String): File? {
        try {
            val inputStream = assets.open(assetFileName)
            // Only the last path segment is kept, so "gbfile/a.pdf" is cached as cacheDir/a.pdf.
            val cacheFile = File(cacheDir, assetFileName.substringAfterLast("/"))  // 获取文件名
            // 确保复制出来的文件是有效的
            if (cacheFile.exists() && cacheFile.length() == inputStream.available().toLong()) {
                inputStream.close()
                return cacheFile
            }

            val outputStream = FileOutputStream(cacheFile)
            // Copies in 4 KB chunks until read returns -1, writing only the bytes actually read
            // each time.
            val buffer = ByteArray(1024 * 4)
            var length: Int
            while (inputStream.read(buffer).also { length = it } != -1) {
                outputStream.write(buffer, 0, length)
            }

            inputStream.close()
            outputStream.flush()
            outputStream.close()

            return cacheFile
        } catch (e: IOException) {
            Log.e(TAG, "复制文件失败", e)
            // A null result makes loadPdfFromAsset log the failure and skip loading.
            return null
        }
    }

    // 加载PDF文件到PDFView
    private fun loadPdf(file: File) {
        pdfView.fromFile(file)
            .defaultPage(0)
            .onPageChange { page, pageCount ->
                // 页面更改时的回调，更新标题显示当前页数
                updateTitle(page, pageCount)
            }
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .scrollHandle(DefaultScrollHandle(this)) // 设置滚动条
            .enableAnnotationRendering(false)
            .password(null)
            .pageFitPolicy(FitPolicy.WIDTH) // 设置适应宽度的策略
            .load()
    }

    private fun updateTitle(page: Int, pageCount: Int) {
        // 可选：更新标题显示当前页数
        setTitle("第 ${page + 1} 页 / 共 $pageCount 页")
    }

    // 加载 assets 文件夹中的 PDF 文件
    private fun loadPdfFromAsset(assetFileName: String) {
        try {
            val cacheFile = copyAssetToCache(assetFileName)
            if (cacheFile != null) {
                loadPdf(cacheFile)
            } else {
                Log.e(TAG, "无法加载PDF文件: $assetFileName")
            }
        } catch (e: Exception) {
            // This broad catch also covers exceptions thrown while the viewer is set up in
            // loadPdf.
            Log.e(TAG, "加载PDF失败", e)
        }
    }

    /**
     * Accepts a click only when more than interval ms have passed since ViewClickUtils' last recorded
     * click for the target, or when the target is Checkable. An accepted click records the time
     * and finishes the activity.
     */
    class DebounceClickListener internal constructor(
        private val target: View,
        private val interval: Long,
        private val activity: PdfViewerActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now - target.getLastClickTime() > interval || target is Checkable) {
                target.setLastClickTime(now)
                activity.finish()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        pdfView.recycle()
    }
}
