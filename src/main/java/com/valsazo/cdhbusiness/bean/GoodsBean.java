/*
 * One product as listed: its id, title, picture, two prices, sales, caption, product number,
 * remark, specification flag and options, stock, category, and an extra int named nub. Every field
 * is plain, so the price, stock and product number at this level are kept apart from the matching
 * fields of each GoodsSubProBean in goodsSubProBeans.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 商品
 */
public class GoodsBean {
    private int goodsId;
    private String title;
    private String pic;
    /**
     * orderPrice and price are two separate doubles, and this class does not relate them.
     */
    private double orderPrice;
    private int sold;
    private String caption;
    private String productNo;
    private String remark;
    private double price;
    /**
     * An int rather than a boolean; this class stores whatever value is set and defaults it to 0.
     */
    private int hasSpecification;
    /**
     * The specification options, each with its own product number, price and stock; null until
     * set.
     */
    private ArrayList<GoodsSubProBean> goodsSubProBeans;
    private int stock;
    private int cateId;
    /**
     * nub has no logic here: it is a plain int that starts at 0 and changes only through setNub.
     */
    private int nub;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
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

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getHasSpecification() {
        return hasSpecification;
    }

    public void setHasSpecification(int hasSpecification) {
        this.hasSpecification = hasSpecification;
    }

    public ArrayList<GoodsSubProBean> getGoodsSubProBeans() {
        return goodsSubProBeans;
    }

    public void setGoodsSubProBeans(ArrayList<GoodsSubProBean> goodsSubProBeans) {
        this.goodsSubProBeans = goodsSubProBeans;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public int getNub() {
        return nub;
    }

    public void setNub(int nub) {
        this.nub = nub;
    }
}
