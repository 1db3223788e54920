/*
 * Response wrapper whose counts sit in a backtick-escaped field named object.
 */
package zhao.fenbei.ceshi.entity

class UseCountResp {
    var code = 0
    var msg = ""

    var `object` = UseCountModel()
}
