/*
 * Holds one goods entry for adding to a cart. It has a cart item id, a product number, a picture,
 * a title, an order price, a total price, a count and a list of sub-property beans. Everything is
 * a plain field, and no method derives one value from another.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 添加商品
 */
public class PupoGoodsBean {
    private int cartItemId;
    private String productNo, pic, title;
    private double orderPrice;
    /**
     * Set separately and never recomputed from orderPrice and nub here, so callers keep them in
     * step; for example, orderPrice 2.5 with nub 3 needs totalprice 7.5 set explicitly.
     */
    private double totalprice;
    /**
     * Starts at 1 so a newly built entry already stands for one unit; setNub accepts any int,
     * including 0 or negative values.
     */
    private int nub = 1;
    /**
     * Null until setGoodsSubProBeans is called.
     */
    private ArrayList<GoodsSubProBean> goodsSubProBeans;

    public int getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(int cartItemId) {
        this.cartItemId = cartItemId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<GoodsSubProBean> getGoodsSubProBeans() {
        return goodsSubProBeans;
    }

    public void setGoodsSubProBeans(ArrayList<GoodsSubProBean> goodsSubProBeans) {
        this.goodsSubProBeans = goodsSubProBeans;
    }

    public int getNub() {
        return nub;
    }

    public void setNub(int nub) {
        this.nub = nub;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }
}
