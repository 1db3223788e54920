/*
 * Confirms the area dialog, with the same ViewClickUtils rule against repeated clicks as the close
 * button. It reads the chosen model and listener through DecibelAreaDialog's companion, passes the
 * chosen value with 类 added and the chosen content to the listener, then closes the dialog.
 */
package zhao.fenbei.ceshi.dialog

import android.view.View
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.widget.Checkable


class SubmitClickListener(private val clickView: View, private val guardMillis: Long, private val dialog: DecibelAreaDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentMillis = System.currentTimeMillis()
        // Ignore repeated clicks within guardMillis, except on checkable views
        if ((currentMillis - clickView.getLastClickTime() > guardMillis || clickView is Checkable)) {
            clickView.setLastClickTime(currentMillis)
            val clickListener = DecibelAreaDialog.getListener(dialog)
            val selectedModel = DecibelAreaDialog.getSelectedModel(dialog)
            // If there is no model, content falls back to an empty string. Value is always turned
            // into a string with 类 added.
            clickListener?.onConfirm("${selectedModel?.value}类", selectedModel?.content ?: "")
            // Dismissing after the callback means the listener runs while the dialog is still
            // showing.
            dialog.dismiss()
        }
    }
}
