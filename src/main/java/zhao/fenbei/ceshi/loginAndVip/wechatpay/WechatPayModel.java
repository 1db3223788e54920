package zhao.fenbei.ceshi.loginAndVip.wechatpay;

/**
 * A WeChat in-app payment request, as the server makes it for an order.
 */
public class WechatPayModel {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
