/*
 * Empty interface; Response holds one as its listener.
 */
package zhao.fenbei.ceshi.loginAndVip.alipay.net;

public interface HttpListener {
}
