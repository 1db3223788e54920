/*
 * Runs a camera screen that overlays live decibel readings on the preview and saves either a photo
 * or a screen video together with a DecibelsRecordModel. Outside video mode, the audio recorder's
 * data listener feeds onDecibelData, which fills the min/max/avg labels and the model. Once a
 * video starts, that path returns early and the main-thread timerHandler samples values every 200
 * ms instead. The shutter sends photos through savePhoto and videos through restartPreview,
 * handleActivityResult and startVideoRecord, and both can end by launching a preview screen whose
 * result re-enables the shutter or deletes the file. The flags inVideoMode, recordingStarted and
 * recordingPaused decide which callbacks act.
 */
package zhao.fenbei.ceshi.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioFormat
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.utils.i.h_2
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mask.mediaprojection.Params
import com.mask.mediaprojection.b.b
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.common.utils.a
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.math.log10
import kotlinx.android.synthetic.main.fragment_camera.*
import org.jetbrains.anko.startActivity
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.adapter.CameraTypeAdapter
import zhao.fenbei.ceshi.adapter.FilterAdapter
import zhao.fenbei.ceshi.adapter.MarkTypeAdapter
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import zhao.fenbei.ceshi.entity.RecordParams
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.ImageUtils
import zhao.fenbei.ceshi.util.NotificationHelper
import zhao.fenbei.ceshi.util.SampleData

/**
 * Suppresses the lint check on text assembled in code, which every label update in this class
 * does.
 */
@SuppressLint("SetTextI18n")
class CameraActivity : AdActivity() {
    // message used to sample the decibel level while a video is being recorded
    private val refreshWhat = 4098
    /**
     * 200 ms between samples in video mode, so about five readings per second.
     */
    private val refreshInterval = 200L

