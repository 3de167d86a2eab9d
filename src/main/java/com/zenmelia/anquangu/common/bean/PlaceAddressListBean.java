/*
 * Serializable plot search hit holding just an id and a name, both read-only.
 */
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

    public String getName() {
        return name;
    }
}
