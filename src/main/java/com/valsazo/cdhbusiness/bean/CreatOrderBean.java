/*
 * Reply to order creation: the inherited code and msg plus the number of the new order.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 生成订单
 */
public class CreatOrderBean extends BackMessageBean {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
