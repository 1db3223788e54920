/*
 * Measures ambient sound level with RecordManager and shows it live on a gauge pointer, a level
 * label and three swipeable chart pages, then saves each finished recording as a
 * DecibelsRecordModel. Once audio permission is granted, toggleRecording either configures and
 * starts the recorder and chronometer, or stops both. While recording, the data listener writes
 * lowDecibel, highDecibel and the current level into the views and into the chart page in view.
 * Stopping makes the recorder report FINISH, which runs addRecord: it captures the chart, works
 * out the clip length, then either discards a clip under two seconds or moves it under audioPath
 * and saves the record.
 */
package zhao.fenbei.ceshi.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.media.AudioFormat
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.doris.media.picker.utils.permission.PermissionHelper
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.concurrent.thread
import kotlin.math.ceil
import kotlinx.android.synthetic.main.decibel_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.activity.TypeActivity
import zhao.fenbei.ceshi.ad.AdFragment
import zhao.fenbei.ceshi.adapter.FragmentAdapter
import zhao.fenbei.ceshi.base.BaseFragment
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import zhao.fenbei.ceshi.entity.TypeBean
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.ImageUtils
import zhao.fenbei.ceshi.util.MediaPlayerHelper
import zhao.fenbei.ceshi.util.SampleData

@SuppressLint("SetTextI18n")
class DecibelFragment : AdFragment() {
    /**
     * Gauge pointer rotation in degrees at 0 dB; the data listener adds its level-based offset to
     * this value, and resetViewState returns the pointer to it.
     */
    private val pointerStartAngle = -112f

    private var typeList = SampleData.getTypeBeans()

    /**
     * Passed to the visible chart page with every data callback and emptied by resetViewState, so
     * each recording starts from an empty list.
     */
    private val barDataList = ArrayList<TypeBean>()

    /**
     * Minimum and maximum levels last reported by the recorder; addRecord turns them into the
     * record's min, max and avg.
     */
    private var lowDecibel = 0.0
    private var highDecibel = 0.0

    private var currentRecord: DecibelsRecordModel? = null

    private val recorder = RecordManager.getInstance()

    private val chartFragments = ArrayList<BaseFragment>()

    /**
     * Set by the recorder's result listener, then replaced by the moved file's path in addRecord,
     * or emptied when a clip is too short.
     */
    private var currentFilePath = ""

    /**
     * Length read from the chronometer text at stop time; used only when the audio file reports a
     * duration of 0.
     */
    private var elapsedMillis = 0L

    private var savePending = false

