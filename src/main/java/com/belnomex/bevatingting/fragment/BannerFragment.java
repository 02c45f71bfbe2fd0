/*
 * Builds an auto-scrolling banner pager in code, with no layout file, and starts it scrolling once
 * initViews attaches a BannerPagerAdapter. The home page controller is stored by newInstance or
 * the setter but is not read in this class.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnomex.bevatingting.adapter.BannerPagerAdapter;
import com.belnomex.bevatingting.autoscrollview.AutoScrollViewPager;
import com.belnomex.bevatingting.controller.HomePageController;

public class BannerFragment extends BaseFragment {
    private final int STEP_INTERVAL = 3000;
    private HomePageController mHomePageController;
    private BannerPagerAdapter mAdapter;
    private AutoScrollViewPager mViewPager;

    public static BannerFragment newInstance(HomePageController homePageController) {
        BannerFragment bannerFragment = new BannerFragment();
        bannerFragment.setHomePageController(homePageController);
        return bannerFragment;
    }

    public void setHomePageController(HomePageController homePageController) {
        mHomePageController = homePageController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewPager = new AutoScrollViewPager(getActivity());
        return mViewPager;
    }

    @Override
    protected void findViews(View rootV) {

    }

    @Override
    protected void initViews() {
        mAdapter = new BannerPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // Reads the adapter's page count, so the adapter must exist first. Scrolling starts only
        // after the adapter, scroll factor and off-screen limit are set.
        mViewPager.setScrollFactgor(mAdapter.getCount());
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.startAutoScroll(STEP_INTERVAL);
    }

    @Override
    protected void adjustWidgetSize() {

    }

}
