/*
 * Holds an order-status reply as an integer code, an integer data value and a message string.
 */
package zhao.fenbei.ceshi.loginAndVip.model

class OrderStatusModel {
    var code: Int = 0
    var data: Int = 0
    var msg: String = ""
}
