/*
 * Builds a records screen with three RecordItemFragment pages: voice, photo and video. They sit in
 * a QMUIViewPager that cannot be swiped. A three-column RecyclerView of ChoiceAdapter tabs changes
 * the page. When the fragment is hidden or loses user visibility, it calls onHidden on the voice
 * page held in currentItemFragment.
 */
package zhao.fenbei.ceshi.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdFragment
import zhao.fenbei.ceshi.adapter.ChoiceAdapter
import zhao.fenbei.ceshi.adapter.FragmentAdapter
import zhao.fenbei.ceshi.base.BaseFragment

/**
 * 记录
 */
@SuppressLint("SetTextI18n")
class RecordFragment : AdFragment() {
    /**
     * Assigned only in initView, to the voice page. Tab clicks do not change it.
     */
    private var currentItemFragment: RecordItemFragment? = null

    private fun onChoiceClicked(
        choiceAdapter: ChoiceAdapter,
        fragment: RecordFragment,
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // The page moves only when updateCheckPosition reports a change. The tab index is used as
        // the page index, so titles and items must keep the same order. false skips the scroll
        // animation.
        if (choiceAdapter.updateCheckPosition(i)) {
            fragment.requireView().findViewById<QMUIViewPager>(R.id.qvp_record).setCurrentItem(i, false)
        }
    }

    override fun initView() {
        super.initView()
        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("我的记录").setTextColor(Color.WHITE)
        val items = ArrayList<BaseFragment>()

        currentItemFragment = RecordItemFragment.newInstance("voice").also {
            items.add(it ?: RecordItemFragment.newInstance("voice"))
        }
        items.add(RecordItemFragment.newInstance("photo"))
        items.add(RecordItemFragment.newInstance("video"))
        val titles = arrayListOf("录音取证", "拍照取证", "视频取证")
        val fragmentAdapter = FragmentAdapter(childFragmentManager, items, titles)
        requireView().findViewById<QMUIViewPager>(R.id.qvp_record).setAdapter(fragmentAdapter)


        requireView().findViewById<RecyclerView>(R.id.tabList).layoutManager = GridLayoutManager(mContext, 3)
        // With swiping off, the tabs are the only way to change pages, which keeps the checked tab
        // matched to the visible page.
        requireView().findViewById<QMUIViewPager>(R.id.qvp_record).setSwipeable(false)

        val choiceAdapter = ChoiceAdapter(titles)
        requireView().findViewById<RecyclerView>(R.id.tabList).adapter = choiceAdapter
        choiceAdapter.setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int -> onChoiceClicked(choiceAdapter, this,baseQuickAdapter, view, i) }

    }

    /**
     * Covers show/hide transactions. setUserVisibleHint below covers pager-driven visibility
     * changes. Either one notifies the voice page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) kotlin.run {
            currentItemFragment?.onHidden()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            currentItemFragment?.onHidden()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_record

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
