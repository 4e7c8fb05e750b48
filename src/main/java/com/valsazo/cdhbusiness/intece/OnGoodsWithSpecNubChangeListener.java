/*
 * Two one-argument callbacks that each pass only the GoodsBean, with no count or type.
 */
package com.valsazo.cdhbusiness.intece;

import com.valsazo.cdhbusiness.bean.GoodsBean;

/**
 * 多规格商品选规格回调
 */
public interface OnGoodsWithSpecNubChangeListener {
    void onGoodsWithSpecNubChangeListener(GoodsBean goods);

    void onGoodsWithSpecNubChangeListener2(GoodsBean goods);
}
