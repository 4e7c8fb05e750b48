/*
 * Holds one coupon as plain fields with getters and setters: an int id, a type, a name, a rule
 * text and a start and end of validity. No setter checks its input.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 优惠劵
 */
public class DiscountCardItemBean {
    /**
     * Stays 0 until setCouId is called.
     */
    private int couId;

    /**
     * A free-form string; no set of allowed values is enforced in this class.
     */
    private String type;
    //优惠劵名称
    private String name;
    //规则展示
    private String rule;
    /**
     * Both validity bounds are kept as strings, so nothing here parses them or checks that the
     * start comes before the end.
     */
    private String vaildStartTime;
    private String vaildEndTime;

    public int getCouId() {
        return couId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCouId(int couId) {
        this.couId = couId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getVaildStartTime() {
        return vaildStartTime;
    }

    public void setVaildStartTime(String vaildStartTime) {
        this.vaildStartTime = vaildStartTime;
    }

    public String getVaildEndTime() {
        return vaildEndTime;
    }

    public void setVaildEndTime(String vaildEndTime) {
        this.vaildEndTime = vaildEndTime;
    }
}
