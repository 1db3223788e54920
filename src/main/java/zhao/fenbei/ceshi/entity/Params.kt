package zhao.fenbei.ceshi.entity

/**
 * Description: 存储数据
 *
 */
object Params {
    /**
     * 支付方式
     *
     */
    const val payType = "PayType"
    /**
     * 订单地址
     *
     */
    const val orderUrl = "OrderUrl"
}
