/*
 * Takes a recorded video passed in through the intent, crops it vertically with FFmpeg while a
 * progress dialog is shown, and then plays the cropped file. init checks the record and starts
 * cropVideo. The subscriber's onFinish points the record's filePath at the cropped output and
 * hands it to initVideo. mRecordModel is shared state: saveRecord persists whatever path it holds
 * at that moment, so a save before cropping finishes keeps the original path. onDestroy releases
 * the players and disposes the stored subscriber.
 */
package zhao.fenbei.ceshi.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cn.jzvd.Jzvd
import com.doris.media.picker.utils.MediaUtils
import com.github.chrisbanes.photoview.PhotoView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import org.greenrobot.eventbus.EventBus
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.dialog.ProgressDialog
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.FuncSwitchUtils
import zhao.fenbei.ceshi.view.MyJzvdStd
import java.io.File
import java.util.LinkedHashMap

/**
 * 相机录屏
 */
@SuppressLint("SetTextI18n")
class CameraPreviewNewActivity : AdActivity() {

    companion object {
        /**
         * The extra keys here must match those read in init and cropVideo. height and crop_y feed
         * the crop ratios, and the model is read back with getSerializableExtra.
         */
        fun createIntent(context: Context, model: DecibelHistoryModel, height: Int, y: Int): Intent {
            return Intent(context, CameraPreviewNewActivity::class.java).apply {
                putExtra("data", model)
                putExtra("height", height)
                putExtra("crop_y", y)
            }
        }
    }

    private lateinit var mRecordModel: DecibelHistoryModel
    /**
     * Created lazily by showSaveVideoDialog and reused afterwards, so this screen has at most one
     * progress dialog.
     */
    private var mSaveVideoDialog: ProgressDialog? = null
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    override fun init() {
        val data = intent.getSerializableExtra("data")
        // A missing extra (null) also fails this check, so the screen closes without cropping.
        if (data !is DecibelHistoryModel) {
            finish()
            return
        }
        mRecordModel = data
        val backButton = (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton()
        backButton.setOnClickListener(BackClickListener(backButton, 400, this))
        (findCachedView(R.id.topBar) as QMUITopBarLayout).addRightTextButton("保存", R.id.top_bar_right_text_btn).run {
            setTextColor(Color.WHITE)
            setOnClickListener(SaveClickListener(this, 400, this@CameraPreviewNewActivity))
        }
        cropVideo(data.filePath)
        (findCachedView(R.id.photo_view) as PhotoView).visibility = View.GONE
    }

    /**
     * 裁剪视频
     */
    private fun cropVideo(path: String) {
        val videoFile = File(path)
        if (!videoFile.exists()) {
            Toast.makeText(this, "视频文件不存在~", Toast.LENGTH_SHORT).show()
            return
        }

        // The output goes to the app's video folder under a name built from
        // FileUtils.getTimeStamp.
        val savePath: String = App.getInstance().getVideoPath() + "/测分贝_v" + FileUtils.getTimeStamp() + ".mp4"
        val y = intent.getIntExtra("crop_y", 0)
        val cutHeight = QMUIDisplayHelper.getRealScreenSize(mContext)[1]
        val height = intent.getIntExtra("height", 0)
        // Both ratios divide by the screen height from QMUIDisplayHelper.getRealScreenSize.
        // Example: height 600, crop_y 300 and a divisor of 1200 give scx 0.5 and scy 0.25, so a
        // 1920-pixel-tall input is cropped to 960 rows starting at row 480, keeping its full width.
        val scx = height * 1.0f / cutHeight
        val scy = y * 1.0f / cutHeight
        // This check runs after the ratios are computed; a non-positive height ends the screen
        // before any dialog or FFmpeg work starts.
        if (height <= 0) {
            Toast.makeText(this, "视频异常，请重新拍摄~", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        showSaveVideoDialog()
        val subscriber = object : RxFFmpegSubscriber() {
            // Posted to the UI thread because the dialog and the player are touched here; the
            // record's path is updated before playback so that a later save stores the cropped
            // file.
            override fun onFinish() {
                runOnUiThread {
                    dismissSaveVideoDialog()
                    mRecordModel.filePath = savePath
                    initVideo(savePath)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                mSaveVideoDialog?.also {
                    // Updates only while the dialog is visible and the progress is positive, so
                    // zero or negative reports leave the title unchanged.
                    if (it.isShowing && progress > 0) {
                        it.findViewById<TextView>(R.id.tv_title).text = "正在处理 ${progress}%"
                        it.setProgress(progress)
                    }
                }
            }

            override fun onCancel() {

            }

            // On error the record keeps its original path, so saving still stores the uncropped
            // video.
            override fun onError(message: String?) {
                runOnUiThread {
                    dismissSaveVideoDialog()
                    Toast.makeText(this@CameraPreviewNewActivity, "视频异常，请稍后再试~", Toast.LENGTH_SHORT).show()
                }
            }
        }
        mRxFFmpegSubscriber = subscriber
        // The command is split on single spaces into the argument array. The crop keeps the input
        // width (iw), sets the height to ih*scx, and uses offsets x=0 and y=ih*scy.
        val commands = "ffmpeg -i $path -vf crop=iw:ih*$scx:0:ih*$scy $savePath".split(" ")
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands.toTypedArray())
            .subscribe(subscriber)
    }


    /**
     * 初始化视频
     */
    private fun initVideo(path: String) {
        (findCachedView(R.id.mediaPicker_video) as MyJzvdStd).setUp(path, "")
        (findCachedView(R.id.mediaPicker_video) as MyJzvdStd).setPlayCallBack {
            (findCachedView(R.id.mediaPicker_video) as MyJzvdStd).startVideo()
        }
        (findCachedView(R.id.mediaPicker_video) as MyJzvdStd).startVideoAfterPreloading()
    }

    private fun showSaveVideoDialog() {
        val dialog = mSaveVideoDialog
        if (dialog != null) {
            if (dialog.isShowing.not()) dialog.show()
        } else {
            mSaveVideoDialog = ProgressDialog(mContext, "正在处理")
            mSaveVideoDialog!!.show()
        }
    }

    private fun dismissSaveVideoDialog() {
        mSaveVideoDialog?.also {
            if (it.isShowing) it.dismiss()
        }
        hideLoading()
    }

    /**
     * 保存
     */
    private fun saveRecord() {
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        mRecordModel.save()
        MediaUtils.n(
            mContext, mRecordModel.filePath
        )
        FuncSwitchUtils.recordFuncUse("funcCameraPreview")
        EventBus.getDefault()
            .post(
                EventBusBean(
                    10003,
                    "video"
                )
            )
        setResult(Activity.RESULT_OK)
        finish()
    }

    internal fun onSaveClick(funcKey: String) {
        showAdBeforeAction(funcKey)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        (findCachedView(R.id.topBar) as QMUITopBarLayout).post { saveRecord() }
    }


    override fun getLayoutId(): Int = R.layout.activity_camera_preview_new

    override fun isAdEnabled(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases all Jzvd players and then disposes the crop subscriber; a failure to dispose is
        // printed and swallowed so that destruction still completes.
        Jzvd.releaseAllVideos()
        try {
            mRxFFmpegSubscriber?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Memoises findViewById per id; only non-null results are stored, so a missing view is
     * searched for again on every call.
     */
    fun findCachedView(resId: Int): View? {
        var v = viewCache[resId]
        if (v == null) {
            v = findViewById(resId)
            if (v != null) viewCache[resId] = v
        }
        return v
    }
}
