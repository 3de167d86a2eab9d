package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：地块搜索结果
 */
public class PlaceAddressListBean implements Serializable {
    String id;
    String name;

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
}
