/*
 * No-argument callback, carrying neither the row nor its new state.
 */
package com.valsazo.cdhbusiness.intece;

/**
 * 购物车选中状态改变回调
 */
public interface OnShopCartItemSelectListener {
    void onShopCartItemSelect();
}
