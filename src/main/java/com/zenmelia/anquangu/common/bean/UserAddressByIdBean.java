/*
 * Extends the address record with numeric province, city and county ids, kept alongside the
 * inherited name strings.
 */
package com.zenmelia.anquangu.common.bean;

/**
 * 描述：收货地址详情
 */
public class UserAddressByIdBean extends AddressBean {
    int provinceId;
    int cityId;
    int countyId;

    public int getProvinceId() {
        return provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCountyId() {
        return countyId;
    }
}
