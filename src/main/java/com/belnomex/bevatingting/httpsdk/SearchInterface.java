package com.belnomex.bevatingting.httpsdk;

public interface SearchInterface {
    /** Answers a SearchCues. */
    void getHotWordAndCategory(HttpRequestCallbackListener listener);

    /** Answers a SearchResultJson; record keeps the keyword in the search history. */
    void searchByKeyword(String keyword, int offset, int len, boolean record, HttpRequestCallbackListener listener);
}
