/*
 * Runs a sound-level measurement screen. A toggle starts and stops a recorder, and each recorder
 * callback pushes readings into dial views, into a running list of values and into the chart page
 * the pager is showing. toggleRecording configures the recorder through setupRecorder and starts
 * the chronometer, and stopRecording stops both. When the recorder reports FINISH, saveRecording
 * stores the result on a background thread. Fields carry state between these steps: decibelValues
 * and accumulatedDuration grow with each callback, recordResult holds the latest result, filePath
 * the recorded file and elapsedTime the chronometer reading.
 */
package zhao.fenbei.ceshi.fragment

import android.Manifest
import android.annotation.SuppressLint
import com.doris.media.picker.utils.i.h_2
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.graphics.Color
import android.media.AudioFormat
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordResult
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.activity.CameraNewActivity
import zhao.fenbei.ceshi.activity.MainOldActivity
import zhao.fenbei.ceshi.ad.AdFragment
import zhao.fenbei.ceshi.adapter.FragmentAdapter
import zhao.fenbei.ceshi.base.BaseFragment
import zhao.fenbei.ceshi.dialog.DecibelTypeDialog
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.entity.TypeBean
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.loginAndVip.ui.MineActivity
import zhao.fenbei.ceshi.util.AreaDataProvider
import zhao.fenbei.ceshi.util.MediaPlayerHelper
import zhao.fenbei.ceshi.util.DecibelCalculator
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.FuncSwitchUtils
import zhao.fenbei.ceshi.util.SampleData
import zhao.fenbei.ceshi.view.DecibelProgressView
import zhao.fenbei.ceshi.view.ValueCircleProgressView
import kotlin.concurrent.thread

@SuppressLint("SetTextI18n")
class DecibelNewFragment : AdFragment() {

    override fun getLayoutId() = R.layout.fragment_decibel_new

    /**
     * Filled from min and max of each callback result and written straight to the min and max
     * dials.
     */
    private var minDb = 0.0
    private var maxDb = 0.0
    /**
     * Never read; saveRecording sets it back to false after a long-enough recording.
     */
    private var saving = false

    /**
     * Blocks the profile and camera buttons while true. The recorder's own state, checked by
     * isRecording, decides whether a stop is needed.
     */
    private var recording: Boolean = false

    /**
     * Built inside saveRecording's background thread and filled in further within the duration
     * callback.
     */
    private var history: DecibelHistoryModel? = null
    /**
     * The latest result from the recorder callback, kept so that saveRecording can read it after
     * recording ends.
     */
    private var recordResult: RecordResult? = null

    /**
     * Keyed by view id. It is emptied in onDestroyView so that views from a destroyed hierarchy
     * are never handed back.
     */
    private val viewCache = mutableMapOf<Int, View>() // 视图缓存

    /**
     * Returns the cached view when there is one. Otherwise it searches the fragment's current view
     * and caches only a non-null hit, so it returns null before onCreateView and after
     * onDestroyView.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache[id] ?: run {
            view?.findViewById<View>(id)?.also {
                viewCache[id] = it
            }
        }
    }


    /**
     * Each entry supplies num, name and color, which the recorder callback compares against the
     * live reading.
     */
    private var typeList = SampleData.getTypeBeans() // 噪音类型
    private var chartData = arrayListOf<TypeBean>() // 图表用的数据
    private val recorder = RecordManager.getInstance() // 录制工具
    private val fragments = arrayListOf<BaseFragment>() // 图表页面列表
    /**
     * Set by the recorder's result listener. After a save it points at the copied file, and it is
     * emptied when a recording is too short.
     */
    private var filePath = ""
    private val tabTitles = arrayListOf("柱状图", "折线图1", "折线图2")

    // 测量值
    private val decibelValues = arrayListOf<Double>()

    /** The readings of the stopped session, kept for saveRecording when the display resets. */
    private var stoppedValues = listOf<Double>()

    /**
     * Sum of the durations from every callback. It is passed with decibelValues to calculateLaeq
     * and reset at every start and reset.
     */
    private var accumulatedDuration = 0L


    // 计时
    private var elapsedTime = 0L

    /**
     * Wires the two top-bar buttons and the type area, each behind the same 400 ms repeat-tap
     * guard, and builds the chart tabs.
     */
    override fun initView() {
        super.initView()

        val mineButton = (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.ic_mine_small1, R.id.profile)
        mineButton.setOnClickListener {
            // For example, a tap at 1000 ms followed by one at 1300 ms gives a gap of 300, which
            // is not more than 400, so the second tap does nothing. A Checkable view always passes
            // the guard.
            val currentTimeMillis = System.currentTimeMillis()
            // 400毫秒内的重复点击不处理
            if (currentTimeMillis - mineButton.getLastClickTime() > 400L || mineButton is Checkable) {
                // Only an accepted tap updates the stored time, so ignored taps do not push the
                // window forward.
                mineButton.setLastClickTime(currentTimeMillis)
                when (recording) {
                    true -> showTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "APP正在录音中，请先完成本次录制！")
                    else -> requireActivity().startActivity<MineActivity>()
                }
            }
        }

