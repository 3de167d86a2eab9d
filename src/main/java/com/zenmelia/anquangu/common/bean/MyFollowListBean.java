/*
 * Serializable entry for a followed product that pairs the product id and name with the follow
 * state and the follow record id. The id, name and follow fields have setters, so an entry can be
 * changed in place.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：关注的产品行情
 */
public class MyFollowListBean implements Serializable {
    int id;
    String productId;
    String productName;
    boolean follow;
    /**
     * An int separate from id; both read as 0 when they are absent.
     */
    int followId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getFollowId() {
        return followId;
    }

    public void setFollowId(int followId) {
        this.followId = followId;
    }
}
