/*
 * One dikou entry on the confirm screen: a name, a double amount and a type string, all stored as
 * plain fields.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 确认订单抵扣
 */
public class ConfirmOrderDikouItem {
    private String actName;
    /**
     * A double that is 0 until set; nothing here fixes its sign or range.
     */
    private double actDikou;
    private String actType;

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

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }
}