        // Same guard and recording check as the profile button, but it opens the camera screen.
        val cameraButton = (findCachedView(R.id.topBar) as QMUITopBarLayout).addRightImageButton(R.mipmap.ic_camera2, R.id.camera)
        cameraButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cameraButton.getLastClickTime() > 400L || cameraButton is Checkable) {
                cameraButton.setLastClickTime(currentTimeMillis)
                when (recording) {
                    true -> showTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "APP正在录音中，请先完成本次录制！")
                    else -> CameraNewActivity.start(mContext)
                }
            }
        }

        setupTabs()
        // The large dial starts and stops a measurement, once the microphone may be used.
        findCachedView(R.id.viewDecibel)?.setOnClickListener {
            h_2.d(this, "用于实时测量当前环境分贝和保存当前测量数据。", object : h_2.a {
                override fun b() = toggleRecording()
            }, Manifest.permission.RECORD_AUDIO)
        }
        // The cast is nullable, so the click handler is only attached when the layout contains
        // this view.
        val typeLayout = findCachedView(R.id.top_clt) as ConstraintLayout?
        if (typeLayout != null) {
            typeLayout.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - typeLayout.getLastClickTime() > 400L || typeLayout is Checkable) {
                    typeLayout.setLastClickTime(currentTimeMillis)
                    DecibelTypeDialog(mContext).show()
                }
            }
        }
    }

    /**
     * Stops an active recording before the fragment goes away, so the stop path and its FINISH
     * handling run while the fragment still exists.
     */
    override fun onDestroy() {
        if (isRecording()) stopRecording()
        super.onDestroy()
    }

    /**
     * Clears the flag first. The stop call still depends only on the recorder's own state.
     */
    override fun onPauseRecording() {
        super.onPauseRecording()
        recording = false
        if (isRecording()) stopRecording()
    }

    /**
     * Runs on every start, so the recorder is reconfigured and its listeners are registered again
     * each time.
     */
    private fun setupRecorder() {
        recorder.init(App.getInstance(), false)
        recorder.changeFormat(RecordConfig.RecordFormat.MP3)
        // 设置采样率为44.1kHz（CD级质量）
        recorder.getRecordConfig().setSampleRate(44100)
        // 设置编码为16位PCM
        recorder.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT)
        // Passes the same config object back after both settings have been applied to it.
        recorder.changeRecordConfig(recorder.getRecordConfig())

        // 获取录音目录
        val recordDir: String =  App.getInstance().getAudioPath()
        // 设置录音目录
        recorder.changeRecordDir(recordDir)

        // A FINISH state is what triggers saving; stopRecording alone does not call saveRecording.
        recorder.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState?) {
                if (state == RecordHelper.RecordState.FINISH) {
                    Log.i("testXX", "录制完成，保存记录")
                    saveRecording()
                }
            }

            // Shows a tip and goes through the normal stop path, which also stops the timer and
            // schedules the display reset.
            override fun onError(error: String?) {
                Log.e("testXX", "录制出错，请重试 $error")
                showTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "录音机已被占用或录音权限被禁止")
                stopRecording()
            }
        })

        recorder.setRecordResultListener {
            filePath = it.absolutePath
        }
        // Called for each result while recording. It updates every dial and adds one entry to
        // decibelValues and to accumulatedDuration.
        recorder.setRecordSoundListener { data, result ->
            recordResult = result
            result.run {
                minDb = min
                maxDb = max
                (findCachedView(R.id.viewMin) as ValueCircleProgressView).setProgress(minDb.toFloat())
                (findCachedView(R.id.viewMax) as ValueCircleProgressView).setProgress(maxDb.toFloat())

                // 分贝
                (findCachedView(R.id.viewDecibel) as? DecibelProgressView)?.setProgress(current.toFloat())
                (findCachedView(R.id.viewAVG) as? ValueCircleProgressView)?.setProgress(this.average.toFloat())


                // 计算实时的LAeq
                decibelValues.add(current)
                // 累加时长
                accumulatedDuration += duration
                // 使用累积的duration计算LAeq
                result.laeq = DecibelCalculator.DecibelStats.calculateLaeq( decibelValues, accumulatedDuration)

                (findCachedView(R.id.viewLAeq) as? ValueCircleProgressView)?.setProgress(laeq.toFloat())

                // Every entry whose num is at least the current reading overwrites the label
                // and color, so the last qualifying entry in list order wins. With nums 30, 60, 90
                // and a reading of 50, both 60 and 90 qualify and 90 is shown.
                typeList.forEach {
                    if (it.num >= current) {
                        (findCachedView(R.id.tv_type_name) as? TextView)?.text = it.name
                        (findCachedView(R.id.v_circle) as QMUIRadiusImageView2).setBackgroundColor(Color.parseColor(it.color))
                    }
                }
                (findCachedView(R.id.viewPager) as ViewPager).apply {
                    // Only the page the pager is showing gets the new data; resetDisplay later
                    // resets all three pages.
                    fragments[currentItem].onDataReceived(this@DecibelNewFragment.chartData, data)
                }
            }
        }
    }


    /**
     * Creates three chart pages with indices 0, 1 and 2 in the same order as tabTitles, so a tab's
     * position matches the page index used by the callback.
     */
    private fun setupTabs() {
        // 1. 准备Fragment列表
        fragments.clear()
        fragments.add(ChartsFragment.newInstance(0))
        fragments.add(ChartsFragment.newInstance(1))
        fragments.add(ChartsFragment.newInstance(2))

        // 2. 设置适配器
        val adapter = FragmentAdapter(
            childFragmentManager,
            fragments = fragments,
            titles = tabTitles
        )

        (findCachedView(R.id.viewPager) as ViewPager).adapter = adapter

        //3.将ViewPager关联到TabLayout
        (findCachedView(R.id.tabLayout) as SlidingTabLayout).setViewPager((findCachedView(R.id.viewPager) as ViewPager))
        (findCachedView(R.id.tabLayout) as SlidingTabLayout).currentTab = 0
    }


    /**
     * Runs from the recorder's FINISH callback. The heavy work happens on a new thread, and toasts
     * are posted back with runOnUiThread.
     */
    private fun saveRecording() {
        // Builds a default result from zero arguments when no callback arrived, so the later !!
        // reads have a value.
        recordResult ?: run {
            // 如果recordResult为空，创建一个默认值
            recordResult = RecordResult(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0L)
        }

        thread {
            history = DecibelHistoryModel().apply {
                minDB = recordResult!!.min
                maxDB = recordResult!!.max
                avgDB = recordResult!!.average
                laeq = recordResult!!.laeq
                peakDb = recordResult!!.peak
            }

            Log.d(
                "testXX",
                "---------------averageDb:" + recordResult?.average + "   mMinCount:" + recordResult!!.min +
                        "   maxDecibels:" + recordResult!!.max + "  peakDb:" + recordResult?.peak + "  currentLAeq:" + recordResult?.laeq
            )


            // When the reader reports 0, the chronometer time captured in stopTimer is used
            // instead. stopRecording calls stopTimer before stop(), so that value is already set.
            MediaPlayerHelper().prepare(filePath) { time ->


                history?.address = (mActivity as MainOldActivity).getAddress()
                // 如果获取不到录音时长，使用计算的时长
                if (time == 0L) {
                    // 存储录音时长
                    history?.duration = elapsedTime
                    Log.i("testXX", "-----------------------计算，time:$elapsedTime")
                } else {
                    history?.duration = time
                    Log.i("testXX", "-----------------------音频，time:$time")
                }


                // Anything under 2000 ms is discarded. For example, a 1500 ms recording deletes
                // its file, clears filePath and saves nothing.
                if ((history?.duration ?: 0L) < 1000 * 2) {
                    requireActivity().runOnUiThread {
                        requireActivity().toast("录音时间过短,请至少录制2秒")
                        FileUtils.deleteFile(filePath)
                        filePath = ""
                    }
                } else {
                    // 保存分贝数据到文本文件
                    val txtName = "dbList_" + FileUtils.getTimeStamp() + ".txt"
                    val textPath = App.getInstance().getDbListPath() + "/" + txtName
                    // Serialises every reading of the stopped session, which stopRecording kept
                    // apart from the list that resetDisplay empties.
                    val record = Gson().toJson(stoppedValues)
                    FileUtils.writeText(textPath, record)
                    Log.d("testXX", record)
                    Log.d("testXX", "====listDecibelTime size:" + stoppedValues.size)
                    history?.dbArrTxtPath = textPath
                    history?.time = System.currentTimeMillis()
                    val fileTitle = "测分贝" + FileUtils.formatCurrentTime("yyyyMMddHHmmss")
                    val newPath = App.getInstance().getAudioPath() + "/" + fileTitle + RecordConfig.RecordFormat.MP3.getExtension()
                    // The recording is copied under a time-stamped title and the source is then
                    // deleted, so the history row and filePath both refer to the copy.
                    FileUtils.copyFile(filePath, newPath)
                    history?.filePath = newPath
                    FileUtils.deleteFile(filePath)
                    filePath = newPath
                    val saveResult = (history?.save() ?: false)
                    requireActivity().runOnUiThread {
                        when (saveResult) {
                            true -> {
                                FuncSwitchUtils.recordFuncUse("funcDecibel")
                                requireActivity().toast("录音文件已保存至我的记录内！")
                                // Posts event code 10003 with "voice" after a successful save.
                                EventBus.getDefault().post(EventBusBean(10003, "voice"))
                            }

                            else -> {
                                requireActivity().toast("保存失败，请稍后再试")
                            }
                        }
                    }
                    saving = false
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Stops the chronometer before calling stop(), so elapsedTime holds the run length before any
     * save logic reads it.
     */
    private fun stopRecording() {
        recording = false
        setRecordingState(false)
        stopTimer()
        if (recorder != null) {
            stoppedValues = ArrayList(decibelValues)
            recorder.stop()
            // The display resets 800 ms later; saveRecording reads the readings kept above.
            lifecycleScope.launch {
                delay(800L)
                withContext(Dispatchers.Main){
                    resetDisplay()
                }
            }
        }
    }

    /**
     * Only has an effect when the context is a MainActivity; otherwise the change is not reported.
     */
    private fun setRecordingState(isRecording: Boolean) {
        (mContext as? MainOldActivity)?.onRecordStateChanged(isRecording)
    }


    /**
     * Zeroes every dial and chart page, restores the default type label and color, and empties the
     * per-session data.
     */
    private fun resetDisplay() {
        // 重置所有显示
        (findCachedView(R.id.viewMin) as? ValueCircleProgressView)?.setProgress(0f)
        (findCachedView(R.id.viewMax) as? ValueCircleProgressView)?.setProgress(0f)
        (findCachedView(R.id.viewDecibel) as? DecibelProgressView)?.setProgress(0f)
        (findCachedView(R.id.viewAVG) as? ValueCircleProgressView)?.setProgress(0f)
        (findCachedView(R.id.viewLAeq) as? ValueCircleProgressView)?.setProgress(0f)

        // 重置图表
        fragments.forEach { fragment ->
            fragment.resetChartData()
        }

        // 重置类型展示
        (findCachedView(R.id.v_circle) as? ImageView)?.setBackgroundColor(Color.parseColor("#5BFFEB"))
        (findCachedView(R.id.tv_type_name) as? TextView)?.text = "没有声音"

        // 清空数据
        chartData.clear()
        decibelValues.clear()
        accumulatedDuration = 0L

    }

    /**
     * Setting base to the current elapsedRealtime makes the display start from zero for each run.
     */
    private fun startTimer() {
        // 显示计时器
        (findCachedView(R.id.chronometer) as Chronometer).visibility = View.VISIBLE
        // 设置基准时间为当前系统时间
        (findCachedView(R.id.chronometer) as? Chronometer)?.base = SystemClock.elapsedRealtime()
        // 开始计时
        (findCachedView(R.id.chronometer) as? Chronometer)?.start()
    }

    /**
     * The elapsed time has to be read before base is reset. Resetting first would make the reading
     * close to zero.
     */
    private fun stopTimer() {
        recording = false
        if ((findCachedView(R.id.chronometer) as? Chronometer) != null) {
            (findCachedView(R.id.chronometer) as? Chronometer)?.setVisibility(View.INVISIBLE)
            (findCachedView(R.id.chronometer) as? Chronometer)?.stop()

            elapsedTime = AreaDataProvider.getChronometerMillis((findCachedView(R.id.chronometer) as Chronometer))
            (findCachedView(R.id.chronometer) as? Chronometer)?.base = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Decides by the recorder's state, not by the flag. On start, the session data is cleared
     * before setupRecorder and start(), so the first callback adds to empty totals.
     */
    fun toggleRecording() {
        if (isRecording()) {
            stopRecording()
        } else {
            // 开始新录音
            recording = true
            decibelValues.clear()
            accumulatedDuration = 0L
            setRecordingState(true)
            setupRecorder()
            recorder.start()
            startTimer()
        }
    }

    /**
     * Compares the recorder's state with RECORDING, so it reflects the recorder even when the
     * recording flag has already been cleared.
     */
    fun isRecording(): Boolean {
        return recorder?.getState() == RecordHelper.RecordState.RECORDING
    }


}
