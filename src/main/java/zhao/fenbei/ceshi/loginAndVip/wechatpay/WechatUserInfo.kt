package zhao.fenbei.ceshi.loginAndVip.wechatpay

/** WeChat's user-info answer; errcode is set on failure. */
class WechatUserInfo {
    var openid: String = ""
    var nickname: String = ""
    var errcode: String? = null
}
