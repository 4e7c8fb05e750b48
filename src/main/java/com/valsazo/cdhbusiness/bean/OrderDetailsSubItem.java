/*
 * Holds one product row of an order's detail: name, specification and pic strings, price and
 * subPrice doubles, and an int quantity. Instances fill OrderDetailsBean's orderDetailsSubItems
 * list.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 订单详情商品
 */
public class OrderDetailsSubItem {
    private String name;
    private String specification;
    private double price;
    private int quantity;
    /**
     * Stored as given and never recomputed from price and quantity, so changing quantity leaves
     * subPrice at its old value.
     */
    private double subPrice;
    private String pic;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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
}
