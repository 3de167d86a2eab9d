/*
 * Groups one product's id, name and place name with its list of record entries, so they travel as
 * one Serializable object. The getter returns the stored list itself, so changes to it show in
 * this bean; the list stays null until set.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductRecordBean implements Serializable {
    String productId;
    String placeName;
    /**
     * For the whole bean to serialize, productRecordListBean must be Serializable too, since
     * ArrayList writes out its elements.
     */
    ArrayList<productRecordListBean> productRecordList;
    String productName;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public ArrayList<productRecordListBean> getProductRecordList() {
        return productRecordList;
    }

    public void setProductRecordList(ArrayList<productRecordListBean> productRecordList) {
        this.productRecordList = productRecordList;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
