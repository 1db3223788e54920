/*
 * Finishes CameraPreviewNewActivity on a click, ignoring clicks within intervalMillis of the last
 * one ClickGuard recorded for target; a Checkable target is never throttled.
 */
package zhao.fenbei.ceshi.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import zhao.fenbei.ceshi.util.click.ClickGuard

class BackClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: CameraPreviewNewActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // 防重复点击
        if (now - ClickGuard.getLastClickTime(target) > intervalMillis || target is Checkable) {
            // The time is recorded before the cast below, which throws unless target is a
            // QMUIAlphaImageButton.
            ClickGuard.setLastClickTime(target, now)
            (target as QMUIAlphaImageButton).apply {
                activity.finish()
            }
        }
    }
}
