/*
 * Serializable company profile with an id, the company name, a contact name and phone, and an
 * introduction text, all strings with getters and no setters.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：公司基本信息
 */
public class CompanyBaseInfoBean implements Serializable {
    String companyId;
    String companyName;
    String phone;
    String name;
    String companyIntroduction;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getCompanyIntroduction() {
        return companyIntroduction;
    }
}
