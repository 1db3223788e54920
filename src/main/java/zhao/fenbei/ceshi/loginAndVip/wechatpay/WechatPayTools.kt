/*
 * Checks that WeChat is installed, registers the app id, and sends a PayReq built from the
 * server's order JSON. This method itself reports only codes 1 and 4.
 */
package zhao.fenbei.ceshi.loginAndVip.wechatpay

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/** Pays an order in the WeChat app through WeChat's SDK. */
object WechatPayTools {
    @JvmStatic
    fun doWXPay(context: Context, appId: String?, orderJson: String, listener: OnRequestListener) {
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        // Returns before registering, so nothing is sent when WeChat is missing.
        if (!api.isWXAppInstalled) {
            listener.onCallback(1, "未安装微信或微信版本过低")
            return
        }
        api.registerApp(appId)
        // org.json throws a JSONException on text that is not a JSON object; that exception leaves
        // this method and no callback is made.
        val order = JSONObject(orderJson)
        val request = PayReq().apply {
            this.appId = appId
            partnerId = order.optString("partnerId")
            prepayId = order.optString("prepayId")
            // optString gives an empty string for absent keys; only packageValue has its own
            // default.
            packageValue = order.optString("packageValue", "Sign=WXPay")
            nonceStr = order.optString("nonceStr")
            timeStamp = order.optString("timeStamp")
            sign = order.optString("sign")
        }
        // A false from sendReq means the request never reached WeChat, which is reported as code
        // 4.
        if (!api.sendReq(request)) listener.onCallback(4, "支付请求失败")
    }
}
