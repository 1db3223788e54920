/*
 * Click listener for the upload button, keyed by a target view whose last accepted click time is
 * kept in ViewClickUtils.
 */
package zhao.fenbei.ceshi.fragment

import android.view.View
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.widget.Checkable
import zhao.fenbei.ceshi.activity.UploadAudioActivity

// Opens the upload screen, ignoring clicks that follow the previous one within throttleMillis
class ClickThrottleListener(
    private val target: View,
    private val throttleMillis: Long,
    private val fragment: HistoryTabFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeStamp = System.currentTimeMillis()

        // A Checkable target is never throttled. Otherwise, with 400 ms, a click 300 ms after the
        // last accepted one is dropped.
        if (currentTimeStamp - target.getLastClickTime() > throttleMillis || (target is Checkable)) {
            // Only accepted clicks update the stored time, so ignored clicks do not extend the
            // wait.
            target.setLastClickTime(currentTimeStamp)
            UploadAudioActivity.start(fragment.hostContext)
        }
    }
}
