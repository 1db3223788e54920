/*
 * Response wrapper with a code, a message and an update model that defaults to an empty one.
 */
package zhao.fenbei.ceshi.entity

class AppUpdateResp {
    var code: Int = 0
    var msg = ""
    var obj = AppUpdateModel()
}
