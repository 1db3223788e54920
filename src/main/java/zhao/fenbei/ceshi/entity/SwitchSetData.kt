package zhao.fenbei.ceshi.entity

/**
 * Defaults to no VIP requirement and an empty pay referer.
 */
class SwitchSetData {
    var if_need_vip: Boolean = false
    var payReferer: String = ""
}
