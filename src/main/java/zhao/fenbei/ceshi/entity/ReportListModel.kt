/*
 * A serializable summary of one report, identified by measureId; all fields default to empty
 * strings.
 */
package zhao.fenbei.ceshi.entity

import java.io.Serializable

class ReportListModel: Serializable {
    var measureId = "" // measureId:一次采集生成的唯一ID
    var reportName = "" // 报告名字
    var location = "" // 报告顶部地址
    var createTime = ""
}
