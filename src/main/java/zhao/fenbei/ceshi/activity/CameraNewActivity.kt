/*
 * An Android screen that shows a live camera preview with a running decibel reading, and can record
 * a clip that opens in a preview screen. After permission and location handling, showCamera builds
 * the camera view and switchRecorder toggles the audio recorder, whose sound listener drives the
 * readout while isRecordingVideo is false. Pressing record runs requestCapture, then
 * handleActivityResult (request 10086), then startScreenRecord. While isRecordingVideo is true, the
 * handler polls the screen recorder's shared instance every 200 ms instead. When capture ends, the
 * filled DecibelHistoryModel goes to CameraPreviewNewActivity, and its result restarts the recorder
 * and deletes the clip unless RESULT_OK.
 */
package zhao.fenbei.ceshi.activity

import android.Manifest
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.media.AudioFormat
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout

import com.doris.media.picker.utils.i.h_2
import com.doris.media.picker.widget.LoadingView
import com.hjq.permissions.XXPermissions
import com.mask.mediaprojection.Params
import com.mask.mediaprojection.b.b
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper

import java.io.File

import kotlin.concurrent.thread

import org.jetbrains.anko.startActivity

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.entity.RecordParams
import zhao.fenbei.ceshi.util.ChronometerUtils
import zhao.fenbei.ceshi.util.DateUtil
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.FuncSwitchUtils
import zhao.fenbei.ceshi.util.LocationUtils
import zhao.fenbei.ceshi.util.NotificationHelper
import zhao.fenbei.ceshi.view.GradientProgressBar

@SuppressLint("SetTextI18n")
class CameraNewActivity : AdActivity() {

    companion object {
        /**
         * Starts this activity with the extra "params_type" set to 1.
         */
        fun start(context: Context) {
            context.startActivity<CameraNewActivity>("params_type" to 1)
        }
    }

    /**
     * Stays null until the block posted in showCamera runs, which is why the switch button and
     * onDestroy reach it through safe calls.
     */
    private var cameraView: MagicCameraView2? = null
    private var isPairCallBack = false
    private var recordStartTime: Long = 0

    private var isCalcAddress = false

    override fun getLayoutId(): Int {
        return R.layout.activity_log_measure_camera
    }

    private lateinit var mTurnCameraPreview: ActivityResultLauncher<Intent>
    private var isFuncCamera = false

    // 是否正在录制视频
    private var isRecordingVideo = false
    /**
     * Both heights stay 0 until the posts in showCamera measure the laid-out views. They feed
     * videoRatio and the preview intent.
     */
    private var cameraViewHeight = 0
    private var cameraTitleHeight = 0
    /**
     * Set true by startScreenRecord, onStop and finishWithResult. Set false only by the stop branch
     * of onRecordSwitch, so the capture-finished callback opens the preview only when the record
     * button ended the capture.
     */
    private var isPause = false
    private var isCapturing = false
    /** Set when onStop stopped the recorder, for onResume to start it again. */
    private var stoppedOnStop = false

    override fun refreshPage() {
        super.refreshPage()
        // Runs only while the camera container is not yet visible, so returning with permissions
        // already shown does not add a second camera view or flip the recorder off.
        if (findViewById<ConstraintLayout>(R.id.clt_camera_view).visibility != View.VISIBLE) {
            if (hasPermission()) {
                showCamera()
                switchRecorder()
            }
        }
    }

    override fun isAdEnabled(): Boolean {
        return false
    }

