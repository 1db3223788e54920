package zhao.fenbei.ceshi.config

/** The names of the VIP types ("0" is permanent). */
object VipTypeNames {
    @JvmStatic
    fun getVipTypeName(vipType: String?): String = when (vipType) {
        "0" -> "永久会员"
        "1" -> "月度会员"
        "2" -> "季度会员"
        "3" -> "年度会员"
        else -> ""
    }
}
