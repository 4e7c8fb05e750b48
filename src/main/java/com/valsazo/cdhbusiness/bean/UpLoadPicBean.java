/*
 * Adds one url string to BackMessageBean, returned exactly as set.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 上传图片
 */
public class UpLoadPicBean extends BackMessageBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
