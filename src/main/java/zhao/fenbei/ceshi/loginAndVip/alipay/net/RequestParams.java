/*
 * Class with no members; Response holds one as its request parameters.
 */
package zhao.fenbei.ceshi.loginAndVip.alipay.net;

public class RequestParams {
}
