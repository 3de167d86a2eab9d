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
    int operatorRole;
    int operateMode;
    String estimate;
    String estimateDate;
    int placeId;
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

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getOperatorRole() {
        return operatorRole;
    }

    public void setOperatorRole(int operatorRole) {
        this.operatorRole = operatorRole;
    }

    public int getOperateMode() {
        return operateMode;
    }

    public void setOperateMode(int operateMode) {
        this.operateMode = operateMode;
    }

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public String getEstimateDate() {
        return estimateDate;
    }

    public void setEstimateDate(String estimateDate) {
        this.estimateDate = estimateDate;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
