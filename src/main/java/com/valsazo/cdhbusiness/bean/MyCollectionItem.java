/*
 * Holds one saved collection row: colId, goodsId, title, pic, caption and two double prices,
 * orderPrice and price. Getters and setters only copy values, nothing links the two prices, and
 * unset ints and doubles read as 0.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 我的收藏
 */
public class MyCollectionItem {
    /**
     * colId and goodsId are separate ints, and the setters accept any value, including 0 or
     * negatives.
     */
    private int colId;
    private String title;
    private String pic;
    private int goodsId;
    private double orderPrice;
    private double price;
    private String caption;

    public int getColId() {
        return colId;
    }

    public void setColId(int colId) {
        this.colId = colId;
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

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
