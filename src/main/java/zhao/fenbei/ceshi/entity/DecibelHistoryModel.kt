/*
 * A LitePal-stored, serializable record of one measurement. It keeps decibel statistics, file
 * paths, an address, its timing and noise-exposure figures. The time field defaults to the moment
 * the object is created, and date formats that time as text.
 */
package zhao.fenbei.ceshi.entity

import java.io.Serializable
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import zhao.fenbei.ceshi.util.DateUtil

class DecibelHistoryModel : LitePalSupport(), Serializable {
    var id: Long = 0
    var maxDB: Double = 0.0
    var minDB: Double = 0.0
    var avgDB: Double = 0.0
    var laeq: Double = 0.0//环境
    var filePath: String = ""
    var reportId: Long = 0
    var dbArrTxtPath: String = ""
    var address: String = ""

    var time: Long = System.currentTimeMillis()
    var duration: Long = 0
    var type: String = "voice"
    /**
     * Excluded from the table, so this flag lives only in memory and is not saved with the row.
     */
    @Column(ignore = true)
    var isPlaying: Boolean = false
    var videoRatio: Float = 1.0f//视频尺寸

    //噪声暴露
    var peakDb:Double =0.0//当前页面峰值噪声，
    var timeAverage: Double = 0.0//等效声级Leq在一天（工作日）中的时间平均值。单位：dBA。
    var exposureDuration: Double = 0.0//指暴露于平均噪声
    var exposureLevel: Double = 0.0//表示个体实际暴露的噪声水平。转换后的LEX,8h等效声级
    var exposureDose:Double =0.0// 噪声暴露量 作为噪声暴露评价的核心指标
    var predictedDose:Double =0.0// 预测暴露量 预测的工作日 8 小时累积噪声暴露量

    /**
     * Recomputed from time on every read, to minute precision; a time in the afternoon gives text
     * such as 2020-01-01 14:30.
     */
    val date: String
        get() {
            return DateUtil.longToStringDate(time, "yyyy-MM-dd HH:mm")
        }
}
