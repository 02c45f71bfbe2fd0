/*
 * Holds the parsed home page answer: a banner list and recommended rows, where each row carries a
 * list of RecData items. The parser fills the fields and the class only exposes them.
 */
package com.belnomex.bevatingting.bean;

import java.util.List;

/**
 * The older generation's home page: the banner and the recommended rows (recType 1 anchors, 2 albums).
 */
public class HomePageData {
    private List<Banner> banner;
    private List<Recommended> recommended;

    public List<Banner> getBanner() {
        return banner;
    }

    public List<Recommended> getRecommended() {
        return recommended;
    }

    public static class Banner {
        public String name;
        public String picUrl;
        public String url;
    }

    public static class Recommended {
        public String title;
        public int recType;
        public List<RecData> list;
    }

    /**
     * RecData is an inner, non-static class, so building one needs an enclosing instance, as in
     * home.new RecData(...). isNew and playNum are kept as strings.
     */
    public class RecData {
        public String picUrl;
        public String name;
        public int id;
        public String description;
        public String isNew;
        public String playNum;

        public RecData(String picUrl, String name, int id, String description, String isNew, String playNum) {
            this.picUrl = picUrl;
            this.name = name;
            this.id = id;
            this.description = description;
            this.isNew = isNew;
            this.playNum = playNum;
        }
    }
}
