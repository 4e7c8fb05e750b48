/*
 * One page of a product list reply: the inherited code and msg, the current and total page
 * numbers, and the GoodsBean entries on the page.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 商品列表
 */
public class GoodsListBean extends BackMessageBean {
    private int curPage;
    private int totalPage;
    /**
     * Null until set, not an empty list, so code reading it cannot assume a list is present.
     */
    private ArrayList<GoodsBean> goodsBeans;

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

    public ArrayList<GoodsBean> getGoodsBeans() {
        return goodsBeans;
    }

    public void setGoodsBeans(ArrayList<GoodsBean> goodsBeans) {
        this.goodsBeans = goodsBeans;
    }
}
