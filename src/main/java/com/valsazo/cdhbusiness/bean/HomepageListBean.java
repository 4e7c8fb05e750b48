/*
 * Holds a list of homepage announcement beans along with the inherited BackMessageBean fields; the
 * list stays null until setHomepageAnnouncementBeans runs.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

public class HomepageListBean  extends BackMessageBean {

    //列表
    private ArrayList<HomepageAnnouncementBean> homepageAnnouncementBeans;

    public ArrayList<HomepageAnnouncementBean> getHomepageAnnouncementBeans() {
        return homepageAnnouncementBeans;
    }

    public void setHomepageAnnouncementBeans(ArrayList<HomepageAnnouncementBean> homepageAnnouncementBeans) {
        this.homepageAnnouncementBeans = homepageAnnouncementBeans;
    }
}
