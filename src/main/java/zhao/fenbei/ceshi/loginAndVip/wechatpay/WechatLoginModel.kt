/*
 * Gson fills these fields by name, so they match the JSON keys of WeChat's answer, the underscore
 * included.
 */
package zhao.fenbei.ceshi.loginAndVip.wechatpay

/** WeChat's access-token answer. */
class WechatLoginModel {
    var openid: String = ""
    var access_token: String = ""
}
