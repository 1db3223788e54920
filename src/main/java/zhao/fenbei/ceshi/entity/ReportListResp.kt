/*
 * A paged response holding a status code, a message, page and item totals, and a list of report
 * summaries.
 */
package zhao.fenbei.ceshi.entity

import java.util.ArrayList

class ReportListResp {
    var code = 0
    var pageCount = 0 // 总页数
    var count = 0 // 总条数
    var msg = ""
    var data = ArrayList<ReportListModel>()
}
