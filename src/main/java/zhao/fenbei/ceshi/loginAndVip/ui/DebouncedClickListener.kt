/*
 * Closes the given activity when the watched view is tapped, and drops taps that come within
 * interval milliseconds of the last accepted one, as ClickGuard records it for that view.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.view.View
import android.widget.Checkable

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

import zhao.fenbei.ceshi.util.click.ClickGuard

internal class DebouncedClickListener(
    private val targetView: View,
    private val interval: Long,
    private val activity: MineActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Checkable views skip the time check, so every tap on them passes.
        if (now - ClickGuard.getLastClickTime(targetView) > interval ||
            targetView is Checkable
        ) {
            ClickGuard.setLastClickTime(targetView, now)
            (targetView as QMUIAlphaImageButton).let {
                activity.finish()
            }
        }
    }
}
