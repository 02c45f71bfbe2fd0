package com.belnomex.bevatingting.bean;

/**
 * The older generation's view of the config table: the home page's recommendation address.
 */
public class TtUrlConfig {
    private String recommend;

    public String getRecommend() {
        return recommend;
    }
}
