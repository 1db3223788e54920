/*
 * Hosts the records screen: a top bar with an underlined upload link, and a tab strip over a pager
 * holding one DecibelHistoryFragment for audio and one for video, titled from titles.
 */
package zhao.fenbei.ceshi.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import kotlinx.android.synthetic.main.fragment_history_tab.*
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdFragment
import zhao.fenbei.ceshi.adapter.FragmentAdapter
import zhao.fenbei.ceshi.base.BaseFragment

class HistoryTabFragment : AdFragment() {

    private var pagerAdapter: FragmentAdapter? = null
    private val fragments: ArrayList<BaseFragment> = ArrayList()
    private val titles = arrayListOf("音频文件", "视频文件")

    // Exposes the base fragment's context to the upload button listener
    internal val hostContext: Context
        get() = mContext

    private fun setupViewPager() {
        // The order must match titles, because the adapter pairs fragments and titles by index.
        fragments.add(DecibelHistoryFragment.createFragment("voice"))
        fragments.add(DecibelHistoryFragment.createFragment("video"))

        pagerAdapter = FragmentAdapter(childFragmentManager, fragments, titles)
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)
        tabLayout.currentTab = 0
    }

    override fun initView() {
        topBar.setTitle("我的记录")
        topBar.addRightTextButton("上传测量", R.id.topbar_right_upload_button).run {
            // The button itself serves as the throttle key, and this fragment is passed so the
            // listener can reach its context.
            setOnClickListener(ClickThrottleListener(this, 400, this@HistoryTabFragment))
            setTextColor(Color.parseColor("#FF9655"))
            textSize = 12f;
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        setupViewPager()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_history_tab
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