    private fun hasPermission(): Boolean {
        // Needs both microphone and camera, plus either of the two storage permissions.
        return XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                && (XXPermissions.isGranted(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                || XXPermissions.isGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * 0 means no sample seen yet. The handler replaces a 0 value with the first reading.
     */
    private var minDb = 0.0f
    private var maxDb = 0.0f
    private var decibelHistory: DecibelHistoryModel = DecibelHistoryModel()
    private val timeFormat = "yyyy年MM月dd日 HH:mm"

    private var rawLevel = 10000.0f
    private val REFRESH = 0x1002
    private val interval: Long = 200

    // 录制视频时定时刷新分贝值
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == REFRESH) {
                val projectionHelper = b.e()
                rawLevel = projectionHelper.f()
                // Samples outside (0, 1000000) are skipped, which keeps db below 120. For example,
                // rawLevel 1000 gives 20·3 = 60 dB, and values under 1 give negative dB.
                if (rawLevel > 0 && rawLevel < 1000000f) {
                    val db = 20f * Math.log10(rawLevel.toDouble()).toFloat()
                    projectionHelper.g(db)
                    if (minDb == 0f || minDb > db) {
                        minDb = db
                    }
                    if (maxDb == 0f || maxDb < db) {
                        maxDb = db
                    }
                    // The average is the truncated midpoint of the extremes, not a mean of
                    // samples. With min 40.7 and max 71.9, the sum 112.6 truncates to 112, giving
                    // 56.
                    val avgDb = (maxDb + minDb).toInt() / 2
                    decibelHistory.avgDB = avgDb.toDouble()
                    decibelHistory.minDB = minDb.toDouble()
                    decibelHistory.maxDB = maxDb.toDouble()
                    // With the funcCamera switch off, the number shows "--" but the progress bar
                    // still moves.
                    findViewById<TextView>(R.id.tv_decibelCurrent1).text = if (isFuncCamera) db.toInt().toString() else "--"
                    findViewById<GradientProgressBar>(R.id.progressBar).setProgress(db)
                }
                // Reschedules even when the sample was skipped, so the loop keeps running until
                // removeMessages.
                sendEmptyMessageDelayed(REFRESH, interval)
            }
        }
    }
    private val recorder = RecordManager.getInstance()

    var address = ""

