/*
 * A response envelope whose data starts as an empty report, not null.
 */
package zhao.fenbei.ceshi.entity

class DecibelReportResp {
    var code = 0
    var msg = ""
    var data = DecibelReportModel()
}
