/*
 * Plain holder for one category entry, with int ids parent and cateId plus picture and name
 * strings; the numbers default to 0 and the strings to null.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 分类
 */
public class ClassifyLeftItemBean {
    private int parent;
    private int cateId;
    private String pic;
    private String name;

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
