/*
 * Lets a logged-in user pick one audio file, measure its decibel levels and save the result as a
 * history record. The login check in start gates entry, and init wires the picker, back button and
 * commit button. A picked file is held in media, and the commit button hands its path to
 * analyzeAudioFile, which shows a progress dialog and reacts to the analyzer's callbacks. On
 * success, addHistory reads the duration, writes the decibel list and record off the main thread,
 * then opens the detail screen. media is the shared state: picking sets it, and a successful save
 * clears it.
 */
package zhao.fenbei.ceshi.activity

import android.annotation.SuppressLint
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import AudioUploadDecibelUtils
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.dialog.ProgressDialog
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity
import zhao.fenbei.ceshi.util.MediaPlayerHelper
import zhao.fenbei.ceshi.util.DecibelCalculator
import zhao.fenbei.ceshi.util.FileUtils
import java.io.File

class UploadAudioActivity : AdActivity() {

    companion object {
        /**
         * Opens the screen only for a logged-in user; anyone else is sent to the login screen
         * instead.
         */
        fun start(context: Context) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity(Intent(context, UploadAudioActivity::class.java))
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    /**
     * Registered in init and launched from the audio area's click handler, so init must run before
     * any click.
     */
    private lateinit var mPickerMedia: ActivityResultLauncher<MediaPickerParameter>
    /**
     * The currently picked audio, or null when nothing is picked or a record was just saved; both
     * the commit handler and addHistory read it.
     */
    private var media: MediaModel? = null
    /**
     * Created lazily by showAnalyzingDialog and reused for every later analysis instead of being
     * rebuilt.
     */
    private var mAnalyzingDialog: ProgressDialog? = null

    /**
     * Turns analyzer output into a DecibelHistoryModel. It rejects clips under 2000 duration
     * units, which the message calls two seconds. It stores the raw decibel list in a separate
     * text file and saves the record.
     */
    private fun addHistory(mDecibelInfo: AudioUploadDecibelUtils.DecibelInfo) {
        if (media == null) {
            Toast.makeText(this@UploadAudioActivity, "未获取到音频", Toast.LENGTH_SHORT).show()
            return
        }
        val path = media?.path
        val durationReader = MediaPlayerHelper()
        // The record is only built once the duration arrives in this callback, because both the
        // length check and laeq depend on it.
        durationReader.prepare(path) { duration ->
            lifecycleScope.launch(Dispatchers.IO) {
                val mHistoryModel = DecibelHistoryModel()
                mHistoryModel.minDB = mDecibelInfo.min
                mHistoryModel.maxDB = mDecibelInfo.max
                mHistoryModel.avgDB = mDecibelInfo.avg
                mHistoryModel.peakDb = mDecibelInfo.peak
                mHistoryModel.type = "voice_upload"
                mHistoryModel.filePath = media?.path ?: ""
                mHistoryModel.address = ""
                mHistoryModel.duration = duration
                // A short clip produces no record and no file; only the toast appears, and media
                // stays set so the user can pick again.
                if (mHistoryModel.duration < 2000) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(this@UploadAudioActivity, "音频过短,至少2秒", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // laeq is derived from the whole decibel list together with the measured
                    // duration, so it cannot be computed before the length check.
                    mHistoryModel.laeq = DecibelCalculator.DecibelStats.calculateLaeq(
                        mDecibelInfo.decibelList, mHistoryModel.duration
                    )

                    // The timestamp makes each list file name distinct, so earlier records' files
                    // are not overwritten.
                    val fileName = "dbListUp_" + FileUtils.getTimeStamp() + ".txt"
                    val fullPath = App.getInstance().getCachePath() + "/" + fileName

                    // The record keeps only the path to this JSON file rather than the list
                    // itself.
                    val json = Gson().toJson(mDecibelInfo.decibelList)

                    FileUtils.writeText(fullPath, json)
                    Log.d("testXX", json)
                    Log.d("testXX", "====listDecibelTime size:${mDecibelInfo.decibelList.size}")

                    mHistoryModel.dbArrTxtPath = fullPath
                    mHistoryModel.time = System.currentTimeMillis()

                    // save reports success as a boolean; only on true is the user moved on and the
                    // screen reset.
                    val result = mHistoryModel.save()
                    withContext(Dispatchers.Main) {
                        if (result) {
                            DecibelDetailActivity.start(mContext, mHistoryModel)
                            // Tells EventBus subscribers, with code 10003 and "voice", that a
                            // record was added.
                            EventBus.getDefault().post(EventBusBean(10003, "voice"))
                            // Clearing media and swapping the labels returns the screen to its
                            // empty "add audio" state.
                            media = null
                            findViewById<TextView>(R.id.tvAddAudio).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvAudioName).visibility = View.GONE
                        } else {
                            Toast.makeText(
                                this@UploadAudioActivity, "解析失败，记录未保存", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }

    private fun analyzeAudioFile(filePath: String) {
        // Started on the main dispatcher because the dialog is shown before analysis begins.
        lifecycleScope.launch(Dispatchers.Main) {
            showAnalyzingDialog()
            val decibelAnalyzer = AudioUploadDecibelUtils()
            decibelAnalyzer.analyze(filePath, object : AudioUploadDecibelUtils.Callback {

                // Forwards the analyzer's percent straight to the dialog; this does nothing if the
                // dialog was never created.
                override fun onProgress(percent: Int) {
                    mAnalyzingDialog?.setProgress(percent)
                }

                override fun onSuccess(result: AudioUploadDecibelUtils.DecibelInfo) {
                    // addHistory runs before the dialog is dismissed.
                    addHistory(result)
                    dismissAnalyzingDialog()
                }

                override fun onError(message: String, e: Exception?) {
                    e?.printStackTrace()
                    Toast.makeText(this@UploadAudioActivity, message, Toast.LENGTH_SHORT)
                        .show()
                    dismissAnalyzingDialog()
                }
            })
        }
    }

    /**
     * Closes the analysis dialog if it is showing and also calls the base class's hideLoading.
     */
    private fun dismissAnalyzingDialog() {
        mAnalyzingDialog?.run {
            if (this.isShowing) {
                this.dismiss()
            }
        }
        hideLoading()
    }

    private fun onMediaPicked(result: MediaPickerResult) {
        // Only a confirmed pick changes state; otherwise the previous media and labels are kept.
        if (result.isPicker()) {
            media = result.getFirst()

            findViewById<TextView>(R.id.tvAddAudio).visibility = View.GONE
            findViewById<TextView>(R.id.tvAudioName).visibility = View.VISIBLE
            val tvAudioName = findViewById<TextView>(R.id.tvAudioName)
            tvAudioName.text = "已上传${media?.name ?: ""}"
        }
    }

    /**
     * Builds the dialog only the first time and re-shows the same instance afterwards.
     */
    private fun showAnalyzingDialog() {
        mAnalyzingDialog.run {
            if (this != null) {
                // 如果 Dialog 已经存在，则判断是否显示，未显示则显示
                if (!this.isShowing)
                    this.show()
            } else {
                // 如果 Dialog 不存在，则新建，并记录，同时显示
                mAnalyzingDialog = ProgressDialog(mContext, "正在解析音频")
                mAnalyzingDialog?.show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("上传文件")
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        backButton.setOnClickListener {
            // 忽略 400 毫秒内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view passes regardless of timing; otherwise the last-click time is
            // stored before finishing.
            if (currentTimeMillis - backButton.getLastClickTime() > 400L || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finish()
            }
        }

        // The Activity Result API requires registration before the activity is started, which is
        // why the launcher is created here rather than on click.
        mPickerMedia = registerForActivityResult(MediaPickerContract()) { result -> onMediaPicked(result) }

        val viewAudio = findViewById<ConstraintLayout>(R.id.viewAudio)
        viewAudio.setOnClickListener {
            // 忽略 400 毫秒内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - viewAudio.getLastClickTime() > 400L || viewAudio is Checkable) {
                viewAudio.setLastClickTime(currentTimeMillis)
                val parameter = MediaPickerParameter()
                parameter.setSureTextColorRes(R.color.color00c4b7)
                // Limits the picker to audio with a span count of 1.
                mPickerMedia.launch(
                    parameter.spanCount(1).audio()
                )
            }
        }

        val tvCommit = findViewById<TextView>(R.id.tvCommit)
        tvCommit.setOnClickListener {
            // 忽略 400 毫秒内的重复点击
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvCommit.getLastClickTime() > 400L || tvCommit is Checkable) {
                tvCommit.setLastClickTime(currentTimeMillis)
                // A local copy gives a stable non-null value for the checks below, even if the
                // field changes.
                val media = media
                if (media == null) {
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请先选择音频")
                    return@setOnClickListener
                }
                // A null path becomes an empty string, which fails the exists check and shows the
                // "re-select" tip.
                if (!File(media.path ?: "").exists()) {
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "音频或已被移除，请重新选择")
                    return@setOnClickListener
                }

                analyzeAudioFile(media.path!!)
            }
        }
    }

    /**
     * The base AdActivity uses this layout as the content view.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_upload_audio
    }
}
