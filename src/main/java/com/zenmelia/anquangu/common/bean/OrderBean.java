/*
 * Holds only the company approval state as an int, which stays 0 when never set.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：下单bean
 */
public class OrderBean implements Serializable {
    int companyApproveState;

    public int getCompanyApproveState() {
        return companyApproveState;
    }

    public void setCompanyApproveState(int companyApproveState) {
        this.companyApproveState = companyApproveState;
    }
}
