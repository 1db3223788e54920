/*
 * Getters for the mine page's header and menu views, resolved through the fragment's root view on
 * each read. All of them are null before its view exists and after it is destroyed.
 */
@file:JvmName("FragmentMimeKt")
package kotlinx.android.synthetic.main.fragment_mime

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of fragment_mime that MineFragment.kt uses.
val Fragment.clt_top get() = ViewFinder.find<LinearLayout>(this, R.id.clt_top)
val Fragment.iv_head get() = ViewFinder.find<ImageView>(this, R.id.iv_head)
val Fragment.tv_personal get() = ViewFinder.find<TextView>(this, R.id.tv_personal)
val Fragment.tv_vip_info get() = ViewFinder.find<TextView>(this, R.id.tv_vip_info)
/**
 * clt_top and ll_top are two distinct LinearLayout ids.
 */
val Fragment.ll_top get() = ViewFinder.find<LinearLayout>(this, R.id.ll_top)
val Fragment.iv_vip get() = ViewFinder.find<ImageView>(this, R.id.iv_vip)
/**
 * Unlike iv_vip, this one is a QMUIAlphaImageButton.
 */
val Fragment.ib_vip_btn get() = ViewFinder.find<QMUIAlphaImageButton>(this, R.id.ib_vip_btn)
val Fragment.recycler_mine get() = ViewFinder.find<RecyclerView>(this, R.id.recycler_mine)
