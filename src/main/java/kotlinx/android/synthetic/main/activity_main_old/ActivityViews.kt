/*
 * Getters for the old main screen's pager, tab group and four tab buttons, each searched for by id
 * in the activity's window every time it is read.
 */
@file:JvmName("ActivityMainOldKt")
package kotlinx.android.synthetic.main.activity_main_old

import android.app.Activity
import android.widget.RadioGroup
import com.qmuiteam.qmui.widget.QMUIViewPager
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.view.NavBarRadioButton

// The views of activity_main_old that MainOldActivity.kt uses.
val Activity.pager get() = ViewFinder.find<QMUIViewPager>(this, R.id.pager)
val Activity.main_rg get() = ViewFinder.find<RadioGroup>(this, R.id.main_rg)
/**
 * Nothing is cached, so hold a tab button in a local when it is used repeatedly.
 */
val Activity.rb_tab2 get() = ViewFinder.find<NavBarRadioButton>(this, R.id.rb_tab2)
val Activity.rb_tab1 get() = ViewFinder.find<NavBarRadioButton>(this, R.id.rb_tab1)
val Activity.rb_tab3 get() = ViewFinder.find<NavBarRadioButton>(this, R.id.rb_tab3)
val Activity.rb_tab4 get() = ViewFinder.find<NavBarRadioButton>(this, R.id.rb_tab4)
