/*
 * Carries a list of left-side classify items alongside the inherited BackMessageBean fields; the
 * getter returns the stored list itself, so changes made to it show in this bean.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 左侧classitems
 */
public class ClassifyLeftListBean  extends BackMessageBean{
    private ArrayList<ClassifyLeftItemBean> classifyLeftItemBeans;

    public ArrayList<ClassifyLeftItemBean> getClassifyLeftItemBeans() {
        return classifyLeftItemBeans;
    }

    public void setClassifyLeftItemBeans(ArrayList<ClassifyLeftItemBean> classifyLeftItemBeans) {
        this.classifyLeftItemBeans = classifyLeftItemBeans;
    }
}
