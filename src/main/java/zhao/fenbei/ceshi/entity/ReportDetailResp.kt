/*
 * A response envelope whose data starts as an empty report detail.
 */
package zhao.fenbei.ceshi.entity

class ReportDetailResp {
    var code = 0
    var msg = ""
    var data = ReportDetailModel()
}
