/*
 * Serializable role that holds only a string id, which can be both read and set.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：用户角色（id：2 管理员，3 办事员）
 */
public class RoleBean implements Serializable {
    /**
     * Kept as a String, so it is compared with string values such as "2" rather than with ints.
     */
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
