/*
 * One callback passing the cart row's ShopCartItemBean together with the type value.
 */
package com.valsazo.cdhbusiness.intece;

import com.valsazo.cdhbusiness.bean.ShopCartItemBean;

/**
 * 购物车数量加减回调，type 0 减一、1 加一
 */
public interface OnShopCartNubChangeListener {
    void onShopCartNubChangeListener(ShopCartItemBean shopCartItemBean, int type);
}
