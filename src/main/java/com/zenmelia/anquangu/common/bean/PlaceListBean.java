/*
 * Serializable entry in a list of plots, with the id, name and owning company id as strings, and
 * product and user counts as ints that default to 0.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：我的地块列表
 */
public class PlaceListBean implements Serializable {
    String id;
    String name;
    String companyId;
    int productCount;
    int userCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompanyId() {
        return companyId;
    }

    public int getProductCount() {
        return productCount;
    }

    public int getUserCount() {
        return userCount;
    }
}
