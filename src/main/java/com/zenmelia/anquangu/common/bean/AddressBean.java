/*
 * Serializable holder for one delivery address. Its fields are package-private and have no
 * setters, so only code in this package or reflection can fill them.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：收货地址
 */
public class AddressBean implements Serializable {
    String id;
    String consignee;
    String tel;
    String province;
    String city;
    String county;
    String detailedAddress;
    /**
     * Stored as an int rather than a boolean, so callers compare its value instead of testing it
     * directly.
     */
    int defaultAddress;

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTel() {
        return tel;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }
}
