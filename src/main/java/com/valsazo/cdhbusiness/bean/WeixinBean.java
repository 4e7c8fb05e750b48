/*
 * Holds the string fields of a payment request: appid, partnerid, prepayid, noncestr, timestamp,
 * packageValue and sign. Values pass through unchanged, and this class neither builds nor checks
 * the sign.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 微信支付
 */
public class WeixinBean {
    private String sign;
    /**
     * timestamp is a String, so no numeric conversion happens here.
     */
    private String timestamp;
    private String noncestr;
    private String partnerid;
    private String prepayid;
    /**
     * Named packageValue because package is a reserved word in Java and cannot be a field name.
     */
    private String packageValue;
    private String appid;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
