/*
 * One production record of a product as Gson fills it: its phase, detail text, date string and up
 * to three picture fields. Each is read through a getter and stays null when the reply omits it.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：产品生产记录
 */
public class productRecordListBean implements Serializable {
    String recordId;
    String phase;
    String detail;
    String recordDate;
    String picture1;
    String picture2;
    String picture3;

    public String getRecordId() {
        return recordId;
    }

    public String getPhase() {
        return phase;
    }

    public String getDetail() {
        return detail;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getPicture1() {
        return picture1;
    }

    public String getPicture2() {
        return picture2;
    }

    public String getPicture3() {
        return picture3;
    }
}
