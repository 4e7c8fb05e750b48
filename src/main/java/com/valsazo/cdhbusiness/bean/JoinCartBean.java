/*
 * Extends BackMessageBean with one int cartId, which reads 0 until setCartId is called.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 加入购物车
 */
public class JoinCartBean extends BackMessageBean {
    private int cartId;

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }
}
