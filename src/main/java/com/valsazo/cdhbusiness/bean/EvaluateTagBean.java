/*
 * Pairs a tag text with an int selection flag; the flag defaults to 0, and the setter accepts any
 * int.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription:标签
 */
public class EvaluateTagBean {
    //已点击状态
    private int isselect;
    private String tag;

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
