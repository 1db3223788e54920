/*
 * Builds the whole dialog in its constructor from the arguments. Because it is not cancelable,
 * back presses and outside taps do nothing, and only the button's onClick decides whether the
 * dialog closes.
 */
package zhao.fenbei.ceshi.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import zhao.fenbei.ceshi.R

/** A message with an icon and one button, which the button's action closes or not. */
class MessageDialog(
    activity: Activity,
    @DrawableRes icon: Int,
    message: String,
    button: String,
    onClick: (View?, Dialog) -> Unit
) : Dialog(activity, R.style.CommonDialog) {
    init {
        setContentView(R.layout.dialog_message)
        setCancelable(false)
        findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
        findViewById<TextView>(R.id.tvContent).text = message
        findViewById<TextView>(R.id.tvButton).apply {
            text = button
            // Inside apply, plain this is the TextView, so the qualified this hands the dialog
            // itself to onClick, which can then dismiss it.
            setOnClickListener { onClick(it, this@MessageDialog) }
        }
    }
}
