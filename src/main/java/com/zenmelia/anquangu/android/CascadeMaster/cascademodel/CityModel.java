/*
 * A city: int id, name in area and its districts in areaList; getters only, so nothing in this
 * class sets the fields.
 */
package com.zenmelia.anquangu.android.CascadeMaster.cascademodel;

import java.util.List;

/**
 * 市
 */
public class CityModel {
    private int id;
    private String area;
    private List<DistrictModel> areaList;

    public int getId() {
        return id;
    }

    public String getArea() {
        return area;
    }

    public List<DistrictModel> getAreaList() {
        return areaList;
    }
}
