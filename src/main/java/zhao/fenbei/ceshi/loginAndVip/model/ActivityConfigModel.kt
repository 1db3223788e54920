/*
 * Holds one activity/promotion config: ids, type, prices, banner images and timing fields.
 * getDownTimeMills picks the countdown source by activeType. Type 1 uses newUserTime, type 2
 * converts saleCycle from minutes, and any other type uses activityDeadline.
 */
package zhao.fenbei.ceshi.loginAndVip.model

/**
 * 这个model描述了活动配置的数据模型
 */
 class ActivityConfigModel {
    /**
     * 活动id
     */
    var activeId: String = ""

    /**
     * -1 is the default until set. It matches no branch in getDownTimeMills and is not counted by
     * isNeedSaveStartTime.
     */
    var activeType: Int = -1
    var activeName: String = ""
    var vipKey: String = ""
    var appid: String = ""

    /**
     * 新用户时间
     */
    var newUserTime: Long = 0

    /**
     * 当前活动截止时间
     */
    var activityDeadline: Long = 0

    var appName: String = ""

    var state: Int = -1
    var stTime: String = ""
    var endTime: String = ""

    var oldPrice: String = ""

    var newPrice: String = ""

    /**
     * 活动弹出图链接
     */
    var saleBanner: String = ""
    var backgroundUrl: String? = null

    var paperWork: String = ""

    /**
     * 售卖周期 分钟为单位
     */
    var saleCycle: Long = 0

    /**
     * 是否需要记录开始时间
     */
    val isNeedSaveStartTime: Boolean
        get() {
            // Only types 2 and 3 report that a start time should be saved.
            return activeType == 2 || activeType == 3
        }

    /**
     * 弹窗图标
     */
    var imageUrl: String? = null
    var createDate: String = ""
    var updateDate: String = ""
    var remark: String = ""
    var id:Long = 0

    /**
     * 倒计时
     */
    fun getDownTimeMills(): Long {
        when (activeType) {
            1 -> {
                return newUserTime
            }
            2 -> {
                // saleCycle is in minutes. For example, 30 minutes gives 30 × 60 × 1000 =
                // 1,800,000 ms.
                return saleCycle * 60 * 1000
            }
            else -> return activityDeadline
        }
    }


}
