/*
 * Product detail reply. It extends BackMessageBean, so it carries code and msg along with the
 * product's id, title, prices, detail URL, caption, main picture, comment count, picture list,
 * product number, sales, colId, stock and specification data. It repeats most of the GoodsBean
 * fields but is a separate class, and neither class converts to the other.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 商品详情
 */
public class GoodsDetailsBean extends BackMessageBean {
    private int goodsId;
    private String title;
    private double orderPrice;
    private double price;
    private String detailsUrl;
    private String caption;
    private String pic;
    /**
     * cmtNum is a String, unlike the int counts sold and stock.
     */
    private String cmtNum;
    /**
     * Picture addresses as strings, kept separate from the single pic field; null until set.
     */
    private ArrayList<String> pics;
    private String productNo;
    private int sold;
    /**
     * colId is a plain int that is 0 until set.
     */
    private int colId;
    private int stock;
    /**
     * Uses the same int flag and option list type as GoodsBean.
     */
    private int hasSpecification;
    private ArrayList<GoodsSubProBean> goodsSubProBeans;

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

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCmtNum() {
        return cmtNum;
    }

    public void setCmtNum(String cmtNum) {
        this.cmtNum = cmtNum;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getColId() {
        return colId;
    }

    public void setColId(int colId) {
        this.colId = colId;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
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
}
