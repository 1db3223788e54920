/*
 * Shows one saved decibel recording. It reads the record passed in the intent, loads the
 * per-sample decibel array from a text file on a background thread, draws the waveform, and fills
 * four lists: instrument settings, sound levels, SEL settings and dose statistics from
 * DecibelCalculator. The dose statistics depend on both rawDecibelData and selSetModel, so they
 * are recomputed when either changes, including when a settings event arrives. Report generation
 * is a chain: the click handler checks the remaining count fetched from the server, the criteria
 * dialog collects the options, the audio file is uploaded, and the assess request is sent with the
 * returned URL. The local count is lowered before that request and restored by refundCount on any
 * failure, while a successful reply stores the report id in the database and switches the button
 * to viewing the report.
 */
package zhao.fenbei.ceshi.activity

import android.content.Context
import org.greenrobot.eventbus.EventBus
import com.rxjava.rxlife.RxLife
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.graphics.Paint
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.adapter.DecibelDetailAdapter
import zhao.fenbei.ceshi.dialog.DecibelCriteriaDialog
import zhao.fenbei.ceshi.entity.DecibelDetailItemModel
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.entity.DecibelReportResp
import zhao.fenbei.ceshi.entity.LineDividerDecoration
import zhao.fenbei.ceshi.entity.ReportListModel
import zhao.fenbei.ceshi.entity.SELSetModel
import zhao.fenbei.ceshi.entity.ServerPriceConfigModel
import zhao.fenbei.ceshi.entity.ServerPriceConfigResp
import zhao.fenbei.ceshi.entity.TabEntity
import zhao.fenbei.ceshi.entity.UseCountModel
import zhao.fenbei.ceshi.entity.UseCountResp
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.loginAndVip.model.UserEvent
import zhao.fenbei.ceshi.loginAndVip.ui.DecibelReportPayActivity
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity
import zhao.fenbei.ceshi.util.SampleData
import zhao.fenbei.ceshi.util.DecibelCalculator
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.oss.OssUploader
import zhao.fenbei.ceshi.util.oss.UploadCallback
import zhao.fenbei.ceshi.view.AudioWaveformView
import zhao.fenbei.ceshi.view.FuncTipsVipView

/**
 * 分贝检测记录详情
 */
class DecibelDetailActivity : AdActivity() {

