/*
 * Serves a fixed fragment list to a ViewPager, calling setUserVisibleHint as the current page
 * changes, with optional tab titles.
 */
package zhao.fenbei.ceshi.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import zhao.fenbei.ceshi.base.BaseFragment

/** The pages of a pager, with their titles for a tab strip. */
class FragmentAdapter(
    fm: FragmentManager,
    private val fragments: List<BaseFragment>,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Missing titles give null: 3 pages with 2 titles leave the third page untitled.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
