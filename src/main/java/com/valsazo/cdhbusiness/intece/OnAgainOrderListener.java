/*
 * Single callback passing the tapped order's int position in the list.
 */
package com.valsazo.cdhbusiness.intece;

/**
 * 订单列表"再次购买"按钮回调
 */
public interface OnAgainOrderListener {
    void onOnAgainOrderListener(int position);
}
