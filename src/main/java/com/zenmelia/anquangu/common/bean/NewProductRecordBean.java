/*
 * Serializable production record for the workbench, holding a role id, a person's name and phone,
 * the product name, the record date, the growth stage and a picture reference, all read-only.
 */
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
    /**
     * The date is kept as a raw string and is not parsed here.
     */
    String recorddate;
    String growthstage;
    String picture;

    public int getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }

    public String getProductname() {
        return productname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRecorddate() {
        return recorddate;
    }

    public String getGrowthstage() {
        return growthstage;
    }

    public String getPicture() {
        return picture;
    }
}
