/*
 * Holds a code-login response: message, numeric code, object string and description.
 */
package zhao.fenbei.ceshi.loginAndVip.model

class CodeLoginModel {
    var msg:String=""
    var code:Int=0
    var obj:String=""
    var desc:String=""
}
