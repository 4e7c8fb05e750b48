/*
 * Adds one orderString field to BackMessageBean, stored and returned unchanged, and null until
 * setOrderString runs.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 支付宝支付
 */
public class PayBackBean extends BackMessageBean {
    private String orderString;

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
