/*
 * One callback passing the NearBuyItemBean row itself together with the doType value.
 */
package com.valsazo.cdhbusiness.intece;

import com.valsazo.cdhbusiness.bean.NearBuyItemBean;

/**
 * 附近抢购数量加减回调，doType 0 减一、1 加一
 */
public interface OnNearbuyNubChangeListener {
    void onNearbuyNubChangeListener(NearBuyItemBean nearBuyItemBean, int doType);
}
