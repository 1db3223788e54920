/*
 * Getters for the bottom list dialog's title, close icon and list, looked up on each read. tvTitle
 * also exists on Dialog in dialog_common_tips, so import only one of the two packages.
 */
@file:JvmName("DialogCommonBottomListKt")
package kotlinx.android.synthetic.main.dialog_common_bottom_list

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of dialog_common_bottom_list that CommonBottomListDialog.kt uses.
val Dialog.tvTitle get() = ViewFinder.find<TextView>(this, R.id.tvTitle)
val Dialog.ivClose get() = ViewFinder.find<ImageView>(this, R.id.ivClose)
val Dialog.recyclerView get() = ViewFinder.find<RecyclerView>(this, R.id.recyclerView)
