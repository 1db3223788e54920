/*
 * Throttles clicks on the save button and forwards accepted ones to onSaveClick with the key
 * funcCameraPreview, the same key that saveRecord reports to FuncSwitchUtils.
 */
package zhao.fenbei.ceshi.activity

import android.view.View
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.widget.Checkable

class SaveClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: CameraPreviewNewActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // 防重复点击
        if (now - target.getLastClickTime() > intervalMillis || target is Checkable) {
            // Example: with an interval of 400, a click 300 ms after the last accepted one is
            // dropped.
            target.setLastClickTime(now)
            activity.onSaveClick("funcCameraPreview")
        }
    }
}
