/*
 * Serializable user profile with an id, name and phone plus nested company, role and plot objects.
 * Every field has both a getter and a setter, so the whole profile can be edited and kept as a
 * single object.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：用户信息
 */
public class UserBean implements Serializable {
    String id;
    String name;
    String phone;
    /**
     * The nested objects may be null, and a null role makes getRole().getId() throw
     * NullPointerException.
     */
    CompanyBean company;
    RoleBean role;
    PlaceBean place;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    public RoleBean getRole() {
        return role;
    }

    public void setRole(RoleBean role) {
        this.role = role;
    }

    public PlaceBean getPlace() {
        return place;
    }

    public void setPlace(PlaceBean place) {
        this.place = place;
    }
}
