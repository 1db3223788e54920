/*
 * Response envelope holding a status code, a message and a WechatPayModel payload.
 */
package zhao.fenbei.ceshi.loginAndVip.wechatpay;

public class WechatAppPayResp {
    public int code ;
    public String msg ;
    public WechatPayModel data ;
}
