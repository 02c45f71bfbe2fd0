package com.belnomex.bevatingting.bean;

/**
 * An early-education ability (an education tag) the filter page offers; resId is a local icon, 0 when picUrl is used;
 * ageFrom/ageTo the ages it suits.
 */
public class Ability {
    private int resId;
    private String name;
    private String picUrl;
    private int id;
    private int ageFrom;
    private int ageTo;

    public Ability(int resId, String name, String picUrl, int id) {
        this(resId, name, picUrl, id, 0, 0);
    }

    public Ability(int resId, String name, String picUrl, int id, int ageFrom, int ageTo) {
        this.resId = resId;
        this.name = name;
        this.picUrl = picUrl;
        this.id = id;
        this.ageFrom = ageFrom;
        this.ageTo = ageTo;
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

    public int getAgeFrom() {
        return ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }
}
