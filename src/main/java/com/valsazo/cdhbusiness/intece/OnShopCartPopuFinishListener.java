/*
 * A no-argument callback, so it carries no details of the change.
 */
package com.valsazo.cdhbusiness.intece;

/**
 * 购物车编辑弹窗修改成功回调
 */
public interface OnShopCartPopuFinishListener {
    void onShopCartPopuFinish();
}
