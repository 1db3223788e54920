/*
 * Getters for the history page's refresh layout and list, resolved through the fragment's root
 * view on each read, so both are null while the fragment has no view.
 */
@file:JvmName("FragmentDecibelHistoryKt")
package kotlinx.android.synthetic.main.fragment_decibel_history

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of fragment_decibel_history that DecibelHistoryFragment.kt uses.
val Fragment.swipeRefreshLayout get() = ViewFinder.find<SwipeRefreshLayout>(this, R.id.swipeRefreshLayout)
val Fragment.rvHistory get() = ViewFinder.find<RecyclerView>(this, R.id.rvHistory)
