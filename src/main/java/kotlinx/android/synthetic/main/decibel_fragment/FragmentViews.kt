/*
 * Getters for the decibel page's views that go through the fragment's root view. Each is null
 * before the fragment's view exists and after it is destroyed.
 */
@file:JvmName("DecibelFragmentKt")
package kotlinx.android.synthetic.main.decibel_fragment

import android.view.View
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of decibel_fragment that DecibelFragment.kt uses.
val Fragment.top_clt get() = ViewFinder.find<LinearLayout>(this, R.id.top_clt)
/**
 * v_circle and ll_pointer are typed only as View, so widget-specific calls need a cast.
 */
val Fragment.v_circle get() = ViewFinder.find<View>(this, R.id.v_circle)
val Fragment.tv_type_name get() = ViewFinder.find<TextView>(this, R.id.tv_type_name)
val Fragment.ll_pointer get() = ViewFinder.find<View>(this, R.id.ll_pointer)
val Fragment.tv_content get() = ViewFinder.find<TextView>(this, R.id.tv_content)
val Fragment.tv_value1 get() = ViewFinder.find<TextView>(this, R.id.tv_value1)
val Fragment.tv_value2 get() = ViewFinder.find<TextView>(this, R.id.tv_value2)
val Fragment.tv_value3 get() = ViewFinder.find<TextView>(this, R.id.tv_value3)
/**
 * viewPager is also declared on Fragment in fragment_history_tab, so importing both packages makes
 * the name ambiguous.
 */
val Fragment.viewPager get() = ViewFinder.find<ViewPager>(this, R.id.viewPager)
val Fragment.ll_indicate get() = ViewFinder.find<LinearLayout>(this, R.id.ll_indicate)
val Fragment.chronometer get() = ViewFinder.find<Chronometer>(this, R.id.chronometer)
val Fragment.btn_start get() = ViewFinder.find<TextView>(this, R.id.btn_start)