    /**
     * Runs off the main thread because it saves a PNG and reads the audio file; all view and Toast
     * work is posted back with runOnUiThread.
     */
    private fun addRecord() {
        thread {
            currentRecord = DecibelsRecordModel()
            val date = Calendar.getInstance().time
            val format = SimpleDateFormat("yyyy-MM-dd")
            val dateStr = format.format(date)

            // Halving each value before adding them gives the midpoint, e.g. low 40 and high 70
            // give an avg of 55.
            currentRecord?.avg = (lowDecibel / 2 + (highDecibel / 2)).toInt()
            currentRecord?.min = lowDecibel.toInt()
            currentRecord?.max = highDecibel.toInt()
            currentRecord?.date = dateStr
            currentRecord?.type = "voice"
            currentRecord?.barDataString = "0"
            currentRecord?.remarks = ""
            // The chart type and the captured image both come from the page in view, so the saved
            // picture matches chartType.
            currentRecord?.chartType = viewPager.currentItem
            
            // 保存图表截图
            val albumPath = ImageUtils.saveBitmapAsPng(
                mContext,
                chartFragments[viewPager.currentItem].captureBitmap(),
                App.getInstance().cacheTempPath
            )
            currentRecord?.albumPath = albumPath

            // The callback's value is the file's duration in milliseconds; 0 means it could not be
            // read, and the chronometer time is used instead.
            MediaPlayerHelper().prepare(currentFilePath){

                if (it == 0L){
                    currentRecord?.duration = elapsedMillis
                    Log.i("aaa","-----------------------计算，time:$elapsedMillis")
                }else{
                    currentRecord?.duration = it
                    Log.i("aaa","-----------------------音频，time:$it")
                }

                // Both sources count in milliseconds, so 2000 is two seconds; a shorter clip's
                // file is deleted and the record is never saved.
                if (currentRecord!!.duration < 2000) {//录音时间过短
                    requireActivity().runOnUiThread{
                        Toast.makeText(requireActivity(),"录音时间过短,请至少录制2秒",Toast.LENGTH_SHORT).show()

                        FileUtils.deleteFile(currentFilePath)

                        currentFilePath = ""
                    }

                }else{
                    requireActivity().runOnUiThread{
                        //保存音频到指定目录
                        //名称
                        val audioName = "测分贝" + FileUtils.formatCurrentTime("yyyyMMddHHmmss")

                        //路径
                        val path = App.getInstance().audioPath + "/" + audioName + RecordConfig.RecordFormat.MP3.extension

                        // The file is moved to a timestamped name under audioPath. The old path
                        // is then deleted and currentFilePath is pointed at the new file.
                        FileUtils.moveFile(currentFilePath, path)

                        //保存新的路径到数据
                        currentRecord?.path = path

                        FileUtils.deleteFile(currentFilePath)

                        // Later calls now see the moved file rather than the recorder's temporary
                        // one.
                        currentFilePath = path

                        currentRecord?.remarks = audioName

                        // Only a successful save is posted on the EventBus, so subscribers never
                        // get an unsaved record.
                        if (currentRecord?.save() == true) {
                            Toast.makeText(requireActivity(), "录音文件已保存至我的记录内！", Toast.LENGTH_SHORT).show()
                            EventBus.getDefault().post(currentRecord)
                        } else {
                            Toast.makeText(requireActivity(), "保存失败，请稍后再试", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Cleared only on the branch that hands a long enough recording to the UI
                    // thread.
                    savePending = false
                }
            }
        }
    }

    /**
     * 停止音频采集
     */
    private fun stopAudio() {
        if (chronometer != null && recorder != null){
            chronometer.stop()

            // The chronometer text is read before base is reset below; after the reset, the text
            // would count from zero again.
            val time = parseChronometerMillis(chronometer)

            elapsedMillis = time

            chronometer.base = SystemClock.elapsedRealtime()

            // Stopping makes the recorder report FINISH to the state listener set in
            // startRecording, which starts addRecord.
            recorder.stop()

            // 使用协程延迟; the view's scope ends the reset with the views it touches.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(800)
                withContext(Dispatchers.Main) {
                    resetViewState()
                }
            }
        }
    }

    /**
     * Both permissions are asked for together, and recording is toggled only from onGranted.
     */
    private fun requestPermissions() {
        PermissionHelper.request(this,"用于实时测量当前环境分贝和保存当前测量数据。",object : PermissionHelper.PermissionListener {
            override fun onGranted() {
                //正常使用

                toggleRecording()

            }
        },"android.permission.RECORD_AUDIO","android.permission.MANAGE_EXTERNAL_STORAGE")
    }

    /**
     * Text of length 7 is read as H:MM:SS, e.g. "1:02:03" gives 3723000, and length 5 as MM:SS,
     * e.g. "01:05" gives 65000; any other length gives 0.
     */
    private fun parseChronometerMillis(chronometer: Chronometer):Long {
        val timeString = chronometer.text.toString()
        val array :Array<String>
        var seconds = 0
        if (timeString.length == 7){
            array = timeString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 转换为秒
            seconds = array[0].toInt() * 3600 + array[1].toInt() * 60 + array[2].toInt()
        } else if (timeString.length == 5) {
            array = timeString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 转换为秒
            seconds = array[0].toInt() * 60 + array[1].toInt()
        }

        return seconds * 1000L
    }

    override fun getLayoutId(): Int = R.layout.decibel_fragment

    override fun initView() {
        super.initView()

        // 初始化视图

        chartFragments.clear()
        // The index given to each page matches its position, which addRecord stores as chartType.
        chartFragments.add(ChartsFragment.newInstance(0))
        chartFragments.add(ChartsFragment.newInstance(1))
        chartFragments.add(ChartsFragment.newInstance(2))

        // 设置ViewPager
        val adapter = FragmentAdapter(childFragmentManager, chartFragments)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The page listener only fires on a change, so the first dot is marked here.
        updateIndicator(0)

        btn_start.setOnClickListener { onStartClick(it) }
        ll_pointer.rotation = pointerStartAngle + 0f

        top_clt.setOnClickListener { onTopClick(it) }
    }

    /**
     * The key passed here is the same one that toggleRecording reports to recordUsage when a
     * recording stops.
     */
    private fun onStartClick(view: View) {
        showAdIfNeeded("key_count_decibel")
    }

    private fun onTopClick(view: View) {
        requireActivity().startActivity<TypeActivity>()
    }

    /**
     * 开始录音
     */
    private fun startRecording(){

        // The whole configuration is applied again on every start, so format, 16000 Hz sample
        // rate, 16-bit PCM and output directory hold for each recording.
        recorder.init(App.getInstance(), false)

        recorder.changeFormat(RecordConfig.RecordFormat.MP3)

        recorder.changeRecordConfig(recorder.getRecordConfig().setSampleRate(16000))

        recorder.changeRecordConfig(recorder.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT))

        //保存的目录
        val path = App.getInstance().audioPath

        //设置保存文件路径
        recorder.changeRecordDir(path)

        recorder.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState?) {
                if (state == RecordHelper.RecordState.FINISH){
                    Log.i("aaa","录制完成，保存记录")

                    // FINISH arrives after recorder.stop() in stopAudio, so saving happens once
                    // per stop.
                    addRecord()
                }
            }

            override fun onError(error: String?) {

                Log.e("aaa","录制出错，请重试 $error")

                showTip(btn_start, "录音机已被占用或录音权限被禁止")

            }
        })

        recorder.setRecordResultListener { file ->
            currentFilePath = file.absolutePath
        }

        /** 动态分贝 - 最高值 - 最低值 - 当前分贝**/
        recorder.setRecordDataListener { bs, max, min, db ->

            //最低值
            lowDecibel = min
            tv_value1.text = lowDecibel.toInt().toString() + " dB"

            //最高值
            highDecibel = max
            tv_value2.text = highDecibel.toInt().toString() + " dB"

            // The average label uses the same midpoint formula as addRecord's avg.
            tv_value3.text = (((lowDecibel + highDecibel) / 2).toInt()).toString() + " dB"

            //当前分贝
            tv_content.text = db.toInt().toString()

            // Three linear segments map the level to a rotation: db 30 gives ceil(70) - 112 = -42,
            // db 80 gives ceil(25) + 23 = 48, and db 120 gives ceil(10) + 73 = 83.
            if (db < 1){
                ll_pointer.rotation = pointerStartAngle + 0f
            } else if (db <= 60){
                val times = ceil(2.3333333f * db)
                ll_pointer.rotation = (times + pointerStartAngle).toFloat()
            } else if (db <= 100){
                val times = ceil(1.25f * (db - 60))
                ll_pointer.rotation = (times + 23).toFloat()
            } else {
                val times = ceil(0.5f * (db - 100))
                ll_pointer.rotation = (times + 73).toFloat()
            }

            // 等级
            for (type in typeList){
                // The loop does not break, so the last entry whose num is at least db sets the
                // label and colour; if none matches, the previous values stay.
                if (type.num >= db) {
                    tv_type_name.text = type.name
                    v_circle.setBackgroundColor(Color.parseColor(type.color))
                }
            }

            // 更新当前页面的图表
            val currentFragment = chartFragments[viewPager.currentItem]
            // Only the visible page gets new data; the other pages keep what they had until
            // resetViewState clears them all.
            currentFragment.onDataReceived(barDataList, bs)
        }
    }

    /**
     * 重置视图
     */
    private fun resetViewState() {
        // 停止录制时的操作

        ll_pointer.rotation = pointerStartAngle
        tv_content.text = "0"

        tv_value1.text = "0"
        tv_value2.text = "0"
        tv_value3.text = "0"

        // 重置所有图表
        for (fragment in chartFragments) {
            // Every page is cleared, not only the visible one, because any of them may have
            // received data while it was in view.
            fragment.resetChartData()
        }

        v_circle.setBackgroundColor(Color.parseColor("#53B5D7"))

        tv_type_name.text = "没有声音"

        barDataList.clear()

    }

    /**
     * The dots are rebuilt from scratch on each call; the dot at index gets the highlight drawable
     * and all others get the plain one.
     */
    private fun updateIndicator(index: Int) {
        ll_indicate.removeAllViews()
        // Three dots match the three chart pages added in initView. Both counts must change
        // together.
        for (i in 0 until 3) {
            val indicate = layoutInflater.inflate(R.layout.rv_indicate, null, false)
            if (i == index) {
                indicate.findViewById<View>(R.id.view_idt).setBackgroundResource(R.drawable.shape_f5659c_1303ffff)
            } else {
                indicate.findViewById<View>(R.id.view_idt).setBackgroundResource(R.drawable.shape_f3f3f3_r_15)
            }
            ll_indicate.addView(indicate)
        }
    }

    /**
     * 开始停止采集
     */
    private fun toggleRecording() {
        val btnStart: TextView = requireView().findViewById(R.id.btn_start)
        
        // The recorder's own state decides the branch, so the button label cannot get out of step
        // with what the recorder is doing.
        if (recorder.getState() == RecordHelper.RecordState.RECORDING){
            // 录制中，停止录制
            stopAudio()

            btnStart.setBackgroundResource(R.mipmap.but_0)
            btnStart.text = "开始\n检测"

            // Usage is recorded only on a user-driven stop; a stop from onPauseRecording does not
            // record it.
            recordUsage(key = "key_count_decibel")
        }else{
            // 开始录制

            //开始录音(并动态记录数据)
            startRecording()

            // startRecording must run before recorder.start so that the format, directory and
            // listeners are in place when capture begins.
            btnStart.setBackgroundResource(R.mipmap.but_1)
            btnStart.text = ""

            //启动录音
            recorder.start()

            startChronometer()
        }
    }

    /**
     * 启动计时器
     */
    private fun startChronometer() {
        // The base is set to the current elapsedRealtime, so the display counts from zero;
        // stopAudio reads that text back as the duration.
        val chronometer: Chronometer = requireView().findViewById(R.id.chronometer)
        //开启计时器
        //以当前开机后经过的毫秒数为起点
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
    }

    override fun requestPermissionsDelayed() {
        super.requestPermissionsDelayed()

        // Posting to the button queues the request on the main thread after the current work,
        // while the view exists.
        btn_start.post{
            requestPermissions()
        }

    }

    /**
     * Stops a running recording when recording is paused, so the usual FINISH and save path still
     * runs.
     */
    override fun onPauseRecording() {
        super.onPauseRecording()
        
        // 停止录音
        if (recorder.getState() == RecordHelper.RecordState.RECORDING){
            // 停止录音
            val btnStart: TextView = requireView().findViewById(R.id.btn_start)
            btnStart.setBackgroundResource(R.mipmap.but_0)
            btnStart.text = "开始\n检测"

            stopAudio()
        }
    }

    /**
     * 销毁页面
     */
    override fun onDestroy() {
        // 页面销毁时停止录音: the views are gone, so nothing is shown or saved any more
        if (recorder.getState() == RecordHelper.RecordState.RECORDING) {
            // The listeners are removed before stopping so that FINISH does not start addRecord
            // and no data callback writes to views that are being destroyed.
            recorder.setRecordStateListener(null)
            recorder.setRecordDataListener(null)
            recorder.stop()
        }
        super.onDestroy()
    }

    /**
     * 销毁视图
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
