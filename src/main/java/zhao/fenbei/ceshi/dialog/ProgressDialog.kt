package zhao.fenbei.ceshi.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import zhao.fenbei.ceshi.R

/** A task's progress in percent, under its title; it stays until dismissed in code. */
class ProgressDialog(context: Context, private val title: String) : Dialog(context, R.style.SaveProgressDialog) {
    init {
        setContentView(R.layout.dialog_save_progress)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setProgress(percent: Int) {
        findViewById<ProgressBar>(R.id.pb_save).progress = percent
        findViewById<TextView>(R.id.tv_title).text = "$title $percent%"
    }
}
