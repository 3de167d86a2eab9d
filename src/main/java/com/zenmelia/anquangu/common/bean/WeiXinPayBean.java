/*
 * Holds the parameters of a WeChat Pay order as Gson fills them from a reply. The class has no
 * setters, so values are only read through the getters.
 */
package com.zenmelia.anquangu.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：微信支付参数（package 是 Java 关键字，字段名用 package_）
 */
public class WeiXinPayBean implements Serializable {
    String appid;
    String partnerid;
    String prepayid;
    /**
     * Gson reads and writes this field under the JSON key "package", so the getter keeps the
     * underscore in its name.
     */
    @SerializedName("package")
    String package_;
    String noncestr;
    String timestamp;
    String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackage_() {
        return package_;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
