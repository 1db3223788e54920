/*
 * Carries the phone number nested inside a mobile login check response.
 */
package zhao.fenbei.ceshi.loginAndVip.model

class MobileLoginCheckDataModel {
    var phone: String = ""
}
