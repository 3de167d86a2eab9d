/*
 * Serializable company summary with a logo, name, brief, header image URL and a flag marking
 * whether it is the user's own company. Only id and logo can be changed after creation.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：公司信息
 */
public class CompanyBean implements Serializable {
    String id;
    String logo;
    String companyName;
    String companyBrief;
    String headImageFileURL;
    /**
     * Reads as false unless it is filled in, because boolean fields default to false.
     */
    boolean myCompany;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyBrief() {
        return companyBrief;
    }

    public String getHeadImageFileURL() {
        return headImageFileURL;
    }

    public boolean isMyCompany() {
        return myCompany;
    }
}
