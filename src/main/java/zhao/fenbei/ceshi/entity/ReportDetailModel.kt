/*
 * A serializable detail of one report. It repeats the report fields and adds avgData, while id is
 * a String and measurementTime is a Long instead of text.
 */
package zhao.fenbei.ceshi.entity

import java.io.Serializable

/**
 * 报告详情数据实体类
 */
class ReportDetailModel: Serializable {
    var id = ""
    var measurementId = ""          // 测量任务ID
    var serialNum = ""              // 序号
    var calculatedLaeq = ""         // 计算的LAeq值（测量结果）
    var standardLimit = ""
    var maxData = ""                // 最大声级（Lmax）
    var minData = ""                // 最小声级（Lmin）
    var avgData = ""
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
    /**
     * This field is a number with 0 as its unset value, unlike the empty-string defaults of the
     * other fields.
     */
    var measurementTime:Long = 0  // 测量日期
    var suggestion = ""
}
