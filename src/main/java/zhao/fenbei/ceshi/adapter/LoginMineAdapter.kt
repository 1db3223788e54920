/*
 * Shows menu rows whose items are drawable ids: each id is both the row's icon and the key to its
 * title in TITLES. The recommendation on and off states are separate ids, so switching one means
 * putting the other id into the list before calling updateItem.
 */
package zhao.fenbei.ceshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import zhao.fenbei.ceshi.R

/** The menu of the mine pages: each row is its icon's id, shown with its title. */
class LoginMineAdapter(items: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_login_mine, items) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.ivIcon, item)
        // An id missing from TITLES shows its icon with an empty title.
        holder.setText(R.id.tvTitle, TITLES[item] ?: "")
    }

    /** Redraws a row; a negative index redraws them all. */
    fun updateItem(index: Int) {
        if (index < 0) notifyDataSetChanged() else notifyItemChanged(index)
    }

    companion object {
        /**
         * Two icon sets, mipmap and drawable, map to the same titles, so either set can be passed.
         */
        private val TITLES = mapOf(
            R.mipmap.ic_menu_user to "用户中心",
            R.mipmap.ic_menu_service to "联系客服",
            R.mipmap.ic_menu_agreement to "用户协议",
            R.mipmap.ic_menu_privacy to "隐私政策",
            R.mipmap.ic_menu_about to "关于我们",
            R.mipmap.ic_menu_recommend_on to "个性化推荐：已开启",
            R.mipmap.ic_menu_recommend_off to "个性化推荐：已关闭",
            R.drawable.ic_mine_setting_audio_service to "分贝报告",
            R.drawable.ic_mine_setting_sel to "暴露配置",
            R.drawable.ic_mine_setting_gb to "国标文件",
            R.drawable.ic_mine_add_user to "用户中心",
            R.drawable.ic_mine_goods_exchange to "兑换",
            R.drawable.ic_mine_protocol to "隐私政策",
            R.drawable.ic_mine_privacy to "用户协议",
            R.drawable.ic_mine_info to "关于我们",
            R.drawable.ic_mine_recommend_enable to "个性化推荐：已开启",
            R.drawable.ic_mine_recommend_disable to "个性化推荐：已关闭"
        )
    }
}
