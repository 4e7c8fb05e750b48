/*
 * Holds one order in the order list: an int ordId, orderNo, totalAmount and deliver doubles, an
 * int status, createTime, and an ArrayList of OrderSubItemBean rows. OrderItemListBean groups
 * these per page, and the accessors only copy values.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 订单
 */
public class OrderItemBean {
    private int ordId;
    private String orderNo;
    private double totalAmount;
    private double deliver;
    /**
     * A plain int with no range check. This class attaches no meaning to any status value.
     */
    private int status;
    private String createTime;
    /**
     * getItems returns this same list object, so changes made through it show in the bean. It is
     * null until setItems is called.
     */
    private ArrayList<OrderSubItemBean> items;

    public int getOrdId() {
        return ordId;
    }

    public void setOrdId(int ordId) {
        this.ordId = ordId;
    }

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

    public double getDeliver() {
        return deliver;
    }

    public void setDeliver(double deliver) {
        this.deliver = deliver;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ArrayList<OrderSubItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderSubItemBean> items) {
        this.items = items;
    }
}
