package com.belnomex.bevatingting.bean;

import java.util.List;

/**
 * What the search page offers before a search: the category grid and the hot tags.
 */
public class SearchCues {
    private List<Category> categorys;
    private List<HotTag> hotTag;

    public List<Category> getCategorys() {
        return categorys;
    }

    public List<HotTag> getHotTag() {
        return hotTag;
    }

    public static class Category {
        public int id;
        public String name;
    }

    public static class HotTag {
        public int tagId;
        public String name;
    }
}
