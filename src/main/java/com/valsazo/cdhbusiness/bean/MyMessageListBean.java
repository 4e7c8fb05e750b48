/*
 * Carries one page of messages on top of BackMessageBean: curPage and totalPage ints with an
 * ArrayList of MyMessageItemBean. The getter returns the stored list object itself, so a caller
 * that changes it changes this bean's list. The field stays null until it is set.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 我的消息列表
 */
public class MyMessageListBean extends BackMessageBean {
    private int curPage;
    private int totalPage;
    private ArrayList<MyMessageItemBean> messageItemBeans;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<MyMessageItemBean> getMessageItemBeans() {
        return messageItemBeans;
    }

    public void setMessageItemBeans(ArrayList<MyMessageItemBean> messageItemBeans) {
        this.messageItemBeans = messageItemBeans;
    }
}
