/*
 * Serializable service price configuration whose fields all start as empty strings, with a price
 * chosen by the user's membership.
 */
package zhao.fenbei.ceshi.entity

import java.io.Serializable

import zhao.fenbei.ceshi.config.UserManager

class ServerPriceConfigModel : Serializable {
    var id: String = ""
    var normalPrice: String = ""
    var memberPrice: String = ""
    var serverName: String = ""
    var customServerPhone: String = ""
    var serverType: String = ""
    var status: String = ""
    var createTime: String = ""
    var lastUpdateTime: String = ""
    var serverTypeName: String = ""

    /**
     * Checks VIP status on every call, returning memberPrice for VIP users and normalPrice
     * otherwise.
     */
    fun getPrice(): String {
        return if (UserManager.getInstance().isVip()) memberPrice else normalPrice
    }
}
