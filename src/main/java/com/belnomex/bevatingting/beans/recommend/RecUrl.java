/*
 * Turns a recommendation link into a type code and a map of query parameters. The constructor
 * stores the url and parses it at once, so recType and params are fixed once construction
 * finishes. Links that do not start with the app scheme header are classed as web links. For
 * scheme links, the text between the header and '?' selects a RecType code, and the query is split
 * into key/value pairs.
 */
package com.belnomex.bevatingting.beans.recommend;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RecUrl {

    /**
     * The header, plus the host names that parseUrl recognizes after it.
     */
    public static class RecUrlScheme {
        public static final String Url_Header = "bevatt://";
        public static final String Url_Album = "album";
        public static final String Url_Track = "song";
        public static final String Url_Product = "product";
        public static final String Url_ProductCat = "pcategory";
        public static final String Url_scene = "scene";
        public static final String Url_Page = "page";
        public static final String Url_Anchor = "anchor";
    }

    public static class RecUrlOpt {
        public static final String play = "play";
        public static final String intro = "intro";
        public static final String list = "list";
    }

    /**
     * Numeric codes stored as strings in recType. Scheme links can only yield Album, Track, Scene,
     * Product, ProductCat, Anchor or Page; non-scheme links yield Web.
     */
    public static class RecType {
        public static final String Album = "1";
        public static final String Track = "2";
        public static final String Web = "3";
        public static final String Download = "4";
        public static final String Image = "5";
        public static final String Tag = "6";
        public static final String Scene = "7";
        public static final String Banner = "8";
        public static final String Product = "9";
        public static final String ProductCat = "10";
        public static final String Anchor = "11";
        public static final String Popular = "12";
        public static final String Page = "13";
    }

    public RecUrl(String url) {
        this.url = url;
        parseUrl();
    }

    private void parseUrl() {
        // A null or empty url leaves recType as "" and params as null.
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith(RecUrlScheme.Url_Header)) {
                this.recType = RecType.Web;
            } else {
                try {
                    int queryIndex = url.indexOf('?');
                    if (queryIndex <= RecUrlScheme.Url_Header.length()) {
                        recType = "";
                        return;
                    }

                    String schemeType = url.substring(RecUrlScheme.Url_Header.length(), queryIndex);

                    String params = queryIndex + 1 >= url.length() ? "" : url.substring(queryIndex + 1);
                    // A host not listed leaves recType at "", but the params are still parsed
                    // below.
                    switch (schemeType) {
                        case RecUrlScheme.Url_Album:
                            this.recType = RecType.Album;
                            break;
                        case RecUrlScheme.Url_Track:
                            this.recType = RecType.Track;
                            break;
                        case RecUrlScheme.Url_scene:
                            this.recType = RecType.Scene;
                            break;
                        case RecUrlScheme.Url_Product:
                            this.recType = RecType.Product;
                            break;
                        case RecUrlScheme.Url_ProductCat:
                            this.recType = RecType.ProductCat;
                            break;
                        case RecUrlScheme.Url_Anchor:
                            this.recType = RecType.Anchor;
                            break;
                        case RecUrlScheme.Url_Page:
                            this.recType = RecType.Page;
                            break;
                    }

                    if (!TextUtils.isEmpty(params)) {
                        this.params = new HashMap<>();
                        String[] paramParts = params.split("&");
                        for (String paramStr : paramParts) {
                            // Only pieces with exactly one '=' and a non-empty value are kept.
                            // "a=b=c" splits into three parts, and "a=" splits into just ["a"], so
                            // both are dropped. A repeated key keeps its last value, and values
                            // are not URL-decoded.
                            String[] keyVal = paramStr.split("=");
                            if (keyVal.length == 2) {
                                this.params.put(keyVal[0], keyVal[1]);
                            }
                        }
                    }

                } catch (Exception e) {
                    // The exception is only printed; any fields already set stay as they are.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Instance field initializers run before the constructor body, so these defaults are in place
     * when parseUrl runs even though they are declared below it.
     */
    public String recType = "";
    public String url = "";
    /**
     * Stays null unless a scheme link has a non-empty query.
     */
    public Map<String, String> params;

    @Override
    public String toString() {
        // Builds one "name:value" line per field declared on the runtime class. A subclass would
        // list only its own fields. The order of getDeclaredFields is not guaranteed.
        Field[] fields = this.getClass().getDeclaredFields();
        String info = "";
        for (Field field : fields) {
            try {
                info += field.getName() + ":" + field.get(this) + "\n";
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

}
