/*
 * Wraps a list of brand items on top of the inherited BackMessageBean fields; the list stays null
 * until the setter is called.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 品牌集合
 */
public class BrandListBean extends BackMessageBean{
    private ArrayList<BrandItemBean> brandItemBeans;

    public ArrayList<BrandItemBean> getBrandItemBeans() {
        return brandItemBeans;
    }

    public void setBrandItemBeans(ArrayList<BrandItemBean> brandItemBeans) {
        this.brandItemBeans = brandItemBeans;
    }
}
