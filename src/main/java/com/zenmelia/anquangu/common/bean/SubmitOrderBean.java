/*
 * Bundles the data for submitting an order into one Serializable object: the company approval
 * state, a default-address flag, the logistics and QR code prices, the product and the address.
 * All fields are plain values with getters and setters and no checks.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：提交订单bean
 */
public class SubmitOrderBean implements Serializable {
    int companyApproveState;
    int defaultAddressChecked;
    /**
     * Both prices are doubles, so adding them can carry binary rounding, for example 0.1 + 0.2
     * gives 0.30000000000000004; a sum is best formatted before display.
     */
    double logisticsPrice;
    double qrcodePrice;
    /**
     * product and addressVO must also be Serializable for this bean to serialize, and both are
     * null until set.
     */
    ProductListBean product;
    UserAddressByIdBean addressVO;

    public ProductListBean getProduct() {
        return product;
    }

    public void setProduct(ProductListBean product) {
        this.product = product;
    }

    public double getLogisticsPrice() {
        return logisticsPrice;
    }

    public void setLogisticsPrice(double logisticsPrice) {
        this.logisticsPrice = logisticsPrice;
    }

    public int getCompanyApproveState() {
        return companyApproveState;
    }

    public void setCompanyApproveState(int companyApproveState) {
        this.companyApproveState = companyApproveState;
    }

    public int getDefaultAddressChecked() {
        return defaultAddressChecked;
    }

    public void setDefaultAddressChecked(int defaultAddressChecked) {
        this.defaultAddressChecked = defaultAddressChecked;
    }

    public UserAddressByIdBean getAddressVO() {
        return addressVO;
    }

    public void setAddressVO(UserAddressByIdBean addressVO) {
        this.addressVO = addressVO;
    }

    public double getQrcodePrice() {
        return qrcodePrice;
    }

    public void setQrcodePrice(double qrcodePrice) {
        this.qrcodePrice = qrcodePrice;
    }
}
