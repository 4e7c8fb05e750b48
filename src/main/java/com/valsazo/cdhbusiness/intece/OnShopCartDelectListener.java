/*
 * One callback giving the cart row's int position, named pos.
 */
package com.valsazo.cdhbusiness.intece;

/**
 * 购物车删除回调
 */
public interface OnShopCartDelectListener {
    void onOnShopCartDelectListener(int pos);
}
