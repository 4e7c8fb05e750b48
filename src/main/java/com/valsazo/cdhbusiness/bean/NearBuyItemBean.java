/*
 * Holds one nearby-buy product row: name, specification, productNo and pic strings, orderPrice and
 * subPrice doubles, and quantity and stock ints. OnNearbuyNubChangeListener passes instances back
 * with a doType of 0 or 1.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 附近抢购
 */
public class NearBuyItemBean {
    private String name;
    private String specification;
    private String productNo;
    private double orderPrice;
    /**
     * quantity and stock are independent, and the setters never compare them, so quantity can
     * exceed stock here.
     */
    private int quantity;
    /**
     * Stored as given. It is not recomputed from orderPrice and quantity when either of them
     * changes.
     */
    private double subPrice;
    private String pic;
    private int stock;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(double subPrice) {
        this.subPrice = subPrice;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
