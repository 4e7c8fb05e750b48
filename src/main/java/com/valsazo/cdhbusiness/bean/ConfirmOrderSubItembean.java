/*
 * One product row of an order confirmation, holding the cart item and goods ids, the title, the
 * picture, the unit price, the quantity, the row subtotal and the points. Values are stored as
 * given; nothing in this class checks or computes them.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 确认订单商品
 */
public class ConfirmOrderSubItembean {
    /**
     * cartItemId and goodsId are separate ints, both 0 until set.
     */
    private int cartItemId;
    private String title;
    private double orderPrice;
    private int quantity;
    /**
     * subTotal is stored as its own value and is not derived from orderPrice and quantity in this
     * class.
     */
    private double subTotal;
    private int goodsId;
    private String pic;
    private double points;

    public int getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(int cartItemId) {
        this.cartItemId = cartItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }
}
