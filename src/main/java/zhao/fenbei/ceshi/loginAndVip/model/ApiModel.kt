package zhao.fenbei.ceshi.loginAndVip.model

/** The server's answer about a user: code 200 with the user, else a message. */
class ApiModel {
    var code: Int = 0
    var msg: String = ""
    lateinit var obj: User
}
