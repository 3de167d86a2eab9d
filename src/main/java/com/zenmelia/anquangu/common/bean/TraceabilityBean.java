/*
 * Wraps one page of traceability-code orders in content and returns that same list reference.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：追溯码订单分页
 */
public class TraceabilityBean implements Serializable {
    ArrayList<OrderListBean> content;

    public ArrayList<OrderListBean> getContent() {
        return content;
    }
}
