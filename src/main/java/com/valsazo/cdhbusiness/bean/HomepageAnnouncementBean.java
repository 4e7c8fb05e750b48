/*
 * Holds one homepage announcement as three strings, a title, a picture reference and a url, each
 * read and written through plain getters and setters with no checks.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 首页公告
 */
public class HomepageAnnouncementBean {
    private String title;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
