package zhao.fenbei.ceshi.loginAndVip.wechatpay

/** The answer of a WeChat request: 0 paid, 1 no WeChat, 2 cancelled, 3 refused, 4 failed. */
interface OnRequestListener {
    fun onCallback(code: Int, msg: String?)
}
