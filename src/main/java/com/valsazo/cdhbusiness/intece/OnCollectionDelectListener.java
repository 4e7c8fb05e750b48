/*
 * One callback that hands over an int position in the collection list.
 */
package com.valsazo.cdhbusiness.intece;

/**
 * 收藏列表删除回调
 */
public interface OnCollectionDelectListener {
    void onCollectionDelectListener(int position);
}
