/*
 * Finishes DecibelReportListActivity on a click unless it comes within intervalMillis of the last
 * click ViewClickUtils recorded for target; Checkable targets are never throttled.
 */
package zhao.fenbei.ceshi.activity

import android.view.View
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.widget.Checkable

class ReportBackClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: DecibelReportListActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // 防重复点击
        if (now - target.getLastClickTime() > intervalMillis || target is Checkable) {
            target.setLastClickTime(now)
            activity.finish()

        }
    }
}
