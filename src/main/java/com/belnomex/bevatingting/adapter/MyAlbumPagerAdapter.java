package com.belnomex.bevatingting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.fragment.MyAlbumListFragment;

import java.util.List;

/**
 * Pager adapter for the "my albums" screen with two titled tabs. Every getItem call builds a new
 * MyAlbumListFragment from the controller held at that moment; both positions get the same kind of
 * fragment and the same controller. Nothing is cached here, so which fragment stays alive is left
 * to FragmentStatePagerAdapter.
 */
public class MyAlbumPagerAdapter extends FragmentStatePagerAdapter {

    private final String[] titles = { "手机本地", "贝瓦故事机" };
    private List<String> data;

    private HomePageController mHomePageController;
    public MyAlbumPagerAdapter(FragmentManager fm, HomePageController controller) {
        super(fm);
        mHomePageController = controller;
    }

    /**
     * Only fragments created after this call get the new controller.
     */
    public void setHomePageController(HomePageController controller){
        mHomePageController = controller;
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
        MyAlbumListFragment fragment;
        // Position 0 and every other position take the same path, so the two tabs differ only in
        // their titles.
        switch (position) {
            case 0:
                fragment = MyAlbumListFragment.newInstance(mHomePageController);
                break;
            default:
                fragment = MyAlbumListFragment.newInstance(mHomePageController);
                break;
        }
        return fragment;
    }

}
