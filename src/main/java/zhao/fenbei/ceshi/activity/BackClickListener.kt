/*
 * Finishes CameraPreviewNewActivity on a click, ignoring clicks within intervalMillis of the last
 * one ViewClickUtils recorded for target; a Checkable target is never throttled.
 */
package zhao.fenbei.ceshi.activity

import android.view.View
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.widget.Checkable

class BackClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: CameraPreviewNewActivity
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
