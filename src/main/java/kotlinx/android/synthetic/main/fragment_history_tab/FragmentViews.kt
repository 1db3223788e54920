/*
 * Getters for the history tabs page's top bar, tab strip and pager, resolved through the
 * fragment's root view and null while it has none.
 */
@file:JvmName("FragmentHistoryTabKt")
package kotlinx.android.synthetic.main.fragment_history_tab

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of fragment_history_tab that HistoryTabFragment.kt uses.
val Fragment.topBar get() = ViewFinder.find<QMUITopBarLayout>(this, R.id.topBar)
val Fragment.tabLayout get() = ViewFinder.find<SlidingTabLayout>(this, R.id.tabLayout)
/**
 * Shares its name with decibel_fragment's Fragment.viewPager.
 */
val Fragment.viewPager get() = ViewFinder.find<ViewPager>(this, R.id.viewPager)
