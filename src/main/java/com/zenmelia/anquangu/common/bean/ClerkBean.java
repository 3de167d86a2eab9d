/*
 * Serializable holder of a clerk's id, name and phone, read through getters only.
 */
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

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
