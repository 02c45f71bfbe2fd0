/*
 * Backs a two-page pager of search results, album lists on page 0 and tracks on page 1, both built
 * with the search page controller. getItem creates each fragment on first request and caches it in
 * a SparseArray keyed by page index. That array is created lazily in getItem, since the
 * constructor leaves it null. setData stores the result in the controller and pushes it into
 * whichever fragments already exist.
 */
package com.belnomex.bevatingting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.belnomex.bevatingting.bean.SearchResultJson;
import com.belnomex.bevatingting.controller.SearchPageController;
import com.belnomex.bevatingting.fragment.SearchResultAlbumListFragment;
import com.belnomex.bevatingting.fragment.SearchResultSongListFragment;

import java.util.List;

public class SearchResultPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Order must match initFragment: index 0 is the album-list page and index 1 the track page.
     */
    private final String[] titles = {"歌单", "单曲"};
    private List<String> data;
    private SearchPageController mSearchController;
    /**
     * Null until getItem first runs; setData checks for that and then only stores the result.
     */
    private SparseArray<Fragment> mFragments;

    public SearchResultPagerAdapter(FragmentManager fm, SearchPageController controller) {
        super(fm);
        this.mSearchController = controller;
    }

    public void setSearchController(SearchPageController searchController) {
        this.mSearchController = searchController;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments == null) {
            mFragments = new SparseArray<>();
        }
        Fragment fragment = mFragments.get(position);
        if (fragment == null) {
            initFragment(position);
            fragment = mFragments.get(position);
        }
        return fragment;
    }

    /**
     * Builds a page's fragment only when its index has no entry yet; getItem calls it after
     * finding no fragment.
     */
    private void initFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (mFragments.indexOfKey(0) < 0) {
                    fragment = SearchResultAlbumListFragment.newInstance(mSearchController);
                }
                mFragments.put(position, fragment);
                break;

            case 1:
                if (mFragments.indexOfKey(1) < 0) {
                    fragment = SearchResultSongListFragment.newInstance(mSearchController);
                }
                mFragments.put(position, fragment);
                break;
        }
    }

    /**
     * The result is kept in the controller, where pages built later read it. Album lists go to
     * page 0 and tracks go to page 1.
     */
    public void setData(SearchResultJson searchResultJson) {
        // Runs before the early return, so the controller gets the result even before any page is
        // built.
        mSearchController.setSearchResultJson(searchResultJson);
        if (mFragments == null) {
            return;
        }
        // The casts rely on page 0 holding the album-list fragment and page 1 the track fragment.
        if (mFragments.get(0) != null) {
            ((SearchResultAlbumListFragment) mFragments.get(0)).setData(searchResultJson.getPlists());
        }
        if (mFragments.get(1) != null) {
            ((SearchResultSongListFragment) mFragments.get(1)).setData(searchResultJson.getTracks());
        }
    }
}
