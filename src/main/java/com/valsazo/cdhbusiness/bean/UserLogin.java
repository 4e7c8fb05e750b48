/*
 * Carries login data on top of BackMessageBean: cusId, account, password, loginToken, userCode and
 * deliveryAmount, all strings stored and returned unchanged.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 用户登录信息
 */
public class UserLogin extends BackMessageBean {
    private String cusId;
    private String account;
    private String password;
    /**
     * Only stored here. Nothing in this class checks or refreshes it.
     */
    private String loginToken;
    private String userCode;
    /**
     * A String, unlike the double amounts in the order beans. It needs parsing before any
     * arithmetic and may be null.
     */
    private String deliveryAmount;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getDeliveryAmount() {
        return deliveryAmount;
    }

    public void setDeliveryAmount(String deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }
}
