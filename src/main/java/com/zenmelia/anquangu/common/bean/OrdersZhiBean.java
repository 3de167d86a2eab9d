/*
 * Holds the order number returned when an order is confirmed, readable only through its getter.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：确认订单返回
 */
public class OrdersZhiBean implements Serializable {
    String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }
}
