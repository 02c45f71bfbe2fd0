package com.belnomex.bevatingting.bean;

/**
 * An early-education ability (an education tag) the filter page offers; resId is a local icon, 0 when picUrl is used.
 */
public class Ability {
    private int resId;
    private String name;
    private String picUrl;
    private int id;

    public Ability(int resId, String name, String picUrl, int id) {
        this.resId = resId;
        this.name = name;
        this.picUrl = picUrl;
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getId() {
        return id;
    }
}
