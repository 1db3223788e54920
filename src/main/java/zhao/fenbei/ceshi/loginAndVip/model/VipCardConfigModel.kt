package zhao.fenbei.ceshi.loginAndVip.model

/** The VIP card the server offers to non-VIP users: its picture. */
class VipCardConfigModel {
    var code: Int = 0
    var msg: String = ""
    var obj: Card = Card()

    class Card {
        var imageUrl: String? = null
    }
}