    /**
     * Main-looper handler with two self-repeating loops. Message 1 repaints the clocks and, while
     * videoRecording, the elapsed time. refreshWhat samples a level. Each branch re-posts its own
     * message at the end, so removing that message is the only way a loop stops.
     */
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        // start and stop only affect message 1; the refreshWhat loop is started and removed
        // elsewhere.
        fun start() { sendEmptyMessageDelayed(1, 1000) }
        fun stop() { removeMessages(1) }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    tv_time1.text = dateTimeFormat.format(Date())
                    tv_time3.text = SampleData.getCurrentTime()
                    tv_date3.text = SampleData.getCurrentDate()
                    // Elapsed whole seconds since recordStartTime, which the video start callback
                    // sets. For example, 125 000 ms gives 125 s, so minute 2 and second 5, shown
                    // as 02:05.
                    val duration = (System.currentTimeMillis() - recordStartTime) / 1000
                    val minute = duration / 60
                    val second = duration % 60
                    if (videoRecording) {
                        val durationStr = String.format("%02d:%02d", minute, second)
                        tv_duration1.text = "持续时间：$durationStr"
                        tv_duration3.text = "持续时间：$durationStr"
                    }
                    // Re-posting here keeps the clock ticking until stop() removes the message.
                    start()
                }
                refreshWhat -> {
                    val record = b.e()
                    currentDecibel = record.f()
                    // Only values strictly between 0 and 1,000,000 are converted, so log10 never
                    // sees zero or a negative number and results stay below 120. For example, 1000
                    // becomes 20·3 = 60. Out-of-range samples skip the update but are still
                    // rescheduled below.
                    if (currentDecibel > 0 && currentDecibel < 1000000) {
                        val db = 20 * log10(currentDecibel)
                        record.g(db)
                        // 0f marks an unset extreme, so the first valid sample of a video sets
                        // both min and max.
                        if (minDecibel == 0f || minDecibel > db) {
                            minDecibel = db
                        }
                        if (maxDecibel == 0f || maxDecibel < db) {
                            maxDecibel = db
                        }
                        // Bars are fed only for mark positions 3–5, the layouts that make
                        // audioView visible.
                        if (markAdapter.selectedPosition > 2) {
                            audioView.generateData(db.toInt())
                        }
                        // Midpoint of the extremes, not a running mean. The float sum is truncated
                        // before integer division, so min 40.6 and max 71.3 give 111 / 2 = 55.
                        val avg = (maxDecibel + minDecibel).toInt() / 2
                        recordModel.min = minDecibel.toInt()
                        recordModel.max = maxDecibel.toInt()
                        recordModel.avg = avg
                        val dbInt = db.toInt()
                        tv_decibelCurrent1.text = dbInt.toString()
                        tv_decibelCurrent3.text = dbInt.toString()
                        tv_min1.text = "${minDecibel.toInt()}"
                        tv_min3.text = "${minDecibel.toInt()}"
                        tv_max1.text = "${maxDecibel.toInt()}"
                        tv_max3.text = "${maxDecibel.toInt()}"
                        tv_avg1.text = "$avg"
                        tv_avg3.text = "$avg"
                    }
                    // Scheduled outside the range check, so one bad sample does not end the loop.
                    sendEmptyMessageDelayed(refreshWhat, refreshInterval)
                }
            }
        }
    }

    /**
     * Shared recorder singleton. It is configured once in init and then started and stopped by
     * toggleRecord, restartPreview, onStop and finishWithResult.
     */
    private val recordHelper = RecordManager.getInstance()
    /**
     * Extremes in dB for the current video only; 0f means no sample yet.
     */
    private var minDecibel = 0f
    private var maxDecibel = 0f
    /**
     * Exists only after showCameraPreview's posted block has run, which is why the camera-switch
     * button checks isInitialized.
     */
    private lateinit var cameraView: MagicCameraView2
    /**
     * True from the video start callback until resetVideoState. It gates the duration labels in
     * the timer.
     */
    private var videoRecording = false
    private var recordStartTime = 0L
    private var photoPending = false
    private lateinit var previewLauncher: ActivityResultLauncher<Intent>
    private var currentFilterIndex = 0
    private var selectedFilterIndex = 0
    /**
     * Set true by the video start callback. It is cleared when the file callback runs or when
     * capture data comes back null. While true, onDecibelData ignores recorder data, onResume
     * leaves the recorder alone, and the shutter stops the video instead of starting one.
     */
    private var inVideoMode = false
    /**
     * Both heights stay 0 until the posts in showCameraPreview measure them. They are used for
     * photo cropping, videoRatio and the preview screen.
     */
    private var previewHeight = 0
    private var topBarHeight = 0
    /**
     * Guard for the video file callback, which returns early while this is true. It is set at
     * video start, in onStop and in finishWithResult, and cleared only by the shutter's stop path.
     */
    private var recordingPaused = false
    /**
     * True from restartPreview's delayed block until resetVideoState, so onResume does not restart
     * the recorder during a capture.
     */
    private var recordingStarted = false
    private lateinit var typeAdapter: CameraTypeAdapter
    private lateinit var markAdapter: MarkTypeAdapter
    private lateinit var filterAdapter: FilterAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Replaced for each photo and each video. The previewLauncher callback deletes this model's
     * path when the preview is not confirmed.
     */
    private var recordModel = DecibelsRecordModel()
    private var currentDecibel = 10000f
    /**
     * dateFormat fills the model's date; dateTimeFormat repaints tv_time1 on every tick.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    private val dateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

    override fun getLayoutId(): Int = R.layout.fragment_camera
    override fun isAdEnabled(): Boolean = false

    /**
     * Making clt_camera_view visible also makes refreshPage skip later calls, so only one camera
     * view is added. The view is built in a post so fg_camera has its laid-out size; for example,
     * a 900×1600 frame gives a ratio of 1600/900 ≈ 1.78.
     */
    private fun showCameraPreview() {
        loading_camera.hide()
        clt_camera_view.visibility = View.VISIBLE
        fg_camera.post {
            cameraView = MagicCameraView2(this)
            cameraView.setZOrderOnTop(false)
            cameraView.setRatio((fg_camera.height * 1f) / fg_camera.width)
            cameraView.setGLScaleType(MagicBaseView.ScaleType.CENTER_CROP)
            cameraView.setIsBackCamera(true)
            fg_camera.addView(cameraView)
            cameraView.setTakePhotoListener { bitmap -> savePhoto(bitmap) }
        }
        clt_camera_view.post {
            previewHeight = clt_camera_view.height
            // The top bar is measured after the container, inside that container's post.
            topBar.post { topBarHeight = topBar.height }
        }
    }

    /**
     * Called from handleActivityResult after capture data arrives. Orientation 1 maps to 90
     * degrees and any other value maps to 0, and fps is the Params.FPS_ARY entry at the stored
     * index. recordingPaused is set first, so the file callback ignores files until the shutter's
     * stop path clears it.
     */
    private fun startVideoRecord() {
        recordingPaused = true
        val params = Params().apply {
            val recordParams = RecordParams()
            setOrientationDegree(if (recordParams.orientation == 1) 90 else 0)
            fps = Params.FPS_ARY[recordParams.fps]
            ratio = -1
            codeRatio = recordParams.codeRatio
        }
        b.e().i(true, object : com.mask.mediaprojection.a.b() {
            // Start callback: switches to video mode, begins the refreshWhat sampling loop,
            // replaces recordModel, stamps the start time and hides the type, filter and template
            // controls.
            override fun b() {
                super.b()
                inVideoMode = true
                timerHandler.sendEmptyMessageDelayed(refreshWhat, refreshInterval)
                videoRecording = true
                recordModel = DecibelsRecordModel()
                // Each video has its own extremes.
                minDecibel = 0f
                maxDecibel = 0f
                recordModel.remarks = "视频取证"
                recordModel.type = "video"
                recordStartTime = System.currentTimeMillis()
                recordModel.time = recordStartTime
                recordModel.date = dateFormat.format(Date(recordModel.time))
                // Screen width over measured preview height; for example, 1080 / 1920 = 0.5625.
                recordModel.videoRatio = QMUIDisplayHelper.getScreenWidth(mContext) * 1f / previewHeight
                recycler_type.visibility = View.INVISIBLE
                ib_filter.visibility = View.INVISIBLE
                ib_model.visibility = View.INVISIBLE
                qib_take_photo.setImageResource(R.mipmap.ic_shutter_recording)
            }

            // Duration is measured from recordModel.time; for example, a start at 10 000 and an
            // end at 25 000 gives 15 000 ms. The shutter stays disabled until the previewLauncher
            // callback runs.
            override fun c(file: File) {
                super.c(file)
                if (recordingPaused) return
                runOnUiThread {
                    inVideoMode = false
                    recordModel.duration = System.currentTimeMillis() - recordModel.time
                    recordModel.decibel = ""
                    recordModel.path = file.absolutePath
                    qib_take_photo.isEnabled = false
                    previewLauncher.launch(CameraPreviewActivity.createIntent(mContext, recordModel, previewHeight, topBarHeight))
                }
            }
        }, params)
    }

    /**
     * Shutter path for starting a video. It stops the audio recorder if it is running, then after
     * 200 ms calls b.e().j with the real screen size and marks recordingStarted.
     */
    private fun restartPreview() {
        if (recordHelper.getState() == RecordHelper.RecordState.RECORDING) {
            recordHelper.stop()
        }
        topBar.postDelayed({
            b.e().j(mActivity, QMUIDisplayHelper.getRealScreenSize(mContext))
            recordingStarted = true
        }, 200)
    }

    /**
     * Restores the idle shutter and controls and ends the refreshWhat loop by removing its pending
     * message. inVideoMode is left to callers: the shutter path lets the file callback clear it,
     * and the null-data path clears it itself.
     */
    private fun resetVideoState() {
        videoRecording = false
        qib_take_photo.setImageResource(R.mipmap.ic_shutter_idle)
        recycler_type.visibility = View.VISIBLE
        ib_filter.visibility = View.VISIBLE
        ib_model.visibility = View.VISIBLE
        b.e().l(mActivity)
        timerHandler.removeMessages(refreshWhat)
        recordingStarted = false
    }

    /**
     * Checks the item, then scrolls to keep its neighbours in view. If position − 1 lies before
     * the first visible item, it scrolls there; otherwise it scrolls to position + 1. For example,
     * position 3 with first visible 1 scrolls to 4, and position 1 with first visible 2 scrolls to
     * 0.
     */
    private fun selectTypeItem(position: Int) {
        typeAdapter.updateCheckPosition(position)
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val target = position - 1
        if (target < firstVisible) {
            recycler_type.scrollToPosition(target)
        } else {
            recycler_type.scrollToPosition(target + 2)
        }
    }

    private fun onShutterAction() {
        if (inVideoMode) {
            // Clearing the guard before resetVideoState lets the file callback go on to open the
            // preview.
            recordingPaused = false
            resetVideoState()
        } else {
            restartPreview()
        }
    }

    /**
     * hideAll hides the container and both lists. Otherwise it shows the container and the chosen
     * list with its title, and leaves the other list's visibility unchanged.
     */
    private fun updatePanels(isFilter: Boolean, hideAll: Boolean) {
        if (hideAll) {
            clt_model.visibility = View.GONE
            rv_filter.visibility = View.GONE
            rv_model.visibility = View.GONE
        } else {
            clt_model.visibility = View.VISIBLE
            if (isFilter) {
                tv_t.text = "滤镜"
                rv_filter.visibility = View.VISIBLE
            } else {
                tv_t.text = "模板"
                rv_model.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Flips the recorder between running and stopped. Exceptions are printed and swallowed, so a
     * failed start leaves the screen without readings but still running.
     */
    private fun toggleRecord() {
        try {
            if (recordHelper.getState() == RecordHelper.RecordState.RECORDING) {
                recordHelper.stop()
            } else {
                recordStartTime = System.currentTimeMillis()
                recordHelper.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs audio and camera, plus either of the two storage permissions.
     */
    private fun hasAllPermissions(): Boolean {
        return XXPermissions.isGranted(mContext, Permission.RECORD_AUDIO, Permission.CAMERA) &&
                (XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE) ||
                        XXPermissions.isGranted(mContext, Permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * Crops the camera frame using the measured heights, lays a capture of clt_data over it, saves
     * a JPEG to the cache temp path and opens PsSaveActivity. The shutter stays disabled until
     * that screen returns.
     */
    private fun savePhoto(bitmap: Bitmap) {
        val screenHeight = QMUIDisplayHelper.getRealScreenSize(App.getInstance())[1]
        val cropped = ImageUtils.cropBitmap(bitmap, previewHeight, topBarHeight, screenHeight)
        val overlay = ImageUtils.captureView(clt_data)
        val merged = ImageUtils.overlayBitmaps(cropped, overlay)
        val path = ImageUtils.saveJpegBitmap(this, merged, App.getInstance().getCacheTempPath())
        // The new photo model keeps the readings last written by onDecibelData.
        val (min, max, avg) = Triple(recordModel.min, recordModel.max, recordModel.avg)
        recordModel = DecibelsRecordModel().apply {
            this.min = min
            this.max = max
            this.avg = avg
            remarks = "拍照取证"
            type = "photo"
            time = System.currentTimeMillis()
            date = dateFormat.format(Date(time))
            this.path = path
        }
        runOnUiThread {
            qib_take_photo.isEnabled = false
            val intent = Intent(this, PsSaveActivity::class.java)
            intent.putExtra("path", path)
            intent.putExtra("data", recordModel)
            previewLauncher.launch(intent)
        }
    }

    /**
     * Recorder data listener. Values are shown as received, with no log conversion or extreme
     * tracking, unlike the timer path.
     */
    private fun onDecibelData(data: ByteArray, max: Double, min: Double, decibel: Double) {
        // In video mode the timerHandler loop owns the labels and the model.
        if (inVideoMode) return
        if (markAdapter.selectedPosition > 2) {
            audioView.setWaveData(data)
        }
        // Same truncation as the timer path: 45.9 + 70.4 = 116.3, truncated to 116, then 116 / 2 =
        // 58.
        val avg = (max + min).toInt() / 2
        recordModel.min = min.toInt()
        recordModel.max = max.toInt()
        recordModel.avg = avg
        val dbInt = decibel.toInt()
        tv_decibelCurrent1.text = dbInt.toString()
        tv_decibelCurrent3.text = dbInt.toString()
        tv_min1.text = min.toInt().toString()
        tv_min3.text = min.toInt().toString()
        tv_max1.text = max.toInt().toString()
        tv_max3.text = max.toInt().toString()
        tv_avg1.text = "$avg"
        tv_avg3.text = "$avg"
    }

    /**
     * Data is passed on and the video started after a 200 ms delay. A null data intent counts as a
     * refusal: video state is reset and b.e().k() is called.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.handleActivityResult(requestCode, resultCode, data)
        // result of the screen capture permission request
        if (requestCode == 10086) {
            if (data != null) {
                topBar.postDelayed({
                    b.e().d(requestCode, resultCode, data, true, true)
                    startVideoRecord()
                }, 200)
            } else {
                inVideoMode = false
                resetVideoState()
                b.e().k()
            }
        }
    }

    override fun refreshPage() {
        super.refreshPage()
        // Runs only until the preview is first shown, for example after permissions are granted
        // elsewhere.
        if (clt_camera_view.visibility != View.VISIBLE && hasAllPermissions()) {
            showCameraPreview()
            toggleRecord()
        }
    }

    /**
     * Turns the loading view into a permission prompt. The button asks through h_2.c for camera,
     * audio and write-storage permission, and that callback's b() shows the preview and starts the
     * recorder.
     */
    private fun showPermissionTip() {
        loading_camera.setTipColor(Color.WHITE)
        loading_camera.setPermissionBtnColor(Color.WHITE)
        loading_camera.setPermissionBtnBorderColor(Color.WHITE)
        loading_camera.setBtnClickListener {
            h_2.c(this, "用于实时测量当前环境分贝和保存当前测量数据。", object : h_2.a {
                override fun b() {
                    showCameraPreview()
                    toggleRecord()
                }
            }, Permission.CAMERA, Permission.RECORD_AUDIO, Permission.WRITE_EXTERNAL_STORAGE)
        }
        loading_camera.showTipBtn("未授予相关权限(相机、录音、存储)", "去授权")
    }

    /**
     * The shutter dispatches on the checked type name; any other name does nothing.
     */
    private fun initTakePhotoButton() {
        qib_take_photo.setChangeAlphaWhenDisable(false)
        qib_take_photo.setOnClickListener {
            if (typeAdapter.getCheckItem() == "照片") {
                cameraView.getCameraEngine2().t()
            } else if (typeAdapter.getCheckItem() == "视频") {
                onShutterAction()
            }
        }
        // Registered during init, before the activity starts, as AndroidX requires. A result other
        // than RESULT_OK, such as a cancel, deletes the last recordModel file on a background
        // thread.
        previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            qib_take_photo.isEnabled = true
            photoPending = false
            if (it.resultCode != Activity.RESULT_OK) {
                thread { FileUtils.deleteFile(recordModel.path) }
            }
        }
    }

    /**
     * Passes b.e().h a lambda that builds an ongoing notification whose ticker and text are the
     * service_start string.
     */
    private fun startNotification() {
        b.e().h {
            val ticker = getString(R.string.service_start)
            NotificationHelper.getInstance().buildSystemNotification()
                .setOngoing(true)
                .setTicker(ticker)
                .setContentText(ticker)
                .setDefaults(Notification.DEFAULT_ALL)
                .build()
        }
    }

    override fun init() {
        topBar.addLeftImageButton(R.mipmap.ic_back_white, R.id.topbar_left_button).setOnClickListener { finishWithResult() }
        topBar.addRightImageButton(R.mipmap.ic_camera_switch, R.id.topbar_right_button).setOnClickListener {
            if (::cameraView.isInitialized) cameraView.n()
        }

        audioView.setOnlyBar(true)
        audioView.setShowBarChart(true)
        audioView.setBarColor(Color.WHITE, 143)
        // Block size is given as 2 dp and twice that in pixels.
        audioView.setBlockSize(QMUIDisplayHelper.dpToPx(2), QMUIDisplayHelper.dpToPx(2) * 2)

        // Records MP3 at 16 kHz with 16-bit PCM into the cache temp path, which onDestroy deletes.
        recordHelper.changeFormat(RecordConfig.RecordFormat.MP3)
        recordHelper.changeRecordConfig(recordHelper.getRecordConfig().setSampleRate(16000))
        recordHelper.changeRecordConfig(recordHelper.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT))
        recordHelper.init(App.getInstance(), false)
        recordHelper.changeFormat(RecordConfig.RecordFormat.MP3)
        recordHelper.changeRecordDir(App.getInstance().getCacheTempPath())
        recordHelper.setRecordStateListener(RecordStateListener())
        recordHelper.setRecordResultListener { file -> Log.i("aaa", "录制结束，${file.absolutePath}") }
        recordHelper.setRecordDataListener { data, max, min, decibel -> onDecibelData(data, max, min, decibel) }

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_type.layoutManager = layoutManager
        typeAdapter = CameraTypeAdapter()
        // Taps on items with an empty name are ignored.
        typeAdapter.setOnItemClickListener { _, _, position ->
            val name = typeAdapter.getItem(position)
            if (name.isNotEmpty()) {
                selectTypeItem(position)
            }
        }
        recycler_type.adapter = typeAdapter
        PagerSnapHelper().attachToRecyclerView(recycler_type)
        (recycler_type.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recycler_type.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The +1 mirrors the position − 1 offset in selectTypeItem, so the checked
                    // item follows the snapped row.
                    val position = layoutManager.findFirstVisibleItemPosition() + 1
                    typeAdapter.updateCheckPosition(position)
                }
            }
        })

        // Defaults to 1, the same type start() passes.
        val defaultType = intent.getIntExtra("params_type", 1)
        // Posted so the layout manager has laid out items before selectTypeItem reads the first
        // visible position.
        recycler_type.post { selectTypeItem(defaultType) }

        markAdapter = MarkTypeAdapter()
        rv_model.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_model.adapter = markAdapter
        markAdapter.setOnItemClickListener { _, _, position ->
            if (markAdapter.updateCheckPosition(position)) {
                // Positions 0–2 and 3–5 use the same three layouts; the higher three also show
                // audioView. This matches the selectedPosition > 2 checks.
                when (position) {
                    0, 3 -> {
                        clt_type1.visibility = View.VISIBLE
                        clt_type3.visibility = View.GONE
                        ll_type1.visibility = View.VISIBLE
                        tv_time1.visibility = View.VISIBLE
                        audioView.visibility = if (position == 3) View.VISIBLE else View.GONE
                    }
                    1, 4 -> {
                        ll_type1.visibility = View.GONE
                        tv_time1.visibility = View.GONE
                        clt_type1.visibility = View.VISIBLE
                        clt_type3.visibility = View.GONE
                        audioView.visibility = if (position == 4) View.VISIBLE else View.GONE
                    }
                    2, 5 -> {
                        clt_type1.visibility = View.GONE
                        clt_type3.visibility = View.VISIBLE
                        audioView.visibility = if (position == 5) View.VISIBLE else View.GONE
                    }
                }
            }
        }

        filterAdapter = FilterAdapter()
        rv_filter.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_filter.adapter = filterAdapter
        val filters = ArrayList<MagicFilterType>()
        // Copies every entry so adapter positions match the a.a indices used by setFilter.
        for (i in a.a.indices) filters.add(a.a[i])
        filterAdapter.setList(filters)
        // Applies the tapped filter immediately. The confirm button (ib_right) keeps it as
        // selectedFilterIndex.
        filterAdapter.setOnItemClickListener { _, _, position ->
            currentFilterIndex = position
            filterAdapter.updateCheckPosition(position)
            cameraView.setFilter(a.a[currentFilterIndex])
        }

        timerHandler.start()
        initTakePhotoButton()
        startNotification()
        if (hasAllPermissions()) {
            showCameraPreview()
        } else {
            showPermissionTip()
        }

        // Fills the clock labels at once rather than waiting for the first tick a second later.
        val time = SampleData.getCurrentTime()
        val date = SampleData.getCurrentDate()
        tv_time1.text = "$date  $time"
        tv_time3.text = " $time"
        tv_date3.text = date

        ib_model.setOnClickListener { updatePanels(false, false) }
        ib_filter.setOnClickListener { updatePanels(true, false) }
        // Cancel: hides the panels and, if a different filter was only previewed, re-applies the
        // last confirmed one.
        ib_close.setOnClickListener {
            updatePanels(false, true)
            if (currentFilterIndex != selectedFilterIndex) {
                currentFilterIndex = selectedFilterIndex
                filterAdapter.updateCheckPosition(selectedFilterIndex)
                cameraView.setFilter(a.a[filterAdapter.selectedPosition])
            }
        }
        // Confirm: keeps the previewed filter for the next cancel.
        ib_right.setOnClickListener {
            selectedFilterIndex = currentFilterIndex
            updatePanels(false, true)
        }
    }

    /**
     * Removes the temp directory that holds recordings and saved photos before the activity is
     * torn down.
     */
    override fun onDestroy() {
        FileUtils.deleteDir(App.getInstance().getCacheTempPath())
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the recorder only outside a video capture.
        if (hasAllPermissions() && !recordingStarted && !inVideoMode) {
            toggleRecord()
        }
        timerHandler.start()
    }

    /**
     * Blocks the video file callback and stops the recorder and the clock while the screen is
     * hidden.
     */
    override fun onStop() {
        super.onStop()
        recordingPaused = true
        if (recordHelper.getState() == RecordHelper.RecordState.RECORDING) {
            recordHelper.stop()
        }
        timerHandler.stop()
    }

    /**
     * Stops the recorder and any video capture before returning. recordingPaused keeps the file
     * callback from opening a preview after leaving.
     */
    override fun finishWithResult() {
        recordingPaused = true
        if (recordHelper.getState() == RecordHelper.RecordState.RECORDING) {
            recordHelper.stop()
        }
        if (inVideoMode) {
            resetVideoState()
        }
        super.finishWithResult()
    }

    /**
     * Only logs errors; state changes are ignored.
     */
    class RecordStateListener : com.zlw.main.recorderlib.recorder.listener.RecordStateListener {
        override fun onError(s: String) {
            Log.i("aaa", "录制出错，请重试")
        }

        override fun onStateChange(state: RecordHelper.RecordState) {}
    }

    /**
     * start opens the screen on type 1; startWithType lets the caller pick the initial type
     * position.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity<CameraActivity>("params_type" to 1)
        }

        fun startWithType(context: Context, type: Int) {
            context.startActivity<CameraActivity>("params_type" to type)
        }
    }
}
