/*
 * Holds one row of OrderDetailsBean's orderDetailsDikouItems: an actName string and an actDikou
 * double, set and read without checks.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 订单抵扣
 */
public class OrderDetailsDikouItem {
    private String actName;
    private double actDikou;

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public double getActDikou() {
        return actDikou;
    }

    public void setActDikou(double actDikou) {
        this.actDikou = actDikou;
    }
}
