/*
 * Callback whose onReceive takes an int; NORMAL, AD_ERROR and AD_SHOW name the values 0, 1 and 2.
 */
package zhao.fenbei.ceshi.loginAndVip.model;

public interface AdReceiveListener {
    int NORMAL = 0;
    int AD_ERROR = 1;
    int AD_SHOW = 2;

    void onReceive(int model);
}
