/*
 * Keeps the current search keyword and result and swaps one of three search fragments into
 * R.id.flyt_search_content with replaceBy. Each fragment is created with newInstance(this), so it
 * gets this controller and can reach the shared state through the getters. A fragment already
 * found by its class tag is reused rather than created again.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.bean.SearchResultJson;
import com.belnomex.bevatingting.fragment.SearchHistoryFragment;
import com.belnomex.bevatingting.fragment.SearchRecommendFragment;
import com.belnomex.bevatingting.fragment.SearchResultFragment;

public class SearchPageController extends BaseController {
    /**
     * Both fields stay null until their setters are called.
     */
    private String keyword;
    private SearchResultJson searchResultJson;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SearchResultJson getSearchResultJson() {
        return searchResultJson;
    }

    public void setSearchResultJson(SearchResultJson searchResultJson) {
        this.searchResultJson = searchResultJson;
    }

    public SearchPageController(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The three go*Page methods follow one pattern: a lookup by tag, creation only on a miss, then
     * replacement in the shared container.
     */
    public void goSearchRecommendPage() {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(SearchRecommendFragment.class));
        if (fragment == null) {
            fragment = SearchRecommendFragment.newInstance(this);
        }
        replaceBy(fragment, R.id.flyt_search_content);
    }

    public void goSearchHistoryPage() {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(SearchHistoryFragment.class));
        if (fragment == null) {
            fragment = SearchHistoryFragment.newInstance(this);
        }
        replaceBy(fragment, R.id.flyt_search_content);
    }

    public void goSearchResultPage() {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(SearchResultFragment.class));
        if (fragment == null) {
            fragment = SearchResultFragment.newInstance(this);
        }
        replaceBy(fragment, R.id.flyt_search_content);
    }
}
