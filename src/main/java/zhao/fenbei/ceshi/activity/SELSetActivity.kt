/*
 * Lets a logged-in user edit four noise-exposure settings, which LitePal stores as a single
 * SELSetModel row. init loads that row, or creates it if none exists, and fills the four fields
 * from it. The save button writes the edited values back to the same row, posts an EventBus event
 * tagged 10002 and closes the screen.
 */
package zhao.fenbei.ceshi.activity

import android.content.Context
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.qmuiteam.qmui.widget.QMUITopBarLayout

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.entity.SELSetModel
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity

class SELSetActivity : AdActivity() {

    companion object {

        fun start(mContext: Context) {
            // Users who are not logged in are sent to the login screen instead, so this screen
            // only opens after login.
            if (UserManager.getInstance().isLogin()) {
                mContext.startActivity<SELSetActivity>()
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_sel_set

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("暴露配置")
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        // Ignores repeated clicks within 400 ms
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - backButton.getLastClickTime() > 400L || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finish()
            }
        }

        //目前设置
        var model = LitePal.findFirst(SELSetModel::class.java)
        // On first use a default row is created and saved, which gives lastSet a database id for
        // the later update to target.
        if (model == null) {
            model = SELSetModel()
            model.save()
        }
        val lastSet = model

        // Prefixing with an empty string turns each numeric setting into text for setText.
        findViewById<EditText>(R.id.etTime).setText("" + lastSet.timeHour)
        findViewById<EditText>(R.id.etStandardLevel).setText("" + lastSet.standardLevel)
        findViewById<EditText>(R.id.etThresholdLevel).setText("" + lastSet.thresholdLevel)

        findViewById<EditText>(R.id.etPeakFrequency).setText("" + lastSet.peakFrequency)

        //保存
        val saveButton = findViewById<TextView>(R.id.tvSave)
        saveButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - saveButton.getLastClickTime() > 400L || saveButton is Checkable) {
                saveButton.setLastClickTime(currentTimeMillis)
                var etTimeValue = findViewById<EditText>(R.id.etTime).text.toString()
                // Each empty field falls back to a fixed default: 8 for time, 85 for the standard
                // level, 80 for the threshold level and 3 for the peak frequency.
                if (etTimeValue.isEmpty()) etTimeValue = "8"
                var etStandardLevelValue = findViewById<EditText>(R.id.etStandardLevel).text.toString()
                if (etStandardLevelValue.isEmpty()) etStandardLevelValue = "85"
                var etThresholdLevelValue = findViewById<EditText>(R.id.etThresholdLevel).text.toString()
                if (etThresholdLevelValue.isEmpty()) etThresholdLevelValue = "80"
                var etPeakFrequencyValue = findViewById<EditText>(R.id.etPeakFrequency).text.toString()
                if (etPeakFrequencyValue.isEmpty()) etPeakFrequencyValue = "3"

                lastSet.timeHour = etTimeValue.toInt()
                lastSet.standardLevel = etStandardLevelValue.toInt()
                lastSet.thresholdLevel = etThresholdLevelValue.toInt()
                lastSet.peakFrequency = etPeakFrequencyValue.toInt()

                // Updates the row whose id matches lastSet, so repeated saves keep a single
                // settings row.
                lastSet.saveOrUpdate("id = ?", "" + lastSet.id)
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                // Posted before finish so that subscribers to tag 10002 can react to the new
                // settings.
                EventBus.getDefault().post(EventBusBean(10002))
                finish()
            }
        }
    }
}
