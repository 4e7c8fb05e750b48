/*
 * Carries one page of nearby-buy items on top of BackMessageBean: curPage, totalPage and an
 * ArrayList of NearBuyItemBean. The list getter hands back the same list object, and the field is
 * null until setNearBuyItemBeans runs.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 附近抢购列表
 */
public class NearBuyListBean extends BackMessageBean {
    private int curPage;
    private int totalPage;
    private ArrayList<NearBuyItemBean> nearBuyItemBeans;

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

    public ArrayList<NearBuyItemBean> getNearBuyItemBeans() {
        return nearBuyItemBeans;
    }

    public void setNearBuyItemBeans(ArrayList<NearBuyItemBean> nearBuyItemBeans) {
        this.nearBuyItemBeans = nearBuyItemBeans;
    }
}
