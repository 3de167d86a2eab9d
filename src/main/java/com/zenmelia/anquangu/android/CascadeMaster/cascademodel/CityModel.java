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

    public void setId(int id) {
        this.id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<DistrictModel> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<DistrictModel> areaList) {
        this.areaList = areaList;
    }
}
