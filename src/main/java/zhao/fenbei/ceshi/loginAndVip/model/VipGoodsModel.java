/*
 * Describes one purchasable VIP product: display names, keys, prices as text, a day count and a
 * selection mark. getAccName and getName both prefer accName and fall back to productName.
 * getSubPrice parses the two price strings each time it is called. The only constructor fills the
 * key and two prices, and every other field starts null or 0.
 */
package zhao.fenbei.ceshi.loginAndVip.model;

import android.text.TextUtils;

public class VipGoodsModel {
    /**应用名称*/
    private String appName;
    /**
     * Separate from productKey; nothing here links the two.
     */
    private String key;
    /**产品状态*/
    private int status;
    private String productState;
    /**
     * 产品名称
     */
    private String productName;
    private String paperWork;
    /**
     * 商品天数
     */
    private String cardDayNum;
    /**
     * accName 商品展现名称
     */
    private String accName;
    private String zPaperWork;
    private String zPrice;

    private String accNum;
    /**
     * 商品编号
     */
    private String productKey;

    /**
     * 价格
     */
    private String productPrice;

    /**
     * 原价
     */
    private String productOriginalPrice;

    /** 实际价格*/
    public String productPriceReal;

    /** 实际id*/
    public String id;
    /**
     * An int selection mark that starts at 0; no range is enforced.
     */
    private int isSelect;


    /**
     * Stores the key and both prices without parsing, so non-numeric text is accepted here and
     * only affects getSubPrice.
     */
    public VipGoodsModel(String productKey, String productPrice, String productOriginalPrice) {
        this.productKey = productKey;
        this.productPrice = productPrice;
        this.productOriginalPrice = productOriginalPrice;
    }

    public String getAccName() {
        // TextUtils.isEmpty is true for both null and "", so either value makes this return
        // productName. productName can itself be null; for example, accName "" and productName
        // "Month" give "Month".
        if (TextUtils.isEmpty(accName)) {
            return productName;
        }
        return accName;
    }

    public String getAccNum() {
        return accNum;
    }

    public String getAppName() {
        return appName;
    }

    public String getCardDayNum() {
        return cardDayNum;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public String getKey() {
        return key;
    }

    /**
     * Uses the same check as getAccName and always returns the same value.
     */
    public String getName() {
        if (TextUtils.isEmpty(accName)) {
            return productName;
        }
        return accName;
    }

    public String getPaperWork() {
        return paperWork;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /** How much below its original price the product sells; null when a price is missing. */
    public Double getSubPrice() {
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // bad text. Both are RuntimeExceptions, so both end in null. For example, "98" and "68"
        // give 30.0, "0.3" and "0.1" give 0.19999999999999998, and a price above the original
        // gives a negative result.
        try {
            return Double.parseDouble(productOriginalPrice) - Double.parseDouble(productPrice);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * productPriceReal and id are public fields, so they can change without these accessors; id
     * has no accessors at all.
     */
    public String getProductPriceReal() {
        return productPriceReal;
    }

    public String getProductState() {
        return productState;
    }

    public int getStatus() {
        return status;
    }

    public String getZPaperWork() {
        return zPaperWork;
    }

    public String getZPrice() {
        return zPrice;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCardDayNum(String cardDayNum) {
        this.cardDayNum = cardDayNum;
    }

    /**
     * Any int is stored without a check.
     */
    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPaperWork(String paperWork) {
        this.paperWork = paperWork;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Nothing is cached, so the next getSubPrice call uses the new value.
     */
    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    /**
     * Takes price text, which getSubPrice parses again each time it runs.
     */
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductPriceReal(String productPriceReal) {
        this.productPriceReal = productPriceReal;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setZPaperWork(String zPaperWork) {
        this.zPaperWork = zPaperWork;
    }

    public void setZPrice(String zPrice) {
        this.zPrice = zPrice;
    }
}
