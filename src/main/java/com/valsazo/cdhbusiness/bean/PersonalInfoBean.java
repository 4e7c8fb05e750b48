/*
 * Carries the user's profile on top of BackMessageBean: account, ids, phone, avatar, address,
 * level and counts. Each field has a plain getter and setter with no parsing or checks, so values
 * come back exactly as set and are null until then.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 个人信息
 */
public class PersonalInfoBean extends BackMessageBean {
    /**
     * cartCount is the only int here, while collectionCount, couponCount and points are Strings.
     * Arithmetic on those needs parsing first, and an unset cartCount reads 0 rather than null.
     */
    private int cartCount;
    private String collectionCount;
    private String tel;
    private String couponCount;
    private String pic;
    /**
     * Held as one string beside provinceName and cityName. Nothing here builds it from those two
     * or keeps the three in step.
     */
    private String recFullAddress;
    /**
     * level and levelName are separate strings, and no code here links them.
     */
    private String level;
    private String nickName;
    private String levelName;
    private String gender;
    private String points;
    private String account;
    /**
     * cusId and account are also held by UserLogin. This bean keeps its own copies, and nothing
     * here syncs the two.
     */
    private String cusId;
    private String provinceName;
    private String cityName;

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public String getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRecFullAddress() {
        return recFullAddress;
    }

    public void setRecFullAddress(String recFullAddress) {
        this.recFullAddress = recFullAddress;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
