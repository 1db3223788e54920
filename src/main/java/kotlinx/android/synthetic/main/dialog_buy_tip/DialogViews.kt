/*
 * Getters for the buy tip dialog's text and two buttons, found by id in the dialog's window. Each
 * is null until the dialog's content is set.
 */
@file:JvmName("DialogBuyTipKt")
package kotlinx.android.synthetic.main.dialog_buy_tip

import android.app.Dialog
import android.widget.TextView
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of dialog_buy_tip that BuyTipDialog.kt uses.
val Dialog.tvContent get() = ViewFinder.find<TextView>(this, R.id.tvContent)
val Dialog.tvCancel get() = ViewFinder.find<TextView>(this, R.id.tvCancel)
val Dialog.tvOpenVip get() = ViewFinder.find<TextView>(this, R.id.tvOpenVip)
