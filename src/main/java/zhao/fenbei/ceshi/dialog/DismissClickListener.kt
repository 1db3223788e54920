/*
 * Closes the area dialog on a click, but ignores clicks that come within guardMillis of the last
 * accepted one. The last accepted time is kept per view in ViewClickUtils.
 */
package zhao.fenbei.ceshi.dialog

import android.view.View
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.widget.Checkable


class DismissClickListener(private val clickView: View, private val guardMillis: Long, private val dialog: DecibelAreaDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentMillis = System.currentTimeMillis()
        // Ignore repeated clicks within guardMillis, except on checkable views
        if ((currentMillis - clickView.getLastClickTime() > guardMillis || clickView is Checkable)) {
            // The time is saved before dismissing. With a 400 ms guard, taps at 1000 and 1300 ms
            // close the dialog once, because the gap of 300 is not above 400.
            clickView.setLastClickTime(currentMillis)
            dialog.dismiss()
        }
    }
}
