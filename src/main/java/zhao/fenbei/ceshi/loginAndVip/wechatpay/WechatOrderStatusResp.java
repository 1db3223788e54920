/*
 * Response envelope pairing a status code and a message with a WechatOrderModel payload.
 */
package zhao.fenbei.ceshi.loginAndVip.wechatpay;

public class WechatOrderStatusResp {
    public int code ;
    public String msg ;
    public WechatOrderModel data ;
}
