/*
 * Holds a login check response's code and message, with data defaulting to an empty phone holder.
 */
package zhao.fenbei.ceshi.loginAndVip.model

class MobileLoginCheckModel {
    var code = 0
    var msg: String = ""
    var data = MobileLoginCheckDataModel()
}
