/*
 * Holds one order line and makes it Parcelable so it can pass through an Android Parcel. The line
 * has item and goods ids, a unit price, a quantity, a sub price, a name, a picture and a
 * specification. writeToParcel writes the eight fields in a fixed order, and the private Parcel
 * constructor reads them back in that same order, so the two must always change together. CREATOR
 * is the hook the framework uses to rebuild instances and arrays.
 */
package com.valsazo.cdhbusiness.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Decription: OrderSubItem
 */
public class OrderSubItemBean  implements Parcelable {
    /**
     * Leaves every field at its default (0, 0.0 or null) for callers that fill the bean through
     * setters.
     */
    public OrderSubItemBean() {

    }

    private int itemId;
    private double price;
    private String name;
    private int quantity;
    /**
     * Stored as given; nothing here computes it from price and quantity.
     */
    private double subPrice;
    private int goodsId;
    private String pic;
    private String specification;

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, double, string, int, double, int,
     * string, string. Adding, removing or swapping a field here without the same change there
     * misreads every later value.
     */
    private OrderSubItemBean(Parcel in) {
        itemId = in.readInt();
        price = in.readDouble();
        name = in.readString();
        quantity = in.readInt();
        subPrice = in.readDouble();
        goodsId = in.readInt();
        pic=in.readString();
        specification = in.readString();
    }

    /**
     * The Parcelable machinery looks up this static field to rebuild objects from a Parcel and to
     * size typed arrays.
     */
    public static final Creator<OrderSubItemBean> CREATOR = new Creator<OrderSubItemBean>() {
        @Override
        public OrderSubItemBean createFromParcel(Parcel in) {
            return new OrderSubItemBean(in);
        }

        @Override
        public OrderSubItemBean[] newArray(int size) {
            return new OrderSubItemBean[size];
        }
    };

    public static Creator<OrderSubItemBean> getCreator() {
        return CREATOR;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; every field is written unconditionally.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeDouble(price);
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeDouble(subPrice);
        dest.writeInt(goodsId);
        dest.writeString(pic);
        dest.writeString(specification);
    }
}
