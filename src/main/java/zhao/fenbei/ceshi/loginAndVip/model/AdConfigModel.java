/*
 * Plain holder for ad configuration: a code and message, several int switches, strings named after
 * vendors, ad slot ids and a string map. It has no logic, and each field has exactly one getter
 * and one setter. Every String field except umengId starts null, and every int starts 0.
 */
package zhao.fenbei.ceshi.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {

    /**
     * Neither code nor status is interpreted here; both stay 0 until set.
     */
    private int code;
    private String msg;
    private int status;
    /**
     * These switches are ints rather than booleans, and no range is checked, so any int can be
     * stored.
     */
    private int closeAd;
    private int adDisable;
    private int vacationNormal;
    /**
     * Vendor-named strings that are null until set; nothing here chooses between them.
     */
    private String baidu;
    private String xiaomi;
    private String oppo;
    private String vivo;
    private String three;
    private String tencent;
    private String honor;
    private String huawei;
    /**
     * The only String field with a default, so getUmengId returns an empty string rather than null
     * when it was never set.
     */
    private String umengId = "";

    /**
     * An int mode value that stays 0 until set; no allowed values are enforced here.
     */
    private int adGeneralMode;
    /**
     * The setter keeps the caller's map reference and the getter hands it back, so changes through
     * either side show in both.
     */
    private Map<String,String> obj;
    /**
     * These slot ids are independent strings, and none of them falls back to another when null.
     */
    private String  bannerCodeId;
    private String  videoCodeId;
    private String  splashCodeId;
    /**
     * Its getter and setter keep the underscore in their names.
     */
    private String  splashCodeId_other;
    private String  dialogCodeId;
    private String  feedCodeId;
    private String  bannerCodeId_600x150;
    private String  adAppId;
    /**
     * An int despite its flag-like name, and its getter returns the raw int, not a boolean.
     */
    private int isShowSplashAd;

    public String getAdAppId() {
        return adAppId;
    }

    public int getAdDisable() {
        return adDisable;
    }

    public int getAdGeneralMode() {
        return adGeneralMode;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getBannerCodeId_600x150() {
        return bannerCodeId_600x150;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getDialogCodeId() {
        return dialogCodeId;
    }

    public String getFeedCodeId() {
        return feedCodeId;
    }

    public String getHonor() {
        return honor;
    }

    public String getHuawei() {
        return huawei;
    }

    public int getIsShowSplashAd() {
        return isShowSplashAd;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored reference, which is null when setObj was never called.
     */
    public Map<String, String> getObj() {
        return obj;
    }

    public String getOppo() {
        return oppo;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getSplashCodeId_other() {
        return splashCodeId_other;
    }

    public int getStatus() {
        return status;
    }

    public String getTencent() {
        return tencent;
    }

    public String getThree() {
        return three;
    }

    public String getUmengId() {
        return umengId;
    }

    public int getVacationNormal() {
        return vacationNormal;
    }

    public String getVideoCodeId() {
        return videoCodeId;
    }

    public String getVivo() {
        return vivo;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAdDisable(int adDisable) {
        this.adDisable = adDisable;
    }

    public void setAdGeneralMode(int adGeneralMode) {
        this.adGeneralMode = adGeneralMode;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public void setBannerCodeId(String bannerCodeId) {
        this.bannerCodeId = bannerCodeId;
    }

    public void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        this.bannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDialogCodeId(String dialogCodeId) {
        this.dialogCodeId = dialogCodeId;
    }

    public void setFeedCodeId(String feedCodeId) {
        this.feedCodeId = feedCodeId;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public void setIsShowSplashAd(int isShowSplashAd) {
        this.isShowSplashAd = isShowSplashAd;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Accepts null, which clears the map.
     */
    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public void setSplashCodeId(String splashCodeId) {
        this.splashCodeId = splashCodeId;
    }

    public void setSplashCodeId_other(String splashCodeId_other) {
        this.splashCodeId_other = splashCodeId_other;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTencent(String tencent) {
        this.tencent = tencent;
    }

    public void setThree(String three) {
        this.three = three;
    }

    /**
     * Passing null here replaces the empty-string default, so getUmengId can return null
     * afterwards.
     */
    public void setUmengId(String umengId) {
        this.umengId = umengId;
    }

    public void setVacationNormal(int vacationNormal) {
        this.vacationNormal = vacationNormal;
    }

    public void setVideoCodeId(String videoCodeId) {
        this.videoCodeId = videoCodeId;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public void setXiaomi(String xiaomi) {
        this.xiaomi = xiaomi;
    }
}
