/*
 * Plain data holder for an order's status fields, such as trade state, transaction id and merchant
 * identifiers, plus a PAY_SUCCESS string constant.
 */
package zhao.fenbei.ceshi.loginAndVip.wechatpay;

public class WechatOrderModel {
    public static final String PAY_SUCCESS = "SUCCESS";
    public String transaction_id ;
    public String trade_state ;
    public String bank_type ;
    public String success_time ;
    public String trade_type ;
    public String trade_state_desc ;
    public String appid ;
    public String mchid ;
    public String out_trade_no ;
}