    /**
     * Sets MP3 output at 44100 Hz with 16-bit PCM encoding, writing into the app's cache record
     * directory. It then attaches state, error, result and data listeners.
     */
    private fun initRecording() {
        recorder.changeFormat(RecordConfig.RecordFormat.MP3)
        recorder.getRecordConfig().setSampleRate(44100)
        recorder.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT)
        recorder.changeRecordConfig(recorder.getRecordConfig())
        recorder.init(App.getContext(), false)
        recorder.changeFormat(RecordConfig.RecordFormat.MP3)
        recorder.changeRecordDir(App.getContext().getCacheRecordPath())
        recorder.setRecordStateListener(object : com.zlw.main.recorderlib.recorder.listener.RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState) {}
            override fun onError(error: String) {
                Log.i("testXX", "录制出错，请重试")
            }
        })
        recorder.setRecordResultListener { result ->
            Log.i("testXX", "录制结束，" + result.absolutePath)
        }
        // Ignored during capture, so the handler is the only writer of the readout and
        // decibelHistory while isRecordingVideo is true.
        recorder.setRecordSoundListener { data, dbs ->
            if (isRecordingVideo) return@setRecordSoundListener
            // Outside capture, the recorder's own statistics fill the model, including laeq and
            // peak, which the handler never sets.
            decibelHistory.avgDB = dbs.average
            decibelHistory.minDB = dbs.min
            decibelHistory.maxDB = dbs.max
            decibelHistory.laeq = dbs.laeq
            decibelHistory.peakDb = dbs.peak
            val db = dbs.current.toInt()
            findViewById<TextView>(R.id.tv_decibelCurrent1).text = if (isFuncCamera) db.toString() else "--"
            findViewById<GradientProgressBar>(R.id.progressBar).setProgress(db)
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.handleActivityResult(requestCode, resultCode, data)
        // Only request 10086 is handled. Non-null data is passed to the screen recorder's instance
        // after a 200 ms delay, then capture starts. Null data resets isRecordingVideo, tears down
        // through stopScreenRecord and k() and starts the recorder again.
        if (requestCode == 10086) {
            if (data != null) {
                findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({
                    b.e().d(requestCode, resultCode, data, true, true)
                    startScreenRecord()
                }, 200)
            } else {
                isRecordingVideo = false
                stopScreenRecord()
                b.e().k()
                // requestCapture stopped the recorder, so this toggle starts it again.
                switchRecorder()
            }
        }
    }

    private fun startScreenRecord() {
        // isPause starts true here, so a capture stopped by anything other than the record button
        // does not launch the preview.
        isPause = true
        val params = Params()
        val recordParams = RecordParams()
        // A fresh RecordParams supplies the settings: orientation 1 maps to 90 degrees and
        // anything else to 0, while fps is an index into Params.FPS_ARY.
        params.setOrientationDegree(if (recordParams.orientation == 1) 90 else 0)
        params.setFps(Params.FPS_ARY[recordParams.fps])
        params.setRatio(-1)
        params.setCodeRatio(recordParams.codeRatio)
        b.e().i(true, object : com.mask.mediaprojection.a.b() {
            // Invoked when capture begins. It flips isRecordingVideo, shows and starts the timer,
            // starts the handler loop and stamps the model's type and start time.
            override fun b() {
                super.b()
                isRecordingVideo = true
                updateStatus()
                handler.sendEmptyMessageDelayed(REFRESH, interval)
                isPairCallBack = true
                decibelHistory.type = "video"
                recordStartTime = System.currentTimeMillis()
                decibelHistory.time = recordStartTime
                // QMUIDisplayHelper.getScreenWidth(mContext) divided by the measured container height. For example, 2400 /
                // 1800 gives 1.333.
                decibelHistory.videoRatio = QMUIDisplayHelper.getScreenWidth(mContext) * 1.0f / cameraViewHeight
            }

            // Invoked with the finished file. The UI work is posted to the main thread because the
            // callback may arrive elsewhere.
            override fun c(file: File) {
                super.c(file)
                if (isPause) {
                    return
                }
                runOnUiThread {
                    isRecordingVideo = false
                    // Duration is measured from the time stamped in b(), and the address is
                    // whatever getLocation last stored.
                    decibelHistory.duration =
                            System.currentTimeMillis() - decibelHistory.time
                    decibelHistory.filePath = file.absolutePath
                    decibelHistory.address = this@CameraNewActivity.address
                    // The record button stays disabled until the preview result re-enables it.
                    findViewById<ImageView>(R.id.ivBgRecordAudio).isEnabled = false
                    mTurnCameraPreview.launch(
                        CameraPreviewNewActivity.createIntent(mContext,
                            decibelHistory,
                            cameraViewHeight,
                            cameraTitleHeight))
                }
            }
        }, params)
    }

    /**
     * Tells the screen recorder's instance to end capture, resets the timer and halts the handler
     * loop. It does not change isRecordingVideo, which the callbacks handle.
     */
    private fun stopScreenRecord() {
        b.e().l(mActivity)
        stopChronometer()
        handler.removeMessages(REFRESH)
    }

    /**
     * Syncs the record button's selected state and the timer row with isRecordingVideo. Called from
     * b() and from onStop.
     */
    private fun updateStatus() {
        findViewById<ImageView>(R.id.ivBgRecordAudio).isSelected = isRecordingVideo
        if (isRecordingVideo) {
            findViewById<LinearLayout>(R.id.viewRecordTime).visibility = View.VISIBLE
            startChronometer()
        } else {
            findViewById<LinearLayout>(R.id.viewRecordTime).visibility = View.GONE
            stopChronometer()
        }
    }

    private fun startChronometer() {
        val chronometer = findViewById<Chronometer>(R.id.chronometer)
        chronometer?.base = SystemClock.elapsedRealtime()
        chronometer?.start()
    }

    /**
     * Resets the base after stopping, so the next start counts from zero.
     */
    private fun stopChronometer() {
        val chronometer = findViewById<Chronometer>(R.id.chronometer)
        if (chronometer != null) {
            chronometer.stop()
            ChronometerUtils.resetTime(chronometer)
            chronometer.base = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Stops the audio recorder if it is running, because capture replaces it as the decibel source.
     * After 200 ms, it hands the screen size from QMUIDisplayHelper.getRealScreenSize to the screen
     * recorder's instance.
     */
    private fun requestCapture() {
        if (recorder.getState() == RecordHelper.RecordState.RECORDING) {
            recorder.stop()
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({
            val screenSize = QMUIDisplayHelper.getRealScreenSize(mContext)
            b.e().j(mActivity, screenSize)
            isCapturing = true
        }, 200)
    }

    // 录音中则停止，否则开始录音
    private fun switchRecorder() {
        // Toggles based on recorder.getState(): RECORDING calls stop(), and any other state stamps
        // recordStartTime and calls start(). Exceptions are only printed.
        try {
            if (recorder.getState() == RecordHelper.RecordState.RECORDING) {
                recorder.stop()
            } else {
                recordStartTime = System.currentTimeMillis()
                recorder.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stop branch clears isPause before stopping, so c() will launch the preview. Start branch
     * stamps a new time label and a fresh model so the previous capture's data is not reused.
     */
    private fun onRecordSwitch() {
        if (isRecordingVideo) {
            isPause = false
            stopScreenRecord()
        } else {
            findViewById<TextView>(R.id.tvCreateTime).text = "录制于：" + DateUtil.getCurrentTime(timeFormat)
            decibelHistory = DecibelHistoryModel()
            // Each recording has its own extremes.
            minDb = 0f
            maxDb = 0f
            requestCapture()
        }
    }

    override fun init() {
        // Both top-bar buttons and the record button share a 400 ms debounce kept by ViewClickUtils.
        // Checkable views bypass it.
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - backButton.getLastClickTime() > 400 || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finishWithResult()
            }
        }

        // 前置后置相机切换
        val switchButton = findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.drawable.camera_switch,
            R.id.back_switch)
        switchButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - switchButton.getLastClickTime() > 400 || switchButton is Checkable) {
                switchButton.setLastClickTime(currentTimeMillis)
                if (!hasPermission()) {
                    showTip(findViewById(R.id.topBar), "请先授予权限")
                } else {
                    cameraView?.n()
                }
            }
        }
        // Cached here and refreshed in onResume and after the preview returns. The record button
        // re-reads the switch on every click.
        isFuncCamera = FuncSwitchUtils.canUseFunc("funcCamera")
        findViewById<TextView>(R.id.tvCreateTime).text = "录制于：" + DateUtil.getCurrentTime(timeFormat)
        initRecording()
        // 录制按钮
        val ivBgRecordAudio = findViewById<ImageView>(R.id.ivBgRecordAudio)
        ivBgRecordAudio.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivBgRecordAudio.getLastClickTime() > 400 || ivBgRecordAudio is Checkable) {
                ivBgRecordAudio.setLastClickTime(currentTimeMillis)
                if (!hasPermission()) {
                    showTip(findViewById(R.id.topBar), "请先授予权限")
                } else if (FuncSwitchUtils.canUseFunc("funcCamera")) {
                    onRecordSwitch()
                } else {
                    showVipDialog()
                }
            }
        }

        // 视频预览页面的返回结果，未保存则删除录制的文件
        mTurnCameraPreview = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) FuncSwitchUtils.recordFuncUse("funcCamera")
            findViewById<ImageView>(R.id.ivBgRecordAudio).isEnabled = true
            // The recorder was stopped by requestCapture, so this toggle starts it again.
            switchRecorder()
            isCalcAddress = false
            // Any result other than RESULT_OK deletes the captured file on a background thread.
            if (result.resultCode != RESULT_OK) {
                thread {
                    FileUtils.deleteFile(decibelHistory.filePath)
                }
            }
            isFuncCamera = FuncSwitchUtils.canUseFunc("funcCamera")
        }

        // The notification provider is registered before any capture can start.
        initForegroundService()
        if (hasPermission()) {
            getLocation(true)
        } else {
            findViewById<LoadingView>(R.id.loading_camera).setTipColor(Color.WHITE)
            findViewById<LoadingView>(R.id.loading_camera).setPermissionBtnColor(Color.WHITE)
            findViewById<LoadingView>(R.id.loading_camera).setPermissionBtnBorderColor(Color.WHITE)
            // Until permissions are granted, the loading view shows a white-styled prompt. Its
            // button asks for camera, audio and storage with a rationale, and the b() callback
            // continues into getLocation.
            findViewById<LoadingView>(R.id.loading_camera).setBtnClickListener {
                h_2.c(this,
                    "用于实时测量当前环境分贝和保存当前测量数据。",
                    object : h_2.a {
                        override fun b() {
                            getLocation()
                        }
                    },
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            findViewById<LoadingView>(R.id.loading_camera).showTipBtn("未授予相关权限(相机、录音、存储)",
                "去授权")
        }
    }

    /**
     * Ends the refresh loop, clears the whole cache record directory, including any clip still in
     * it, and then calls q() on the camera engine if the view was created.
     */
    override fun onDestroy() {
        handler.removeMessages(REFRESH)
        FileUtils.deleteDir(App.getContext().getCacheRecordPath())
        cameraView?.getCameraEngine2()?.q()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        isFuncCamera = FuncSwitchUtils.canUseFunc("funcCamera")
        // The recorder that onStop stopped starts again.
        if (stoppedOnStop) {
            stoppedOnStop = false
            switchRecorder()
        }
    }

    /**
     * Marks isPause so a capture finishing in the background does not open the preview. It stops
     * the recorder, for onResume to start again, and refreshes the button and timer from the
     * current isRecordingVideo.
     */
    override fun onStop() {
        super.onStop()
        isPause = true
        if (recorder.getState() == RecordHelper.RecordState.RECORDING) {
            recorder.stop()
            stoppedOnStop = true
        }
        updateStatus()
    }

    /**
     * Stops the recorder and, if capturing, stops the capture before the base class closes the
     * screen.
     */
    override fun finishWithResult() {
        isPause = true
        if (recorder.getState() == RecordHelper.RecordState.RECORDING) {
            recorder.stop()
        }
        if (isRecordingVideo) {
            stopScreenRecord()
        }
        super.finishWithResult()
    }

    private fun initForegroundService() {
        // Passes the screen recorder's instance a lambda that builds a notification on demand.
        b.e().h {
            getNotification()
        }
    }

    /**
     * Both h_2.a callbacks, and both location outcomes, end in showCamera and switchRecorder, so
     * the camera appears whether or not location is available.
     */
    private fun getLocation(fromInit: Boolean = false) {
        h_2.c(mActivity, "获取您当前位置，用于记录您分贝录制的位置(位置获取与否不会影响您的录制)。", object : h_2.a {
            override fun a() {
                showCamera()
                switchRecorder()
            }

            override fun b() {
                LocationUtils.getInstance().startLocation(object : LocationUtils.OnLocationListener {
                    override fun onLocationSuccess(
                        latitude: Double,
                        longitude: Double,
                        address: String?,
                        addr: Address?,
                    ) {
                        LocationUtils.getInstance().stopLocation()
                        // Keeps the previous address when the result is null or empty.
                        this@CameraNewActivity.address =
                            if (address.isNullOrEmpty()) this@CameraNewActivity.address else address
                        findViewById<TextView>(R.id.tvAddress).text = this@CameraNewActivity.address
                        showCamera()
                        switchRecorder()
                    }

                    override fun onLocationError(
                        latitude: Double,
                        longitude: Double,
                        errorMsg: String,
                    ) {
                        showCamera()
                        switchRecorder()
                    }
                })
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun showCamera() {
        findViewById<LoadingView>(R.id.loading_camera).hide()
        findViewById<ConstraintLayout>(R.id.clt_camera_view).visibility = View.VISIBLE
        // Built inside post so fg_camera has its measured size. The ratio is height over width,
        // for example 1600 / 1080 ≈ 1.48, and the view starts on the back camera.
        findViewById<FrameLayout>(R.id.fg_camera).post {
            cameraView = MagicCameraView2(this)
            cameraView!!.setZOrderOnTop(false)
            cameraView!!.setRatio(findViewById<FrameLayout>(R.id.fg_camera).height * 1.0f / findViewById<FrameLayout>(R.id.fg_camera).width)
            cameraView!!.setGLScaleType(MagicBaseView.ScaleType.CENTER_CROP)
            cameraView!!.setIsBackCamera(true)
            findViewById<FrameLayout>(R.id.fg_camera).addView(cameraView)
        }
        findViewById<ConstraintLayout>(R.id.clt_camera_view).post {
            cameraViewHeight = findViewById<ConstraintLayout>(R.id.clt_camera_view).height
            // The nested post reads the top bar height after the container has been measured.
            findViewById<QMUITopBarLayout>(R.id.topBar).post {
                cameraTitleHeight = findViewById<QMUITopBarLayout>(R.id.topBar).height
            }
        }
    }

    private fun getNotification(): Notification {
        val msg = getString(R.string.service_start)
        // An ongoing notification whose ticker and text come from R.string.service_start.
        return NotificationHelper.getInstance().buildSystemNotification().setOngoing(true).setTicker(msg).setContentText(msg)
            .setDefaults(Notification.DEFAULT_ALL).build()
    }
}
