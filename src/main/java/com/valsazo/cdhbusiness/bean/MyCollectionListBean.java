/*
 * Wraps a list of collection items with the inherited BackMessageBean fields; the getter and
 * setter share one list reference, which stays null until it is set.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 关注店铺
 */
public class MyCollectionListBean extends BackMessageBean {
    private ArrayList<MyCollectionItem>  myCollectionItems;

    public ArrayList<MyCollectionItem> getMyCollectionItems() {
        return myCollectionItems;
    }

    public void setMyCollectionItems(ArrayList<MyCollectionItem> myCollectionItems) {
        this.myCollectionItems = myCollectionItems;
    }
}
