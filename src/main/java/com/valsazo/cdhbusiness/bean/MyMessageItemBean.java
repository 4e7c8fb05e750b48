/*
 * Holds one message list entry: title, subject, notifyId, logo and createTime as strings, plus
 * isRead and hasDetails as ints. Instances fill MyMessageListBean's list, and the accessors copy
 * values without checks.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 我的消息
 */
public class MyMessageItemBean {
    private String title;
    private String subject;
    private String notifyId;
    /**
     * Stored as an int rather than a boolean. This class gives no meaning to any value, and an
     * unset field reads 0.
     */
    private int isRead;
    private String logo;
    private int hasDetails;
    /**
     * Kept as the raw string given to the setter, with no parsing here.
     */
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getHasDetails() {
        return hasDetails;
    }

    public void setHasDetails(int hasDetails) {
        this.hasDetails = hasDetails;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
