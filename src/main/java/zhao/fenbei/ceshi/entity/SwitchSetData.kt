package zhao.fenbei.ceshi.entity

/**
 * Defaults to no VIP requirement and an empty pay referer.
 */
class SwitchSetData {
    var if_need_vip: Boolean = false
    var payReferer: String = ""

    /** Pay methods offered: 1 both, 2 WeChat only, 3 Alipay only. */
    var payMethod: Int = 1

    /** 2: WeChat pays in the app through its SDK; otherwise through the H5 page. */
    var wxPayMethod: Int = 1
}
