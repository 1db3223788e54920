/*
 * Crops a recorded video to a horizontal band of the screen with FFmpeg, plays the cropped result,
 * and saves the record. init reads the DecibelsRecordModel from the intent and calls cropVideo,
 * which shows a non-cancelable progress dialog while an RxFFmpegSubscriber follows the run. When
 * the run finishes, the model's path is switched to the output file and the player loads it. The
 * save button calls showAdBeforeAction, and saveRecord runs from onAdClosed, storing the model,
 * posting a RecordEvent and returning RESULT_OK. onDestroy releases the players and disposes the
 * subscriber if one was created.
 */
package zhao.fenbei.ceshi.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import cn.jzvd.Jzvd

import com.doris.media.picker.utils.MediaUtils
import com.github.chrisbanes.photoview.PhotoView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File

import org.greenrobot.eventbus.EventBus

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import zhao.fenbei.ceshi.entity.RecordEvent
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.view.MyJzvdStd

@SuppressLint("SetTextI18n")
class CameraPreviewActivity : AdActivity() {
    companion object {
        /**
         * height and cropY are pixel values that cropVideo divides by the real screen height, so
         * both must be measured in that screen's coordinates.
         */
        fun createIntent(context: Context, model: DecibelsRecordModel, height: Int, cropY: Int): Intent {
            return Intent(context, CameraPreviewActivity::class.java)
                    .putExtra("data", model)
                    .putExtra("height", height)
                    .putExtra("crop_y", cropY)
        }
    }

    private val viewCache = mutableMapOf<Int, View?>()

    override fun getLayoutId(): Int {
        return R.layout.activity_camera_preview
    }

    override fun isAdEnabled(): Boolean {
        return false
    }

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

    /**
     * Set in init from the intent extra; onFinish replaces its path with the cropped file, so
     * saveRecord stores the cropped video's path.
     */
    private lateinit var recordModel: DecibelsRecordModel

    /**
     * lateinit because it is created only once cropVideo passes its checks; onDestroy tests
     * isInitialized before disposing it.
     */
    private lateinit var ffmpegSubscriber: RxFFmpegSubscriber

    /**
     * Built on the first showSaveDialog call and reused after that.
     */
    private var saveVideoDialog: Dialog? = null

    private fun dismissSaveDialog() {
        saveVideoDialog?.apply {
            if (isShowing)
                dismiss()
        }
    }

    /**
     * An existing dialog is reused and shown only if hidden; otherwise it is built once. The show
     * listener resets the title and sets the bar to 0 on every show, so a later run starts from an
     * empty bar.
     */
    private fun showSaveDialog() {
        saveVideoDialog?.run {
            if (!isShowing) {
                show()
            }
            return
        }

        saveVideoDialog = Dialog(mContext, R.style.SaveProgressDialog)
        val dialog = saveVideoDialog!!
        dialog.setContentView(R.layout.dialog_save_progress)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setOnShowListener {
            dialog.findViewById<TextView>(R.id.tv_title).text = "正在处理视频"
            dialog.findViewById<ProgressBar>(R.id.pb_save).progress = 0
        }
        dialog.show()
    }

    /**
     * The callback given to setPlayCallBack calls startVideo on the same view.
     */
    private fun initVideo(videoPath: String) {
        val videoView = findViewCached(R.id.mediaPicker_video) as MyJzvdStd
        videoView.setUp(videoPath, "")
        videoView.setPlayCallBack { (findViewCached(R.id.mediaPicker_video) as MyJzvdStd).startVideo() }
        videoView.startVideoAfterPreloading()
    }

    //使用ffmpeg裁剪
    private fun cropVideo(video: String) {
        val videoFile = File(video)
        if (!videoFile.exists()) {
            Toast.makeText(this@CameraPreviewActivity, "视频文件不存在~", Toast.LENGTH_SHORT).show()
            return
        }
        // The output name carries a timestamp, so each crop writes a new file in the app's video
        // folder.
        val outputFile = App.getInstance().getVideoPath() + "/vid_" + FileUtils.getTimeStamp() + ".mp4"
        val top = intent.getIntExtra("crop_y", 0)
        val screenHeight = QMUIDisplayHelper.getRealScreenSize(mContext)[1]
        val imgHeight = intent.getIntExtra("height", 0)
        // Both ratios are fractions of the real screen height: with a screen height of 2000,
        // height 1000 and crop_y 500, heightPercent is 0.5 and yPercent is 0.25.
        val heightPercent = imgHeight * 1F / screenHeight
        val yPercent = top * 1F / screenHeight

        // A missing height extra defaults to 0, which ends the screen here before any dialog or
        // FFmpeg work starts.
        if (imgHeight <= 0) {
            Toast.makeText(this@CameraPreviewActivity, "视频异常，请重新拍摄~", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        showSaveDialog()
        // onFinish and onError wrap their work in runOnUiThread, so the dialog, model and player
        // are changed on the main thread.
        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                runOnUiThread {
                    dismissSaveDialog()
                    recordModel.path = outputFile
                    initVideo(outputFile)
                }
            }

            override fun onError(message: String) {
                runOnUiThread {
                    dismissSaveDialog()
                    Toast.makeText(this@CameraPreviewActivity, "视频异常，请稍后再试~", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(progress: Int, ut: Long) {
                saveVideoDialog?.apply {
                    // Progress values of 0 or less leave the reset title and bar untouched.
                    if (isShowing && progress > 0) {
                        this.findViewById<TextView>(R.id.tv_title).text = "正在处理 $progress%"
                        this.findViewById<ProgressBar>(R.id.pb_save).progress = progress
                    }
                }
            }

            override fun onCancel() {
            }

        }
        // 按传入的高度和上边距占屏幕高度的比例裁剪画面
        val command = "ffmpeg -i $video -vf crop=iw:ih*$heightPercent:0:ih*$yPercent $outputFile"
        // Every space-separated token becomes one argument in the array, and that includes both
        // file paths.
        val commandArray = command.split(" ")

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commandArray.toTypedArray()).subscribe(ffmpegSubscriber)

    }

    private fun saveRecord() {
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        // By this point the model's path already points at the cropped file if onFinish ran, and
        // MediaUtils.n is given that same path.
        recordModel.save()
        MediaUtils.n(mContext, recordModel.path)
        addUseCount("key_count_camera_preview")

        EventBus.getDefault().post(RecordEvent(recordModel))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Posting on the top bar runs saveRecord on the main thread after this callback returns.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        (findViewCached(R.id.topBar) as QMUITopBarLayout).post {
            saveRecord()
        }
    }

    override fun init() {
        // Without the data extra, the activity finishes and init returns before any button setup
        // or cropping.
        recordModel = intent.getParcelableExtra<DecibelsRecordModel>("data") ?: run {
            finish()
            return
        }

        (findViewCached(R.id.topBar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.ic_back_white, R.id.top_bar_left_image).setOnClickListener { finish() }
        val saveButton = (findViewCached(R.id.topBar) as QMUITopBarLayout).addRightTextButton("保存", R.id.top_bar_right_text)
        saveButton.setTextColor(Color.WHITE)
        saveButton.setOnClickListener { showAdBeforeAction("key_count_camera_preview") }
        cropVideo(recordModel.path)

        (findViewCached(R.id.photo_view) as PhotoView).visibility = View.GONE
    }

    /**
     * The isInitialized check covers screens that closed before cropVideo created a subscriber;
     * any exception from dispose is only printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
        try {
            if (::ffmpegSubscriber.isInitialized) {
                ffmpegSubscriber.dispose()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
