/*
 * Closes the given activity when the watched view is tapped, and drops taps that come within
 * interval milliseconds of the last accepted one, as ViewClickUtils records it for that view.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.view.View
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.widget.Checkable



internal class DebouncedClickListener(
    private val targetView: View,
    private val interval: Long,
    private val activity: MineActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Checkable views skip the time check, so every tap on them passes.
        if (now - targetView.getLastClickTime() > interval ||
            targetView is Checkable
        ) {
            targetView.setLastClickTime(now)
            activity.finish()
        }
    }
}
