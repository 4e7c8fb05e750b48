/*
 * Plain holder for a brand. All four fields, including the ids, are strings, each with a getter
 * and setter and no checks, and each stays null until set.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 品牌
 */
public class BrandItemBean {
    private String braId;
    private String name;
    private String pic;
    /**
     * cateId is a String here, whereas ClassifyLeftItemBean and GoodsBean keep cateId as an int.
     */
    private String cateId;

    public String getBraId() {
        return braId;
    }

    public void setBraId(String braId) {
        this.braId = braId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }
}
