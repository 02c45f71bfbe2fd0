/*
 * Pager adapter for the album detail screen with two pages: a song list and an about page. Each
 * page's fragment is built once, on first request, from the controller held at that moment. It is
 * then kept in a SparseArray keyed by position, so later requests for the same position get the
 * same instance.
 */
package com.belnomex.bevatingting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.belnomex.bevatingting.controller.AlbumDetailPageController;
import com.belnomex.bevatingting.fragment.AlbumDetailAboutFragment;
import com.belnomex.bevatingting.fragment.AlbumDetailSongListFragment;

import java.util.List;

public class AlbumDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The order of these titles must match the position cases in initFragment: 0 is the song list,
     * 1 is the about page.
     */
    private final String[] titles = { "单曲", " 简介" };
    private List<String> data;
    private AlbumDetailPageController mAlbumDetailPageController;
    private SparseArray<Fragment> mFragments;

    public AlbumDetailPagerAdapter(FragmentManager fm, AlbumDetailPageController controller) {
        super(fm);
        mAlbumDetailPageController = controller;
    }

    /**
     * Only fragments not yet built get the new controller; fragments already cached keep the one
     * they were created with.
     */
    public void setAlbumDetailPageController(AlbumDetailPageController controller){
        mAlbumDetailPageController = controller;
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
        // The cache is created lazily on the first getItem call.
        if (mFragments == null) {
            mFragments = new SparseArray<>();
        }

        Fragment fragment = mFragments.get(position);
        // For a position other than 0 or 1, initFragment stores nothing, so this lookup still
        // returns null.
        if (fragment == null) {
            initFragment(position);
            fragment = mFragments.get(position);
        }

        return fragment;
    }

    private void initFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = AlbumDetailSongListFragment.newInstance(mAlbumDetailPageController);
                mFragments.put(position, fragment);
                break;

            case 1:
                fragment = AlbumDetailAboutFragment.newInstance(mAlbumDetailPageController);
                mFragments.put(position, fragment);
                break;
        }
    }
}
