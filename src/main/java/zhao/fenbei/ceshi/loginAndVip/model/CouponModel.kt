/*
 * A coupon that LitePal persists and Gson fills. JSON "tableId" goes to id and JSON "id" goes to
 * couponId. downTimeMills converts cDown from minutes to milliseconds, and vipValueByValue maps
 * vipType to a display name.
 */
package zhao.fenbei.ceshi.loginAndVip.model

import com.google.gson.annotations.SerializedName
import org.litepal.crud.LitePalSupport
import zhao.fenbei.ceshi.config.VipTypeNames

/**
 * 优惠券
 */
class CouponModel : LitePalSupport() {
    @SerializedName("tableId")
    var id: Long = 0

    /**
     * 优惠券id
     */
    @SerializedName("id")
    var couponId: Long = 0
    var retUrl: String = ""
    var retContent: String = ""
    var price: String = ""
    var vipType: String = ""

    var vipTimes: String? = null

    /**
     * 弹窗方式
     */
    var notifiType = 0

    /**
     * 优惠券开始时间
     */
    var couponStartTime: Long = 0

    /**
     * 倒计时周期，单位分钟
     */
    var cDown: Long = 0

    /**
     * For example, cDown 15 gives 15 × 60 × 1000 = 900,000 ms.
     */
    val downTimeMills: Long
        get() = cDown * 60 * 1000 //倒计时

    val vipValueByValue: String
        get() = VipTypeNames.getVipTypeName(vipType)
}
