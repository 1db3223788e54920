/*
 * Holds a code and message, three int payment and open switches that start at 0, and a list of
 * VipGoodsModel products. It has no logic.
 */
package zhao.fenbei.ceshi.loginAndVip.model;

import java.util.List;

public class VipConfigModel {

    private int code;
    private String msg;

    /**
     * These stay 0 until set, and any int can be stored.
     */
    private int isWechatAppPay = 0;
    private int isAliAppPay = 0;
    private int isOpen = 0;

    /**
     * Null until setObj is called; the setter keeps the caller's list reference.
     */
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public int getIsAliAppPay() {
        return isAliAppPay;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsWechatAppPay() {
        return isWechatAppPay;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsAliAppPay(int isAliAppPay) {
        this.isAliAppPay = isAliAppPay;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsWechatAppPay(int isWechatAppPay) {
        this.isWechatAppPay = isWechatAppPay;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(List<VipGoodsModel> obj) {
        this.obj = obj;
    }
}
