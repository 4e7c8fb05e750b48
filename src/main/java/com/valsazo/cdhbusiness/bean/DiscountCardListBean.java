/*
 * One page of a discount card list reply: the inherited code and msg, the current and total page
 * numbers, and the cards on this page.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 优惠劵列表
 */
public class DiscountCardListBean extends BackMessageBean {
    /**
     * The page numbers are plain ints that are 0 until set, and the card list stays null until
     * set.
     */
    private int curPage;
    private int totalPage;
    private ArrayList<DiscountCardItemBean> discountCardItemBeans;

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

    public ArrayList<DiscountCardItemBean> getDiscountCardItemBeans() {
        return discountCardItemBeans;
    }

    public void setDiscountCardItemBeans(ArrayList<DiscountCardItemBean> discountCardItemBeans) {
        this.discountCardItemBeans = discountCardItemBeans;
    }
}
