/*
 * Backs a two-page pager for an anchor: page 0 lists the anchor's songs and page 1 shows the
 * anchor's introduction, both built with the detail page controller. getItem creates each fragment
 * on first request and caches it by index in a SparseArray created lazily on the first call.
 * getListView and setData both go through getItem, so they build pages as needed; setData hands
 * the same AnchorInfo to both pages.
 */
package com.belnomex.bevatingting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.widget.ListView;

import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.controller.StarringAlbumDetailPageController;
import com.belnomex.bevatingting.fragment.StarringAboutFragment;
import com.belnomex.bevatingting.fragment.StarringSongListFragment;

import java.util.List;

public class StarringAlbumDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Order matches initFragment: index 0 is the song list and index 1 the introduction.
     */
    private final String[] titles = {"主播歌单", "主播介绍"};
    private List<String> data;
    private StarringAlbumDetailPageController mStarringAlbumDetailPageController;
    private SparseArray<Fragment> mFragments;

    public StarringAlbumDetailPagerAdapter(FragmentManager fm, StarringAlbumDetailPageController controller) {
        super(fm);
        this.mStarringAlbumDetailPageController = controller;
    }

    /**
     * Cached fragments are not rebuilt, so only fragments created later receive this controller
     * through newInstance.
     */
    public void setStarringAlbumDetailPageController(StarringAlbumDetailPageController controller) {
        this.mStarringAlbumDetailPageController = controller;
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
     * Only called from getItem, after the cache lookup found no fragment.
     */
    private void initFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (mFragments.indexOfKey(0) < 0) {
                    fragment = StarringSongListFragment.newInstance(mStarringAlbumDetailPageController);
                }
                mFragments.put(position, fragment);
                break;

            case 1:
                if (mFragments.indexOfKey(1) < 0) {
                    fragment = StarringAboutFragment.newInstance(mStarringAlbumDetailPageController);
                }
                mFragments.put(position, fragment);
                break;
        }
    }

    /**
     * Page 0's list, null until that page has its view.
     */
    public ListView getListView() {
        return ((StarringSongListFragment) getItem(0)).getListView();
    }

    /**
     * Goes through getItem so each page exists before it gets the data, even if the pager has not
     * shown it yet.
     */
    public void setData(AnchorInfo anchorInfo) {
        ((StarringSongListFragment) getItem(0)).setData(anchorInfo);
        ((StarringAboutFragment) getItem(1)).setData(anchorInfo);
    }
}
