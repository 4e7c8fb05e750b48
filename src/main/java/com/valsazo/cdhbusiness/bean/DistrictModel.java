/*
 * Holds one district's code and name.
 */
package com.valsazo.cdhbusiness.bean;

/**
 * @Decription: 区
 */
public class DistrictModel {
    private String code;
    private String name;

    public DistrictModel() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name, so widgets that render items through toString show the district name.
     */
    @Override
    public String toString() {
        return name;
    }
}
