/*
 * No-argument callback. The receiver gets no data about what was added.
 */
package com.valsazo.cdhbusiness.intece;

/**
 * 选规格弹窗加入购物车成功回调
 */
public interface OnGoodsSpecPopuFinishListener {
    void onGoodsSpecPopuFinishListener();
}
