/*
 * Getters for the lifetime VIP purchase screen, each resolved by id in the activity's window on
 * every read and null where the id is absent. Java sees them as static getters of
 * ActivityVipPayNewForeberKt.
 */
@file:JvmName("ActivityVipPayNewForeberKt")
package kotlinx.android.synthetic.main.activity_vip_pay_new_foreber

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of activity_vip_pay_new_foreber that VipPayForeverActivity.kt uses.
val Activity.topBar get() = ViewFinder.find<QMUITopBarLayout>(this, R.id.topBar)
val Activity.tvVipDesc get() = ViewFinder.find<TextView>(this, R.id.tvVipDesc)
val Activity.ivClose get() = ViewFinder.find<ImageView>(this, R.id.ivClose)
val Activity.rvVipConfig get() = ViewFinder.find<RecyclerView>(this, R.id.rvVipConfig)
/**
 * Each payment choice has two ids, the row and its icon, which are looked up separately.
 */
val Activity.viewWechat get() = ViewFinder.find<LinearLayout>(this, R.id.viewWechat)
val Activity.ivWechat get() = ViewFinder.find<ImageView>(this, R.id.ivWechat)
val Activity.viewAlipay get() = ViewFinder.find<LinearLayout>(this, R.id.viewAlipay)
val Activity.ivAlipay get() = ViewFinder.find<ImageView>(this, R.id.ivAlipay)
/**
 * buyNow, openVip and tvGoVip are three distinct ids, though all are TextViews.
 */
val Activity.buyNow get() = ViewFinder.find<TextView>(this, R.id.buyNow)
val Activity.openVip get() = ViewFinder.find<TextView>(this, R.id.openVip)
val Activity.tvGoVip get() = ViewFinder.find<TextView>(this, R.id.tvGoVip)
