/*
 * Holds one city: its code, its name and its list of DistrictModel entries, each null until set.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 市
 */
public class CityModel {
    private String code;
    private String name;
    private ArrayList<DistrictModel> districtList;

    public CityModel() {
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

    public ArrayList<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(ArrayList<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    /**
     * Returns the name, so a widget that renders items through toString, such as an ArrayAdapter,
     * shows the city name.
     */
    @Override
    public String toString() {
        return name;
    }
}
