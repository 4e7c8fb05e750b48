/*
 * Carries a list of shopping-cart items and an int errcode on top of the inherited BackMessageBean
 * fields, exposed through plain getters and setters.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 返回JsonBean 的 集合子元素
 */
public class ShopCartListBean extends BackMessageBean {
    /**
     * Defaults to 0 when never set; nothing in this class reads or interprets it.
     */
    private  int errcode ;
    //返回值
    private ArrayList<ShopCartItemBean> shopCartItemBeans;
    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public ArrayList<ShopCartItemBean> getShopCartItemBeans() {
        return shopCartItemBeans;
    }

    public void setShopCartItemBeans(ArrayList<ShopCartItemBean> shopCartItemBeans) {
        this.shopCartItemBeans = shopCartItemBeans;
    }
}
