/*
 * Getters that look up this screen's top bar and file list by id on every read, through
 * ViewFinder, giving null where the activity's layout lacks the id.
 */
@file:JvmName("ActivityGbFileListKt")
package kotlinx.android.synthetic.main.activity_gb_file_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of activity_gb_file_list that GBFileListActivity.kt uses.
val Activity.topBar get() = ViewFinder.find<QMUITopBarLayout>(this, R.id.topBar)
val Activity.rvFile get() = ViewFinder.find<RecyclerView>(this, R.id.rvFile)
