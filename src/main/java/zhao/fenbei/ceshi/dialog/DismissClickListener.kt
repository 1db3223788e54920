/*
 * Closes the area dialog on a click, but ignores clicks that come within guardMillis of the last
 * accepted one. The last accepted time is kept per view in ClickGuard.
 */
package zhao.fenbei.ceshi.dialog

import android.view.View
import android.widget.Checkable
import android.widget.ImageView

import zhao.fenbei.ceshi.util.click.ClickGuard

class DismissClickListener(private val clickView: View, private val guardMillis: Long, private val dialog: DecibelAreaDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentMillis = System.currentTimeMillis()
        // Ignore repeated clicks within guardMillis, except on checkable views
        if ((currentMillis - ClickGuard.getLastClickTime(clickView) > guardMillis || clickView is Checkable)) {
            // The time is saved before dismissing. With a 400 ms guard, taps at 1000 and 1300 ms
            // close the dialog once, because the gap of 300 is not above 400.
            ClickGuard.setLastClickTime(clickView, currentMillis)
            val instance = clickView as ImageView
            dialog.dismiss()
        }
    }
}
