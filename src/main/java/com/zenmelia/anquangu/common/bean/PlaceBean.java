/*
 * Serializable plot reference with an id and an address. Both fields have setters, so callers can
 * fill or change it directly.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：办事员所属地块
 */
public class PlaceBean implements Serializable {
    String id;
    String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
