/*
 * Wraps a policy lookup response. toString prints the code, the message and the nested object.
 */
package zhao.fenbei.ceshi.loginAndVip.model

class PolicyInfoModel {
    var msg: String = ""
    var obj: PolicyInfoObjModel = PolicyInfoObjModel()
    var code = 0

    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }
}
