/*
 * Keeps one process-wide VIP configuration in memory; it is null until set and can be set back to
 * null.
 */
package zhao.fenbei.ceshi.util

import zhao.fenbei.ceshi.loginAndVip.model.VipConfigModel

/**
 * vip配置持有者
 */
object VipConfigHolder {
    private var vipConfig: VipConfigModel? = null

    @JvmStatic
    fun getVipConfig(): VipConfigModel? = vipConfig

    @JvmStatic
    fun setVipConfig(config: VipConfigModel?) {
        vipConfig = config
    }
}
