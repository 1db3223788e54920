package zhao.fenbei.ceshi.util

import android.widget.Chronometer
import zhao.fenbei.ceshi.entity.CommonModel

/** The data of the report dialogs: the acoustic function areas of the two standards. */
object AreaDataProvider {
    /** GB 22337-2008's areas (content: their use; value: their class). */
    fun getDefaultAreaList(): List<CommonModel> = listOf(
        CommonModel(0, "康复疗养区等特别需要安静的区域", "0"),
        CommonModel(1, "居民住宅、医疗卫生、文化教育、科研设计、行政办公", "1"),
        CommonModel(2, "商业金融、集市贸易，或居住、商业、工业混杂", "2"),
        CommonModel(3, "工业生产、仓储物流", "3"),
        CommonModel(4, "交通干线两侧", "4")
    )

    /** GB 3096-2008's areas, with the two kinds of traffic area. */
    fun getAlternateAreaList(): List<CommonModel> = getDefaultAreaList().dropLast(1) + listOf(
        CommonModel(4, "高速公路、城市快速路、城市主次干路等两侧", "4a"),
        CommonModel(5, "铁路干线两侧", "4b")
    )

    /** The time a chronometer shows ("MM:SS" or "H:MM:SS"), in milliseconds. */
    fun getChronometerMillis(chronometer: Chronometer): Long =
        chronometer.text.split(":").fold(0L) { total, part -> total * 60 + (part.toLongOrNull() ?: 0) } * 1000
}
