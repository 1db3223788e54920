/*
 * Holds a mobile login result: token, message, phone number and a prefetch flag.
 */
package zhao.fenbei.ceshi.loginAndVip.model

class MobileLoginModel {
    /**
     * token
     */
    var token: String = ""

    /**
     * 提示
     */
    var msg: String = ""

    var isPrefetchResult = false

    /**
     *手机号码
     */
    var mobile: String = ""
}
