/*
 * Read-only view of the account answer: user id, phone, session token and the nested membership
 * and child profile objects. There are no setters, so the values come only from parsing.
 */
package com.belnomex.bevatingting.bean;

/**
 * The logged-in account as the server answers it.
 */
public class UserInfoDataBean {
    private String uid;
    private String phone;
    private String token;
    private VIPInfoBean vip_info;
    private ChildInfoBean child_info;

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public VIPInfoBean getVip_info() {
        return vip_info;
    }

    public ChildInfoBean getChild_info() {
        return child_info;
    }
}
