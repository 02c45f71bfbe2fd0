package com.belnomex.bevatingting.bean;

/**
 * The account's membership: is_vip "Y" or "N".
 */
public class VIPInfoBean {
    private String is_vip;
    private String end_date;

    public String getIs_vip() {
        return is_vip;
    }

    public String getEnd_date() {
        return end_date;
    }
}
