/*
 * Getters for the camera screen's views, read from an Activity even though the layout is named
 * fragment_camera. Each read searches the whole window by id through ViewFinder and gives null if
 * the id is absent. topBar here shares its name with other packages' Activity.topBar, so a file
 * imports only one of them.
 */
@file:JvmName("FragmentCameraKt")
package kotlinx.android.synthetic.main.fragment_camera

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.widget.LoadingView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.view.ChartView

// The views of fragment_camera that CameraActivity.kt uses.
val Activity.topBar get() = ViewFinder.find<QMUITopBarLayout>(this, R.id.topBar)
/**
 * LoadingView comes from the com.doris.media.picker package, not from this app.
 */
val Activity.loading_camera get() = ViewFinder.find<LoadingView>(this, R.id.loading_camera)
val Activity.clt_camera_view get() = ViewFinder.find<ConstraintLayout>(this, R.id.clt_camera_view)
val Activity.fg_camera get() = ViewFinder.find<FrameLayout>(this, R.id.fg_camera)
/**
 * clt_data, clt_type1 and clt_type3 are LinearLayouts, although clt_camera_view with the same
 * prefix is a ConstraintLayout.
 */
val Activity.clt_data get() = ViewFinder.find<LinearLayout>(this, R.id.clt_data)
val Activity.clt_type1 get() = ViewFinder.find<LinearLayout>(this, R.id.clt_type1)
/**
 * Two groups of ids, suffixed 1 and 3, carry matching readouts: time, duration, current value,
 * min, max and average. Only group 3 adds a date.
 */
val Activity.tv_time1 get() = ViewFinder.find<TextView>(this, R.id.tv_time1)
val Activity.tv_duration1 get() = ViewFinder.find<TextView>(this, R.id.tv_duration1)
val Activity.tv_decibelCurrent1 get() = ViewFinder.find<TextView>(this, R.id.tv_decibelCurrent1)
/**
 * ll_type1 has no counterpart in group 3.
 */
val Activity.ll_type1 get() = ViewFinder.find<LinearLayout>(this, R.id.ll_type1)
val Activity.tv_min1 get() = ViewFinder.find<TextView>(this, R.id.tv_min1)
val Activity.tv_max1 get() = ViewFinder.find<TextView>(this, R.id.tv_max1)
val Activity.tv_avg1 get() = ViewFinder.find<TextView>(this, R.id.tv_avg1)
val Activity.clt_type3 get() = ViewFinder.find<LinearLayout>(this, R.id.clt_type3)
val Activity.tv_time3 get() = ViewFinder.find<TextView>(this, R.id.tv_time3)
val Activity.tv_date3 get() = ViewFinder.find<TextView>(this, R.id.tv_date3)
val Activity.tv_duration3 get() = ViewFinder.find<TextView>(this, R.id.tv_duration3)
val Activity.tv_decibelCurrent3 get() = ViewFinder.find<TextView>(this, R.id.tv_decibelCurrent3)
val Activity.tv_min3 get() = ViewFinder.find<TextView>(this, R.id.tv_min3)
val Activity.tv_max3 get() = ViewFinder.find<TextView>(this, R.id.tv_max3)
val Activity.tv_avg3 get() = ViewFinder.find<TextView>(this, R.id.tv_avg3)
/**
 * audioView is this app's own ChartView, unlike the platform and library widgets around it.
 */
val Activity.audioView get() = ViewFinder.find<ChartView>(this, R.id.audioView)
val Activity.clt_model get() = ViewFinder.find<LinearLayout>(this, R.id.clt_model)
/**
 * ib_close, ib_right, ib_filter and ib_model are plain ImageViews. Only qib_take_photo is a
 * QMUIAlphaImageButton.
 */
val Activity.ib_close get() = ViewFinder.find<ImageView>(this, R.id.ib_close)
val Activity.tv_t get() = ViewFinder.find<TextView>(this, R.id.tv_t)
val Activity.ib_right get() = ViewFinder.find<ImageView>(this, R.id.ib_right)
/**
 * rv_filter, rv_model and recycler_type are three separate lists.
 */
val Activity.rv_filter get() = ViewFinder.find<RecyclerView>(this, R.id.rv_filter)
val Activity.rv_model get() = ViewFinder.find<RecyclerView>(this, R.id.rv_model)
val Activity.recycler_type get() = ViewFinder.find<RecyclerView>(this, R.id.recycler_type)
val Activity.ib_filter get() = ViewFinder.find<ImageView>(this, R.id.ib_filter)
val Activity.qib_take_photo get() = ViewFinder.find<QMUIAlphaImageButton>(this, R.id.qib_take_photo)
val Activity.ib_model get() = ViewFinder.find<ImageView>(this, R.id.ib_model)
