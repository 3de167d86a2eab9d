/*
 * A province: int id, name in area and its cities in areaList; ApiService.getAllCity decodes its
 * reply into a list of these.
 */
package com.zenmelia.anquangu.android.CascadeMaster.cascademodel;

import java.util.List;

/**
 * 省
 */
public class ProvinceModel {
    private int id;
    private String area;
    private List<CityModel> areaList;

    public int getId() {
        return id;
    }

    public String getArea() {
        return area;
    }

    public List<CityModel> getAreaList() {
        return areaList;
    }
}
