/*
 * One specification option of a product, with its own product number, price, stock, a text of
 * specification values and an int selection flag. GoodsBean and GoodsDetailsBean both hold lists
 * of these.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 商品规格
 */
public class GoodsSubProBean {
    private String productNo;
    private double orderPrice;
    private int stock;
    /**
     * specificationValues is a single String, and this class does not split it into parts.
     */
    private String specificationValues;
    /**
     * isSelect is an int rather than a boolean; this class stores whatever value is set and
     * defaults it to 0.
     */
    private int isSelect;

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSpecificationValues() {
        return specificationValues;
    }

    public void setSpecificationValues(String specificationValues) {
        this.specificationValues = specificationValues;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
