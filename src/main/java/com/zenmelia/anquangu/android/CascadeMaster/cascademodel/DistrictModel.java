/*
 * A district: name in area and a String id, unlike the int ids of city and province; the
 * two-argument constructor is the only setter.
 */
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

    public String getId() {
        return id;
    }
}
