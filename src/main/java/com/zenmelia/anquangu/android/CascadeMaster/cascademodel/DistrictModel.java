package com.zenmelia.anquangu.android.CascadeMaster.cascademodel;

/**
 * 区县
 */
public class DistrictModel {
    private String area;
    private String id;

    public DistrictModel() {
    }

    public DistrictModel(String area, String id) {
        this.area = area;
        this.id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
