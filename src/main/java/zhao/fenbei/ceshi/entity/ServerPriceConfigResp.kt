/*
 * Response wrapper holding a code, a message and one price configuration.
 */
package zhao.fenbei.ceshi.entity

/*
* 获取服务价格配置
*/
class ServerPriceConfigResp {
    var code: Int = 0
    var msg = ""
    var data = ServerPriceConfigModel()
}
