/*
 * Shows an image file passed by path, sized to fit its view, and lets the user save a copy of it
 * or share it, along with a record model passed in the same intent. init reads the "path" and
 * "data" extras, decodes the bitmap on a worker thread and resizes the view on the UI thread. The
 * save and share clicks store the tapped view in clickedView and call showAdBeforeAction.
 * onAdClosed then posts to the top bar, which calls saveOrShare, and that method reads clickedView
 * to choose the action. A successful save updates and stores the record, posts a RecordEvent and
 * finishes with RESULT_OK.
 */
package zhao.fenbei.ceshi.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.doris.media.picker.utils.MediaUtils
import com.doris.media.picker.utils.i.h_2
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import zhao.fenbei.ceshi.entity.RecordEvent
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.FileShareUtils
import zhao.fenbei.ceshi.util.ImageUtils

class PsSaveActivity : AdActivity() {

    /**
     * Taken from the "data" extra in init; when it is missing, init finishes and returns before
     * any loading starts.
     */
    private lateinit var recordModel: DecibelsRecordModel
    /**
     * Path of the shown image, set in init from the "path" extra; it is the source for both the
     * copy and the share.
     */
    private var imagePath: String? = null
    /**
     * Remembers which button started the pending action, so saveOrShare can pick save or share
     * once the ad step ends; saveOrShare clears it after each use.
     */
    private var clickedView: View? = null
    /**
     * Set only after a successful copy; finishWithResult reads it to decide whether to report
     * RESULT_OK.
     */
    private var saved = false
    private fun onBackClick(view: View) {
        finishWithResult()
    }

    /**
     * The view is recorded only inside the b() callback given to h_2.c, so the save path starts
     * from that callback rather than from the click itself.
     */
    private fun onSaveClick(view: View) {
        h_2.c(this, "用于保存图片至本地。", object : h_2.a {
            override fun b() {
                clickedView = findViewById<View>(R.id.qtv_save)
                showAdBeforeAction("key_count_ps_save")
            }
        }, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * Unlike save, share records its view and starts the ad step directly; both buttons use the
     * same count key.
     */
    private fun onShareClick(view: View) {
        clickedView = findViewById<View>(R.id.qtv_share)
        showAdBeforeAction("key_count_ps_save")
    }

    private fun onTopBarReady() {
        saveOrShare()
    }

    /**
     * Any clickedView other than the save button, null included, takes the share branch.
     */
    private fun saveOrShare() {
        if (clickedView != findViewById<View>(R.id.qtv_save)) {
            FileShareUtils.shareImage(mActivity, imagePath)
        } else {
            showLoading("正在保存")
            // The copy runs off the UI thread, and its result comes back through runOnUiThread
            // because views, toasts and finish must be used on the UI thread.
            thread {
                // The target is a new file under App's imgPath, named by ImageUtils.jpgFileName.
                val outPath = App.getInstance().imgPath + "/" + ImageUtils.jpgFileName()
                val succ = FileUtils.copyFile(imagePath, outPath)
                FileUtils.deleteFile(imagePath)
                runOnUiThread(Runnable {
                    hideLoading()
                    if (succ) {
                        saved = true
                        MediaUtils.n(this, outPath)
                        val toast: Toast = Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT)
                        toast.show()
                        addUseCount("key_count_ps_save")

                        // The record gets the saved path before it is stored and sent in the
                        // RecordEvent, so listeners see the new location.
                        recordModel.path = outPath
                        recordModel.save()
                        EventBus.getDefault().post(RecordEvent(recordModel))
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showTip(findViewById<View>(R.id.topBar), "保存失败，请重新拍摄")
                    }
                })
            }
        }
        // This runs right after the worker starts, not after it ends; the worker never reads
        // clickedView, so clearing it here does not affect the save.
        clickedView = null
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Posting defers saveOrShare to a later pass of the main loop, after the ad-closed
        // handling has returned.
        findViewById<View>(R.id.topBar).post(Runnable { onTopBarReady() })
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("保存")
            .setTextColor(Color.WHITE)
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.drawable.topbar_value_color_back, R.id.wightback)
            .setOnClickListener { view: View -> onBackClick(view) }
        val path = intent.getStringExtra("path")
        if (path == null || path.isEmpty()) {
            finish()
        }
        recordModel = intent.getParcelableExtra("data") ?: run {
            finish()
            return
        }
        imagePath = path
        showLoading("")
        // Decoding runs on a worker thread; a null bitmap means the file could not be decoded, and
        // a tip is shown instead.
        thread {
            val bitmap: Bitmap? = BitmapFactory.decodeFile(path)
            runOnUiThread(Runnable {
                hideLoading()
                if (bitmap != null) {
                    // Posted to the ImageView so that its measured width and height are available
                    // for the ratio.
                    findViewById<ImageView>(R.id.magic_image).post(Runnable {
                        val layoutParams: ViewGroup.LayoutParams =
                            findViewById<ImageView>(R.id.magic_image).getLayoutParams()
                        val ratio = bitmap.width.toFloat() / bitmap.height
                        val viewRatio =
                            findViewById<ImageView>(R.id.magic_image).width
                                .toFloat() / findViewById<ImageView>(R.id.magic_image).height
                        // The image is fitted inside the view with its aspect ratio kept. A
                        // 1000x500 bitmap (ratio 2.0) in an 800x800 view (ratio 1.0) takes the
                        // full width, giving 800x400. A 500x1000 bitmap (ratio 0.5) takes the full
                        // height, giving 400x800.
                        if (ratio > viewRatio) {
                            layoutParams.width = findViewById<ImageView>(
                                R.id.magic_image
                            ).width
                            layoutParams.height = (findViewById<ImageView>(
                                R.id.magic_image
                            ).width / ratio).toInt()
                        } else {
                            layoutParams.width = (findViewById<ImageView>(
                                R.id.magic_image
                            ).height * ratio).toInt()
                            layoutParams.height = findViewById<ImageView>(R.id.magic_image).height
                        }
                        findViewById<ImageView>(R.id.magic_image).layoutParams = layoutParams
                        findViewById<ImageView>(R.id.magic_image).setImageBitmap(bitmap)
                    })
                } else {
                    showTip(findViewById<View>(R.id.magic_image), "图片有误")
                }
            })
        }
        findViewById<View>(R.id.qtv_save).setOnClickListener { view: View -> onSaveClick(view) }
        findViewById<View>(R.id.qtv_share).setOnClickListener { view: View -> onShareClick(view) }
    }

    /**
     * RESULT_OK is set here only when saved is true; otherwise this method sets no result before
     * delegating.
     */
    override fun finishWithResult() {
        if (saved) {
            setResult(Activity.RESULT_OK)
        }
        super.finishWithResult()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_save
    }

    override fun isAdEnabled(): Boolean {
        return false
    }
}
