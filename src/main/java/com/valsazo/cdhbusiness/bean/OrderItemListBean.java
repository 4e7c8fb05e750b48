/*
 * Carries one page of orders on top of BackMessageBean: curPage and totalPage plus an ArrayList of
 * OrderItemBean. Nothing checks that curPage stays within totalPage, and the list stays null until
 * it is set.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 订单列表
 */
public class OrderItemListBean extends BackMessageBean {
    private int curPage;
    private int totalPage;
    private ArrayList<OrderItemBean> orderItemBeans;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<OrderItemBean> getOrderItemBeans() {
        return orderItemBeans;
    }

    public void setOrderItemBeans(ArrayList<OrderItemBean> orderItemBeans) {
        this.orderItemBeans = orderItemBeans;
    }
}
