/*
 * Adds a single serviceTel string to BackMessageBean, kept and returned exactly as set, and null
 * by default.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 客服电话
 */
public class ServicePhoneBean extends BackMessageBean {
    private String serviceTel;

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }
}
