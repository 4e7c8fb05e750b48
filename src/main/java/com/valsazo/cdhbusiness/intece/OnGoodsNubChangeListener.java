/*
 * Three callbacks share the GoodsBean and type arguments. Two also pass the image view, and the
 * last overload drops it for callers that have none.
 */
package com.valsazo.cdhbusiness.intece;

import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 商品数量加减回调，type 0 减一、1 加一；img 是加入购物车动画的起点
 */
public interface OnGoodsNubChangeListener {
    void onGoodsNubChangeListener(GoodsBean goods, int type, SimpleDraweeView img);

    void onGoodsNubChangeListener2(GoodsBean goods, int type, SimpleDraweeView img);

    void onGoodsNubChangeListener(GoodsBean goods, int type);
}
