/*
 * Holds one decibel report. Every field is a string with an empty default except the integer id,
 * so a value that was never set reads as empty text rather than null.
 */
package zhao.fenbei.ceshi.entity

class DecibelReportModel {
    /**
     * This id is an Int here, while ReportDetailModel keeps its id as a String.
     */
    var id = 0
    var measurementId = ""          // 测量任务ID
    var serialNum = ""              // 序号
    var calculatedLaeq = ""         // 计算的LAeq值（测量结果）
    var standardLimit = ""
    var maxData = ""                // 最大声级（Lmax）
    var minData = ""                // 最小声级（Lmin）
    var evaluationResult = ""       // 评估结果（合格/不合格）
    var reportDetails = ""          // 报告详细信息
    var createTime = ""             // 创建时间
    var rawDecibelData = ""         // 原始声级数据（如录音时长、每秒数据）
    var durationSeconds = ""        // 录音秒数
    var timeSegment = ""            // 测量时间段（如昼间/夜间）
    var measurementType = ""        // 测量类型（声级/连续声级）
    var soundFunctionAreaType = ""  //功能区类型
    var location = ""  // 声音来源
    var roomTypeForIndoor = "" // 场所
    var measurementTime = ""  // 测量日期
    var suggestion = ""
}
