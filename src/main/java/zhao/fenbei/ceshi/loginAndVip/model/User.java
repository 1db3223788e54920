/*
 * Plain record of one account's fields with no logic or validation. Most values are Strings, even
 * ones that look like flags, dates or counts, so callers must parse them. isVip is the only int
 * and openVipFaild the only boolean. Every field has one getter and one setter, and vipTimes is
 * also public.
 */
package zhao.fenbei.ceshi.loginAndVip.model;

public class User {
    private String nickName; // 用户昵称
    /**唯一标识*/
    private String id;
    /**用户名*/
    private String username;
    /**用户密码*/
    private String password;
    /**是否是会员*/
    private int isVip;
    /**新旧用户*/
    private String isOldUser;
    /**邮箱*/
    private String email;
    /**邮箱是否验证*/
    private String emailVerified;
    /**vip的到期时间*/
    private String vipDeadline;
    /**vip的时长*/
    public String vipTimes;
    /**
     * Stored as a String next to vipTimes, with no conversion or link between the two.
     */
    private String vipDay;
    /**vip的类型*/
    private String vipType;
    /**来源类型*/
    private String fromType;
    /**登录方式*/
    private String loginType;
    /**订单号*/
    private String orderNo;
    /**备注*/
    private String remark;
    /**应用id*/
    private String appid;
    /**手机号是否验证*/
    private String mobilePhoneNumberVerified;
    /**手机号*/
    private String mobilePhoneNumber;
    /**当前状态*/
    private String state;
    /**最后修改时间*/
    private String updateDate;
    /**创建时间*/
    private String createDate;

    /**
     * The only boolean field; it starts false and changes only through setOpenVipFaild.
     */
    private boolean openVipFaild = false;

    /**
     * Leaves every String null, isVip at 0 and openVipFaild at false.
     */
    public User() {
    }

    public String getAppid() {
        return appid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getFromType() {
        return fromType;
    }

    public String getId() {
        return id;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    /**
     * Returns the raw int; the meaning of each value is decided by callers, not here.
     */
    public int getIsVip() {
        return isVip;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUsername() {
        return username;
    }

    public String getVipDay() {
        return vipDay;
    }

    /**
     * The deadline is kept as text and never parsed, so comparing it with a time is up to the
     * caller.
     */
    public String getVipDeadline() {
        return vipDeadline;
    }

    /**
     * vipTimes is public, so it can also be changed directly without this getter or its setter.
     */
    public String getVipTimes() {
        return vipTimes;
    }

    public String getVipType() {
        return vipType;
    }

    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    /**
     * Any int is accepted; no range is checked.
     */
    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * The username is stored as given; it is not trimmed and may be null.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    /**
     * No format check is made, so any text, including null, is stored.
     */
    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public void setVipTimes(String vipTimes) {
        this.vipTimes = vipTimes;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
