/*
 * Serializable product entry with a name, picture, place, operator, operate mode, estimate data
 * and a price. Only id has a setter.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：产品
 */
public class ProductListBean implements Serializable {
    String id;
    String productName;
    String picture;
    String placeName;
    String operatorName;
    /**
     * Role and mode are plain ints, and this class holds no mapping for their values.
     */
    int operatorRole;
    int operateMode;
    String estimate;
    String estimateDate;
    /**
     * placeId is an int while id is a String, so the two ids are handled as different types.
     */
    int placeId;
    /**
     * The price is a String, not a number.
     */
    String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public String getPicture() {
        return picture;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getOperatorRole() {
        return operatorRole;
    }

    public int getOperateMode() {
        return operateMode;
    }

    public String getEstimate() {
        return estimate;
    }

    public String getEstimateDate() {
        return estimateDate;
    }

    public int getPlaceId() {
        return placeId;
    }

    public String getPrice() {
        return price;
    }
}
