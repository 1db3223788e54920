@file:JvmName("DialogLoadingProgressKt")
package kotlinx.android.synthetic.main.dialog_loading_progress

import android.app.Dialog
import android.widget.TextView
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of dialog_loading_progress that ProgressLoadingDialog.kt uses.
val Dialog.tvTipsContent get() = ViewFinder.find<TextView>(this, R.id.tvTipsContent)
