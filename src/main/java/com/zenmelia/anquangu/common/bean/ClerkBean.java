package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：办事员
 */
public class ClerkBean implements Serializable {
    String id;
    String name;
    String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
