package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：工作台生产记录
 */
public class NewProductRecordBean implements Serializable {
    int roleId;
    String name;
    String productname;
    String phone;
    String recorddate;
    String growthstage;
    String picture;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRecorddate() {
        return recorddate;
    }

    public void setRecorddate(String recorddate) {
        this.recorddate = recorddate;
    }

    public String getGrowthstage() {
        return growthstage;
    }

    public void setGrowthstage(String growthstage) {
        this.growthstage = growthstage;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
