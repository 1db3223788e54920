/*
 * Maps the app_name string resource to a channel number. getValue returns null when the name is
 * not a key in the map.
 */
package zhao.fenbei.ceshi.loginAndVip.model

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R

object ChannelIdConfig {
    private val values = hashMapOf(
            "huawei" to 8,
            "vivo" to 9,
            "xiaomi" to 11,
            "oppo" to 12,
            "tecent" to 13,
            "wandoujia" to 14,
            "three" to 15,
            "baidu" to 16,
            "meizu" to 17,
            "honor" to 21
    )

    @JvmStatic
    fun getValue() = values[App.getInstance().getString(R.string.app_name)]
}
