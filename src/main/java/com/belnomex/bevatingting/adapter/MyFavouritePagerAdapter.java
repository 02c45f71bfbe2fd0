/*
 * Backs a two-page view pager with a favourite-songs page and a favourite-albums page, both fed
 * from the page controller. initData pulls both lists, toggles the controller's default view and
 * pushes the lists into the two fragments. getItem then returns those cached fragments rather than
 * building new ones. The fragments live in a SparseArray keyed by page index, created in the
 * constructor and recreated in getItem if null.
 */
package com.belnomex.bevatingting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.fragment.MyFavouriteAlbumListFragment;
import com.belnomex.bevatingting.fragment.MyFavouriteSongListFragment;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

public class MyFavouritePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Index 0 is the song page and index 1 the album page, matching the cases in initFragment.
     */
    private final String[] titles = {"单曲", " 歌单"};
    private List<Track> mTracks;
    private List<Album> mAlbums;
    private MyPageController mMyPageController;
    /**
     * Fragments by page index; each stays here after it is first built so later calls reuse it.
     */
    private SparseArray<Fragment> mFragments;

    public MyFavouritePagerAdapter(FragmentManager fm, MyPageController myPageController) {
        super(fm);
        this.mMyPageController = myPageController;
        mFragments = new SparseArray<>();
    }

    /**
     * The new controller is used by later initData calls and by fragments created afterwards;
     * cached fragments are not rebuilt.
     */
    public void setMyPageController(MyPageController myPageController) {
        this.mMyPageController = myPageController;
    }

    /**
     * Reads both lists from the controller. The default view is shown only when both lists are
     * null or empty, and hidden again once either has entries. Both fragments are built here, so
     * they hold data before the pager asks for either page.
     */
    public void initData() {
        mTracks = mMyPageController.getFavPlaylist();
        mAlbums = mMyPageController.getFavAlbumlist();
        mMyPageController.showDefaultView((mTracks == null || mTracks.size() <= 0) && (mAlbums == null || mAlbums.size() <= 0));

        initFragment(0);
        initFragment(1);
    }

    public List<Track> getMyFavSonglistData() {
        return mTracks;
    }

    public List<Album> getMyFavAlbumlistData() {
        return mAlbums;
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
            // A page requested before initData gets a fragment whose list is still null.
            initFragment(position);
            fragment = mFragments.get(position);
        }
        return fragment;
    }

    /**
     * Creates the page's fragment if none is cached and, either way, hands it the current list, so
     * calling it again after new data refreshes the existing fragment.
     */
    private void initFragment(int position) {
        switch (position) {
            case 0:
                Fragment fragment0 = mFragments.get(0);
                if (fragment0 == null) {
                    fragment0 = MyFavouriteSongListFragment.newInstance(mMyPageController);
                    mFragments.put(position, fragment0);
                }
                ((MyFavouriteSongListFragment)fragment0).setData(mTracks);
                break;

            case 1:
                Fragment fragment1 = mFragments.get(1);
                if (fragment1 == null) {
                    fragment1 = MyFavouriteAlbumListFragment.newInstance(mMyPageController);
                    mFragments.put(position, fragment1);
                }
                ((MyFavouriteAlbumListFragment)fragment1).setData(mAlbums);
                break;
        }
    }
}
