/*
 * Holds one province as a code, a name and its ArrayList of CityModel entries. toString returns
 * only the name, so any widget that renders items through toString shows the province name.
 */
package com.valsazo.cdhbusiness.bean;

import java.util.ArrayList;

/**
 * @Decription: 省
 */
public class ProvinceModel {
    private String code;
    private String name;
    private ArrayList<CityModel> cityList;

    public ProvinceModel() {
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

    public ArrayList<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityModel> cityList) {
        this.cityList = cityList;
    }

    /**
     * Returns name alone, which is null until setName runs.
     */
    @Override
    public String toString() {
        return name;
    }
}
