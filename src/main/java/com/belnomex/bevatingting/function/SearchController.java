package com.belnomex.bevatingting.function;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.database.TtDBHelper;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;
import com.belnomex.bevatingting.httpsdk.SearchInterface;
import com.gy.utils.database.annotation.DBTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Search on the back end, and the search history kept in the app's database, newest first, each
 * keyword once.
 */
public class SearchController implements SearchInterface {
    private static final String TABLE = "Table_Search_History";

    @Override
    public void getHotWordAndCategory(HttpRequestCallbackListener listener) {
        HttpRequstUtils.getHotWordAndCategory(listener);
    }

    @Override
    public void searchByKeyword(String keyword, int offset, int len, boolean record, HttpRequestCallbackListener listener) {
        if (record && keyword != null && keyword.trim().length() > 0) {
            SearchRecord row = new SearchRecord();
            row.keyword = keyword.trim();
            db().insertOrReplace(TABLE, row);
        }
        HttpRequstUtils.searchByKeyword(keyword, offset, len, listener);
    }

    public List<String> getSearchHistory() {
        List<String> keywords = new ArrayList<String>();
        for (SearchRecord row : db().query(SearchRecord.class, "SELECT * FROM " + TABLE + " ORDER BY rowid DESC", null)) {
            keywords.add(row.keyword);
        }
        return keywords;
    }

    public void deleteOneInRecordlist(String keyword) {
        db().delete(TABLE, "keyword=?", new String[]{keyword});
    }

    public void deleteAllInRecordlist() {
        db().delete(TABLE, null, null);
    }

    private TtDBHelper db() {
        return BTApplication.getDBHelper();
    }

    @DBTable(primaryKey = "keyword")
    public static class SearchRecord {
        public String keyword;
    }
}
