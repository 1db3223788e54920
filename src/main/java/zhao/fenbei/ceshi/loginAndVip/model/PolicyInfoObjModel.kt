/*
 * Holds a policy page address. toString shows pageUrl only, without id.
 */
package zhao.fenbei.ceshi.loginAndVip.model

class PolicyInfoObjModel {
    var id: Int = 0
    var pageUrl: String = ""


    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }
}
