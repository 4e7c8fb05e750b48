/*
 * Collects one review: three integer scores, a tag string and a remark. Values go in through the
 * setters and come back out through the getters, with no validation.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 评价
 */
public class EvaluateBean {
    /**
     * The three scores are plain ints with no range enforced here; any score never set reads as 0.
     */
    private int productSatisfaction;//    商品满意度
    private int deliverySpeed;//    配送速度
    private int serviceAttitudes;//    服务态度
    /**
     * All tags share one string, so a reader must split on commas to get them back; for example
     * "A,B" yields A and B.
     */
    private String tags;//    标签  多个用,拼接
    private String remark;//    评论

    public int getProductSatisfaction() {
        return productSatisfaction;
    }

    public void setProductSatisfaction(int productSatisfaction) {
        this.productSatisfaction = productSatisfaction;
    }

    public int getDeliverySpeed() {
        return deliverySpeed;
    }

    public void setDeliverySpeed(int deliverySpeed) {
        this.deliverySpeed = deliverySpeed;
    }

    public int getServiceAttitudes() {
        return serviceAttitudes;
    }

    public void setServiceAttitudes(int serviceAttitudes) {
        this.serviceAttitudes = serviceAttitudes;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