    companion object {
        /**
         * Users who are not logged in are sent to the login screen instead, so the detail screen
         * only opens after login. The record travels as a serializable extra under the key
         * "model", which init reads back.
         */
        fun start(mContext: Context, model: DecibelHistoryModel) {
            if (UserManager.instance.isLogin) {
                mContext.startActivity<DecibelDetailActivity>("model" to model)
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    /**
     * A single title, so the tab layout shows one tab. init turns each title into a TabEntity.
     */
    private val tabTitles = arrayListOf("波形")

    /**
     * Assigned in init before any other method reads it. If the intent carries no valid record,
     * the activity finishes before anything else runs.
     */
    private lateinit var historyModel: DecibelHistoryModel
    /**
     * Null until fetchUseCount succeeds, and the report click treats null as a failed fetch.
     * generateReport lowers remainCount locally and refundCount raises it again.
     */
    private var useCountModel: UseCountModel? = null
    /**
     * Loaded from LitePal in refreshSELSet. refreshStatistics reads it, so it must be set before
     * any statistics are computed.
     */
    private lateinit var selSetModel: SELSetModel
    /**
     * Fetched only when the remaining count is zero or below. The pay page cannot open without it.
     */
    private var serverPriceConfigModel: ServerPriceConfigModel? = null

    private lateinit var selAdapter: DecibelDetailAdapter
    private lateinit var selSetAdapter: DecibelDetailAdapter
    private lateinit var voiceSetAdapter: DecibelDetailAdapter
    private lateinit var soundLevelAdapter: DecibelDetailAdapter
    /**
     * Kept so that generateReport can dismiss the dialog once a report is created.
     */
    private var criteriaDialog: DecibelCriteriaDialog? = null
    
    // 保存原始分贝数据，用于重新计算
    var rawDecibelData = ArrayList<Double>()

    override fun getLayoutId() = R.layout.activity_decibel_detail

    /**
     * The order matters. The record is assigned first, and all four adapters are created before
     * loadDetailData, whose main-thread block writes to them.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("我的记录")
            addLeftBackImageButton().setOnClickListener { onTopBarBack(it) }
        }

        // A missing extra, or an extra of another type, yields null, which ends the activity with
        // a toast.
        val model = intent?.getSerializableExtra("model") as? DecibelHistoryModel
        if (model == null) {
            Toast.makeText(this, "未获取到记录详情", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        historyModel = model

        findViewById<CommonTabLayout>(R.id.tabLayout)
            .setTabData(tabTitles.mapTo(arrayListOf()) { TabEntity(it) })

        findViewById<TextView>(R.id.tvDecibelReport).apply {
            // Adds the underline and anti-alias flags while keeping the flags already set.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        findViewById<TextView>(R.id.tvGoSELSet).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        initSELList()

        initSoundLevelList()

        initVoiceSetList()

        // Calling refreshSELSet from here sets selSetModel, which refreshStatistics later reads
        // after the file has loaded.
        initSELSetList()

        updateVipViews()

        // Runs alongside the file load. The report button can only act on a count once this
        // request returns.
        fetchUseCount()

        loadDetailData(historyModel.dbArrTxtPath)

        setListeners()

        Log.d("testXX", "-------------mFilePath: ${historyModel.filePath}")
    }

    private fun setListeners() {
        // 400ms 内的重复点击忽略
        val tvDecibelReport = findViewById<TextView>(R.id.tvDecibelReport)
        // A click passes when more than 400 ms have gone by since the last accepted click on this
        // view. With an accepted click at 1000 ms, a click at 1300 ms is dropped and one at 1500
        // ms passes. The timestamp is updated only for accepted clicks.
        tvDecibelReport.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvDecibelReport.getLastClickTime() > 400 || tvDecibelReport is Checkable) {
                tvDecibelReport.setLastClickTime(currentTimeMillis)
                // A positive reportId means a report already exists. That id opens the existing
                // report without spending a count.
                if (historyModel.reportId > 0) {
                    val listModel = ReportListModel()
                    listModel.measureId = historyModel.reportId.toString()
                    ReportWebActivity.start(mContext, listModel)
                } else {
                    // With a count above zero, the criteria dialog collects the options and its
                    // callback starts the upload. With zero or less, the user is sent to the pay
                    // page.
                    useCountModel ?.also { useCount ->
                        if (useCount.remainCount > 0) {
                            // 显示检测标准对话框
                            criteriaDialog = DecibelCriteriaDialog(
                                mContext,
                                useCount.remainCount.toString(),
                                historyModel.date
                            ) { measurementType, areaType, roomType, isIndoor ->
                                // 在详情页面：先上传OSS文件并获取URL，然后调用接口
                                uploadAndGenerateReport(measurementType, areaType, roomType, isIndoor)
                            }
                            criteriaDialog?.show()
                        } else {
                            // 打开付费页面
                            if (serverPriceConfigModel != null) {
                                // The price config is only fetched when the count is zero or
                                // below. If it has not arrived, the user sees a retry tip instead.
                                DecibelReportPayActivity.start(mContext, serverPriceConfigModel!!)
                            } else {
                                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请尝试重新生成")
                            }
                        }
                    } ?: run {
                        // Reached when useCountModel is still null, either because the count
                        // request failed or because it has not returned yet.
                        Toast.makeText(this@DecibelDetailActivity, "报告次数获取失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        val tvGoSELSet = findViewById<TextView>(R.id.tvGoSELSet)
        tvGoSELSet.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvGoSELSet.getLastClickTime() > 400 || tvGoSELSet is Checkable) {
                tvGoSELSet.setLastClickTime(currentTimeMillis)
                // Only VIP users may edit the SEL settings. Others get the VIP dialog.
                if (UserManager.instance.isVip) {
                    SELSetActivity.start(mContext)
                } else {
                    showVipDialog()
                }
            }
        }
        val ivPlayAudio = findViewById<ImageView>(R.id.ivPlayAudio)
        ivPlayAudio.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivPlayAudio.getLastClickTime() > 400 || ivPlayAudio is Checkable) {
                ivPlayAudio.setLastClickTime(currentTimeMillis)
                // After toggling, the icon's selected state is set from isPlaying, so the icon
                // follows the real playback state.
                val audioWaveformView = findViewById<AudioWaveformView>(R.id.viewWave)
                audioWaveformView.togglePlayback()
                findViewById<ImageView>(R.id.ivPlayAudio).isSelected = audioWaveformView.isPlaying
            }
        }
    }

    private fun loadDetailData(dbArrTxtPath: String) {
        // Without the audio file, the waveform and the audio row are hidden and the decibel array
        // is never read, so the lists keep their empty placeholders.
        if (historyModel.filePath.isEmpty() || !File(historyModel.filePath).exists()) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "文件不存在，或已被移除")
            findViewById<AudioWaveformView>(R.id.viewWave).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.viewAudio).visibility = View.GONE
            return
        }
        showLoading("正在加载")
        // File reading runs on the IO dispatcher. Every view change is moved to Main below.
        lifecycleScope.launch(Dispatchers.IO) {
            var dbListStr = ""
            // Content URIs go through the content resolver, while plain paths are read as files.
            if (FileUtils.isContentUri(dbArrTxtPath)) {
                try {
                    val uri = dbArrTxtPath.toUri()
                    // An IOException, including the one readTextFromUri throws for a null stream,
                    // leaves dbListStr empty.
                    dbListStr = readTextFromUri(uri)
                } catch (e: IOException) {
                    // 读取失败时保持空字符串
                }
            } else {
                // If it's not a content URI, read from the File directly
                val jsonArrayFile = File(dbArrTxtPath)
                dbListStr = FileUtils.readText(jsonArrayFile)
            }
            // Switches to the main thread because views and adapters are touched from here on.
            withContext(Dispatchers.Main) {
                // Sets the button text to view or generate, based on whether the record already
                // has a report.
                updateReportButton(historyModel.reportId)
                findViewById<TextView>(R.id.tvFileName).text = FileUtils.getFileName(historyModel.filePath)
                val recordTime = historyModel.date
                findViewById<TextView>(R.id.tvCreateTime).text = recordTime
                findViewById<AudioWaveformView>(R.id.viewWave).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.viewAudio).visibility = View.VISIBLE
                // Parses the text as a JSON array of doubles; empty text gives no values. The
                // waveform gets values rounded with roundToInt, so 63.5 becomes 64 and 63.4 becomes 63.
                val arr = Gson().fromJson(dbListStr, DoubleArray::class.java) ?: DoubleArray(0)
                val arrInt = arr.map { it.roundToInt() }.toIntArray()
                
                // 保存原始分贝数据，用于重新计算
                rawDecibelData = ArrayList(arr.toList())
                
                findViewById<AudioWaveformView>(R.id.viewWave).setAudioPath(historyModel.filePath, arrInt)

                // Runs after rawDecibelData is set, so the dose figures use the loaded samples.
                refreshStatistics()
                // The values come from the stored record, not from the parsed array. toInt
                // truncates, so 72.9 shows as 72.
                soundLevelAdapter.setList(arrayOf(
                    DecibelDetailItemModel("峰值（LCpeak）：", historyModel.peakDb.toInt().toString() + "dB"),
                    DecibelDetailItemModel("最大（LASmax）：", historyModel.maxDB.toInt().toString() + "dB"),
                    DecibelDetailItemModel("最小（LASmin）：", historyModel.minDB.toInt().toString() + "dB"),
                    DecibelDetailItemModel("平均值（LASavg）：", historyModel.avgDB.toInt().toString() + "dB"),
                    DecibelDetailItemModel("等效连续（LAeq）：", historyModel.laeq.toInt().toString() + "dB(A)")
                ).asList())
                // Loading hides only after every view has been filled.
                hideLoading()
            }
        }
    }

    /**
     * 根据SEL设置和原始数据计算并显示统计信息
     */
    private fun refreshStatistics() {
        // Returns before computing anything if the SEL list does not exist yet.
        if (!::selAdapter.isInitialized) return
        // The record keeps its duration in milliseconds; the calculator takes seconds.
        val durationSeconds = historyModel.duration / 1000.0
        // timeHour 8 gives a target of 8 * 60 * 60 = 28800 seconds.
        val result = DecibelCalculator.calculate(
            decibelData = rawDecibelData,
            durationSeconds = durationSeconds,
            targetDurationSeconds = selSetModel.timeHour.toLong() * 60 * 60, // 转换小时为秒
            standardLevel = selSetModel.standardLevel,
            thresholdLevel = selSetModel.thresholdLevel,
            peakFrequency = selSetModel.peakFrequency
        )
        // The duration in seconds times 1000 is passed as milliseconds, so 12.5 s becomes 12500.
        // The percentages and the average use two decimals, so 45.678 shows as 45.68.
        selAdapter.setList(arrayOf(
            DecibelDetailItemModel(
                "持续时间：",
                SampleData.formatDuration(
                    (result.duration * 1000).toLong()
                )
            ),
            DecibelDetailItemModel(
                "暴露剂量：",
                String.format(Locale.CHINA, "%.2f", result.dose) + "%"
            ),
            DecibelDetailItemModel(
                "预计暴露剂量：",
                String.format(Locale.CHINA, "%.2f", result.predictedDose)  + "%"
            ),
            DecibelDetailItemModel(
                "时间平均值：",
                String.format(Locale.CHINA, "%.2f", result.averageDb) + "db"
            )
        ).asList())
    }

    private fun onTopBarBack(view: View) {
        // Closes the screen. The view argument is not used.
        finish()
    }

    /**
     * Fetches the user's remaining report count for this screen.
     */
    private fun fetchUseCount() {
        val request = RxHttp.postForm("featureUse/getUserCountOnPaiPanReport")
        //需要添加的参数可以逐步add
        request.add("appid", AppConfig.appId)
        request.add("userId", UserManager.instance.userId)
        request.add("type", 1)
        request.asClass(UseCountResp::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ resp: UseCountResp ->
                hideLoading()
                // Only a 200 code replaces useCountModel. Failures leave the previous value, or
                // null, in place.
                if (resp.code == 200) {
                    useCountModel = resp.`object`
                    // A remaining count of zero or below, or a null object, also loads the price
                    // config needed for the pay page.
                    if ((useCountModel?.remainCount ?: 0) <= 0) {
                        fetchServerPriceConfig()
                    }
                }
            }) { throwable: Throwable ->
                hideLoading()
            }
    }

    /**
     * Loads the price config used to open the pay page.
     */
    private fun fetchServerPriceConfig() {
        val request = RxHttp.postForm("api/bsServerConfigApi/getAppServerConfig")
        //需要添加的参数可以逐步add
        request.add("appKey", AppConfig.appId)
        request.add("serverType", "5")
        request.asClass(ServerPriceConfigResp::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ resp: ServerPriceConfigResp ->
                hideLoading()
                // Only a 200 code stores the data. Otherwise the field stays null, and the pay
                // branch shows a retry tip.
                if (resp.code == 200) {
                    serverPriceConfigModel = resp.data
                }
            }) { throwable: Throwable ->
                hideLoading()
            }
    }

    /**
     *  事件接收处理
     *  EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // Tag 10002 reloads the SEL settings from the database before recomputing, so the new
        // values are used. Tag 99995 fetches the remaining count again.
        when (event.tag) {
            10002 -> {
                refreshSELSet()
                refreshStatistics()
            }
            99995 -> fetchUseCount()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserEvent(event: UserEvent) {
        // After a user change, the VIP overlays and the remaining count are refreshed, since both
        // depend on the current user.
        updateVipViews()
        fetchUseCount()
    }

    /**
     * 更新VIP相关View启用禁用的状态
     */
    private fun updateVipViews() {
        // All four unlock overlays share one flag: hidden for VIP users, shown for everyone else.
        val isVip = UserManager.instance.isVip
        findViewById<FuncTipsVipView>(R.id.viewVipUnlock1).visibility = if (isVip) View.GONE else View.VISIBLE
        findViewById<FuncTipsVipView>(R.id.viewVipUnlock2).visibility = if (isVip) View.GONE else View.VISIBLE
        findViewById<FuncTipsVipView>(R.id.viewVipUnlock3).visibility = if (isVip) View.GONE else View.VISIBLE
        findViewById<FuncTipsVipView>(R.id.viewVipUnlock4).visibility = if (isVip) View.GONE else View.VISIBLE
    }

    private fun initSELList() {
        // The rows start with empty values and are filled by refreshStatistics once the data has
        // loaded.
        selAdapter = DecibelDetailAdapter()
        findViewById<RecyclerView>(R.id.rvSEL).apply {
            layoutManager = LinearLayoutManager(this@DecibelDetailActivity)
            addItemDecoration(LineDividerDecoration(mContext))
            adapter = selAdapter
        }
        val selList = arrayOf(
            DecibelDetailItemModel("持续时间：", ""),
            DecibelDetailItemModel("暴露剂量：", ""),
            DecibelDetailItemModel("预计暴露剂量：", ""),
            DecibelDetailItemModel("时间平均值：", "")
        )
        selAdapter ?.also { it.setList(selList.asList()) }
    }

    private fun initSELSetList() {
        // The settings rows come from the database through refreshSELSet, not from fixed values.
        selSetAdapter = DecibelDetailAdapter()
        findViewById<RecyclerView>(R.id.rvSELSet).apply {
            layoutManager = LinearLayoutManager(this@DecibelDetailActivity)
            addItemDecoration(LineDividerDecoration(mContext))
            adapter = selSetAdapter
        }
        refreshSELSet()
    }

    private fun refreshSELSet() {
        // Uses the first stored SELSetModel. When none exists, a default model is created and
        // saved, so later calls find the same row.
        var lastSEL = LitePal.findFirst(SELSetModel::class.java)
        if (lastSEL == null) {
            lastSEL = SELSetModel()
            lastSEL.save()
        }
        // Returns before assigning selSetModel if the list is not ready. The default row is still
        // saved in that case.
        if (!::selSetAdapter.isInitialized) return
        selSetModel = lastSEL
        selSetAdapter.setList(arrayOf(
            DecibelDetailItemModel("标准持续时间：", "${selSetModel.timeHour}小时"),
            DecibelDetailItemModel("标准级别：", "${selSetModel.standardLevel}db"),
            DecibelDetailItemModel("阈值水平:", "${selSetModel.thresholdLevel}db"),
            DecibelDetailItemModel("峰值频率加权:", "${selSetModel.peakFrequency}db")
        ).asList())
    }

    private fun initVoiceSetList() {
        // The instrument rows are fixed text and never change after init.
        voiceSetAdapter = DecibelDetailAdapter()
        findViewById<RecyclerView>(R.id.rvInstrumentSet).apply {
            layoutManager = LinearLayoutManager(this@DecibelDetailActivity)
            addItemDecoration(LineDividerDecoration(mContext))
            adapter = voiceSetAdapter
        }
        val dataList = arrayOf(
            DecibelDetailItemModel("时间加权：", "快"),
            DecibelDetailItemModel("频率加权：", "A"),
            DecibelDetailItemModel("峰值频率加权：", "C")
        )
        voiceSetAdapter ?.also { it.setList(dataList.asList()) }
    }

    private fun initSoundLevelList() {
        // Placeholders stay until loadDetailData fills in the stored values.
        soundLevelAdapter = DecibelDetailAdapter()
        findViewById<RecyclerView>(R.id.rvSoundLevel).apply {
            layoutManager = LinearLayoutManager(this@DecibelDetailActivity)
            addItemDecoration(LineDividerDecoration(mContext))
            adapter = soundLevelAdapter
        }
        val dataList = arrayOf(
            DecibelDetailItemModel("峰值（LCpeak）：", ""),
            DecibelDetailItemModel("最大（LASmax）：", ""),
            DecibelDetailItemModel("最小（LASmin）：", ""),
            DecibelDetailItemModel("平均值（LASavg）：", ""),
            DecibelDetailItemModel("等效连续（LAeq）：", "")
        )
        soundLevelAdapter ?.also { it.setList(dataList.asList()) }
    }

    private fun updateReportButton(reportId: Long) {
        // A reportId above zero shows the view label. Zero or below shows the generate label.
        findViewById<TextView>(R.id.tvDecibelReport).text = if (reportId > 0) "查看报告" else "生成报告"
    }

    private fun readTextFromUri(uri: Uri): String {
        // Appends a newline after each line, so the result ends with one. If openInputStream
        // returns null, an IOException is thrown, which loadDetailData catches.
        return contentResolver.openInputStream(uri)?.use { inputStream ->
            val stringBuilder = StringBuilder()
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line).append("\n")
                }
            }
            stringBuilder.toString()
        } ?: throw IOException("无法打开文件输入流")
    }

    /**
     * 第一步：上传OSS文件，获取音频URL
     * 第二步：调用接口生成报告，成功后保存回数据库
     */
    private fun uploadAndGenerateReport(
        measurementType: String,
        soundFunctionAreaType: String,
        roomTypeForIndoor: String,
        isIndoorMeasurement: Boolean
    ) {
        // The file is checked again because it may have been removed since the screen loaded.
        if (!File(historyModel.filePath).exists()) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "文件不存在")
            return
        }
        
        // The loading indicator stays up through both the upload and the assess request. Every
        // callback path hides it.
        showLoading("正在生成")
        
        // 第一步：上传OSS文件
        OssUploader.getInstance().upload(historyModel.filePath, object : UploadCallback {
            // The report request starts only with the uploaded audio URL.
            override fun onSuccess(audioUrl: String) {
                // 第二步：调用接口生成报告
                generateReport(
                    audioUrl = audioUrl,
                    measurementType = measurementType,
                    soundFunctionAreaType = soundFunctionAreaType,
                    roomTypeForIndoor = roomTypeForIndoor,
                    isIndoorMeasurement = isIndoorMeasurement
                )
            }
            
            // Upload failure hides loading and explains that no count was used. generateReport
            // never ran, so no local decrement took place.
            override fun onFailure() {
                hideLoading()
                QMUIDialog.MessageDialogBuilder(this@DecibelDetailActivity).apply {
                    setMessage("文件上传失败，报告暂未生成成功，您的报告次数不会被消费！")
                    addAction("确定") { dialog, index -> dialog.dismiss() }
                    show()
                }

            }
        })
    }
    
    /**
     * 生成报告
     */
    private fun generateReport(
        audioUrl: String,
        measurementType: String,
        soundFunctionAreaType: String,
        roomTypeForIndoor: String,
        isIndoorMeasurement: Boolean
    ) {

        // The local count is lowered before the request and raised again by refundCount on every
        // failed path, so a repeated click sees the reduced count.
        useCountModel ?.also {
            it.remainCount--
        }

        val request = RxHttp.postForm("api/noise/assess")
        request.add("appid", AppConfig.appId)
        request.add("userId", UserManager.instance.userId)
        request.add("measurementTime", historyModel.time)
        request.add("location", historyModel.address)
        request.add("measurementType", measurementType)
        request.add("soundFunctionAreaType", soundFunctionAreaType)
        // The full sample list is sent together with the record's stored summary values below.
        request.add("rawDecibelData", rawDecibelData)
        request.add("durationSeconds", historyModel.duration / 1000)
        request.add("roomTypeForIndoor", roomTypeForIndoor)
        request.add("isIndoorMeasurement", isIndoorMeasurement)
        request.add("maxData", historyModel.maxDB)
        request.add("minData", historyModel.minDB)
        request.add("avgData", historyModel.avgDB)
        request.add("peek", historyModel.peakDb)
        request.add("calculatedLaeq", historyModel.laeq)
        request.add("audioUrl", audioUrl)
        request.add("name", FileUtils.getFileName(historyModel.filePath))
        
        request.asClass(DecibelReportResp::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ resp: DecibelReportResp ->
                hideLoading()
                // Success needs both a 200 code and a non-empty measurementId. A 200 code with an
                // empty id is treated as a failure and refunded.
                if (resp.code == 200) {
                    resp.data.also { data ->
                        if (data.measurementId.isNotEmpty()) {
                            // 关闭检测标准对话框
                            criteriaDialog?.dismiss()
                            // 保存reportId到数据库
                            historyModel.reportId = data.measurementId.toLong()
                            // Saves the new reportId to the database row with this id, then posts
                            // tag 10003 so that listeners can refresh.
                            historyModel.update(historyModel.id)
                            EventBus.getDefault().post(EventBusBean(10003, "voice"))
                            // 跳转报告
                            val reportListModel = ReportListModel()
                            reportListModel.measureId = data.measurementId
                            reportListModel.location = data.location
                            // Opens the new report straight away, using the id and location from
                            // the reply.
                            ReportWebActivity.start(mContext, reportListModel)
                            // 更新按钮
                            updateReportButton(historyModel.reportId)
                        } else {
                            Toast.makeText(this, "报告获取失败，" + resp.msg, Toast.LENGTH_SHORT).show()
                            // The count is refunded because no report id came back.
                            refundCount()
                        }
                    }

                } else {
                    Toast.makeText(this, "生成失败，" + resp.msg, Toast.LENGTH_SHORT).show()
                    // A non-200 code restores the count lowered before the request.
                    refundCount()
                }
            }) { throwable: Throwable ->
                hideLoading()
                Toast.makeText(this, "生成失败：" + throwable.message, Toast.LENGTH_SHORT).show()
                // Network or parsing errors also restore the count.
                refundCount()
            }
    }

    private fun refundCount() {
        // Adds one back. Nothing happens if useCountModel is null, and in that case no decrement
        // happened either.
        useCountModel?.apply {
            remainCount++
        }
    }

}
