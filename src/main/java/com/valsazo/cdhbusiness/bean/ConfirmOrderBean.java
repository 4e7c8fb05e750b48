/*
 * Reply for the order confirmation step. It extends BackMessageBean, so code and msg come along
 * with the receiver's id, name, phone and address, the totals, the delivery fee and express
 * choice, the dikou entries and the item list. All fields are plain, with getters and setters and
 * no derived values, and no method here computes a total from the items.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 确认订单
 */
public class ConfirmOrderBean extends BackMessageBean {
    /**
     * The receiver fields are all strings, so recId is a String id rather than an int.
     */
    private String recId;
    private String recName;
    private String recTel;
    private String recAddress;
    /**
     * productAmount and totalAmount are kept separately, and nothing here relates them to delivery
     * or to the dikou entries; each is a double that defaults to 0.
     */
    private double productAmount;
    private double totalAmount;
    /**
     * An int count that is 0 until set.
     */
    private int productQuantity;
    /**
     * points is a double here, as it is in ConfirmOrderSubItembean.
     */
    private double points;
    private double delivery;
    private String expressName;
    private String expressType;
    /**
     * Each entry is a ConfirmOrderDikouItem; the list is null, not empty, until set.
     */
    private ArrayList<ConfirmOrderDikouItem> confirmOrderDikouItems;
    /**
     * The item rows, as ConfirmOrderSubItembean objects; null until set.
     */
    private ArrayList<ConfirmOrderSubItembean> items;

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getRecTel() {
        return recTel;
    }

    public void setRecTel(String recTel) {
        this.recTel = recTel;
    }

    public String getRecAddress() {
        return recAddress;
    }

    public void setRecAddress(String recAddress) {
        this.recAddress = recAddress;
    }

    public double getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(double productAmount) {
        this.productAmount = productAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public double getDelivery() {
        return delivery;
    }

    public void setDelivery(double delivery) {
        this.delivery = delivery;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public ArrayList<ConfirmOrderDikouItem> getConfirmOrderDikouItems() {
        return confirmOrderDikouItems;
    }

    public void setConfirmOrderDikouItems(ArrayList<ConfirmOrderDikouItem> confirmOrderDikouItems) {
        this.confirmOrderDikouItems = confirmOrderDikouItems;
    }

    public ArrayList<ConfirmOrderSubItembean> getItems() {
        return items;
    }

    public void setItems(ArrayList<ConfirmOrderSubItembean> items) {
        this.items = items;
    }
}
