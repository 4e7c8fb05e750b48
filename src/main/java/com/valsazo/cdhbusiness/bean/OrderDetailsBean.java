/*
 * Carries one order's detail view on top of BackMessageBean: identifiers, money figures, a list of
 * OrderDetailsDikouItem rows and a list of OrderDetailsSubItem product rows. All money is held as
 * double and stored as given. No method adds the parts into totalAmount or checks them against
 * each other. Both list getters return the stored lists themselves, and each is null until set.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 订单详情
 */
public class OrderDetailsBean extends BackMessageBean {
    private String orderNo;
    private double totalAmount;
    private double amount;
    /**
     * Kept apart from the per-row actDikou values in orderDetailsDikouItems. Nothing here sums
     * those rows into this field.
     */
    private double dikouAmount;
    /**
     * ordId is a String here, while OrderItemBean keeps ordId as an int, so moving an id between
     * the two needs a conversion.
     */
    private String ordId;
    private String createTime;
    private double delivery;
    private ArrayList<OrderDetailsDikouItem> orderDetailsDikouItems;
    private ArrayList<OrderDetailsSubItem> orderDetailsSubItems;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDikouAmount() {
        return dikouAmount;
    }

    public void setDikouAmount(double dikouAmount) {
        this.dikouAmount = dikouAmount;
    }

    public String getOrdId() {
        return ordId;
    }

    public void setOrdId(String ordId) {
        this.ordId = ordId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getDelivery() {
        return delivery;
    }

    public void setDelivery(double delivery) {
        this.delivery = delivery;
    }

    public ArrayList<OrderDetailsDikouItem> getOrderDetailsDikouItems() {
        return orderDetailsDikouItems;
    }

    public void setOrderDetailsDikouItems(ArrayList<OrderDetailsDikouItem> orderDetailsDikouItems) {
        this.orderDetailsDikouItems = orderDetailsDikouItems;
    }

    public ArrayList<OrderDetailsSubItem> getOrderDetailsSubItems() {
        return orderDetailsSubItems;
    }

    public void setOrderDetailsSubItems(ArrayList<OrderDetailsSubItem> orderDetailsSubItems) {
        this.orderDetailsSubItems = orderDetailsSubItems;
    }
}
