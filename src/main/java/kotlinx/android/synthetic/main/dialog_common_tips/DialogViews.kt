/*
 * Getters for the tips dialog's title, text, and left and right buttons, looked up in the dialog's
 * window on each read.
 */
@file:JvmName("DialogCommonTipsKt")
package kotlinx.android.synthetic.main.dialog_common_tips

import android.app.Dialog
import android.widget.TextView
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of dialog_common_tips that CommonTipsDialog.kt uses.
val Dialog.tvTitle get() = ViewFinder.find<TextView>(this, R.id.tvTitle)
/**
 * tvContent is also declared on Dialog in dialog_buy_tip.
 */
val Dialog.tvContent get() = ViewFinder.find<TextView>(this, R.id.tvContent)
val Dialog.tvLeftBtn get() = ViewFinder.find<TextView>(this, R.id.tvLeftBtn)
val Dialog.tvRightBtn get() = ViewFinder.find<TextView>(this, R.id.tvRightBtn)
