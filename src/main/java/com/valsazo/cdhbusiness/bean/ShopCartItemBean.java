/*
 * Holds one cart line: ids (cartItemId, goodsId, productNo), display data (title, pic,
 * specificationValues), quantity, the doubles orderPrice and subTotal, and an int isselect.
 * OnShopCartNubChangeListener passes instances with a type of 0 or 1. The setters store values
 * without checks.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 购物车商品
 */
public class ShopCartItemBean {
    private int cartItemId;
    private int quantity;
    /**
     * Kept as given and not recomputed when quantity or orderPrice changes. After setQuantity it
     * keeps its old value until setSubTotal runs.
     */
    private double subTotal;
    private double orderPrice;
    private String title;
    private String pic;
    private int goodsId;
    private String productNo;
    private String specificationValues;
    /**
     * An int, not a boolean. This class gives its values no meaning, and it reads 0 until set.
     */
    private int isselect;

    public int getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(int cartItemId) {
        this.cartItemId = cartItemId;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getSpecificationValues() {
        return specificationValues;
    }

    public void setSpecificationValues(String specificationValues) {
        this.specificationValues = specificationValues;
    }

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }
}
