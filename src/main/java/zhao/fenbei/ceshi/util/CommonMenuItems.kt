/*
 * Holds one fixed list of four menu entries with ids 1 to 4: save, share, rename and delete; only
 * delete carries its own text color.
 */
package zhao.fenbei.ceshi.util

import android.graphics.Color
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.entity.CommonModel

/**
 * 公共菜单项
 */
object CommonMenuItems {
    private val menuItems = arrayListOf(
        CommonModel(1, "保存至手机", R.drawable.icon_menu_folder_128),
        CommonModel(2, "分享", R.drawable.icon_menu_share_128),
        CommonModel(3, "重命名", R.drawable.icon_menu_rename_128),
        CommonModel(4, "删除", R.drawable.icon_menu_delete_128, Color.parseColor("#E64469"))
    )

    /**
     * Returns the same list instance on every call, so a caller that edits it changes the menu for
     * every later caller.
     */
    fun getMenuItems(): ArrayList<CommonModel> = menuItems
}
