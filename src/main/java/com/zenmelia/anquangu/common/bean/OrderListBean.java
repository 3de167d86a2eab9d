/*
 * Serializable row for a traceability-code order, holding the product, place, amount, count and
 * order time, all read-only.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：追溯码订单
 */
public class OrderListBean implements Serializable {
    int id;
    String picture;
    String productName;
    String placeName;
    /**
     * amount is a double but count is a String, so count has to be parsed before any arithmetic.
     */
    double amount;
    String count;
    String orderTime;

    public int getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getProductName() {
        return productName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public double getAmount() {
        return amount;
    }

    public String getCount() {
        return count;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
