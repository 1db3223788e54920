/*
 * Throttles clicks on the save button and forwards accepted ones to onSaveClick with the key
 * funcCameraPreview, the same key that saveRecord reports to FuncSwitchUtils.
 */
package zhao.fenbei.ceshi.activity

import android.view.View
import android.widget.Button
import android.widget.Checkable
import zhao.fenbei.ceshi.util.click.ClickGuard

class SaveClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: CameraPreviewNewActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // 防重复点击
        if (now - ClickGuard.getLastClickTime(target) > intervalMillis || target is Checkable) {
            // Example: with an interval of 400, a click 300 ms after the last accepted one is
            // dropped. target must be a Button.
            ClickGuard.setLastClickTime(target, now)
            (target as Button).apply {
                activity.onSaveClick("funcCameraPreview")
            }
        }
    }
}
