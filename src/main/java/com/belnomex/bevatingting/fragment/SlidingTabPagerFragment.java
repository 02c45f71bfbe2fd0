/*
 * Base page with a ViewPager under a PagerSlidingTabStrip. onCreateView inflates the layout and
 * takes the child fragment manager that subclasses hand to their FragmentStatePagerAdapter,
 * findViews picks up the strip and the pager, and initViews binds and styles the strip. A subclass
 * sets mAdapter on mViewPager and then calls super.initViews, since the strip reads its tabs from
 * the pager's adapter.
 */
package com.belnomex.bevatingting.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.belnomex.bevatingting.R;

/**
 * 有顶部滑动标签的ViewPager。
 */
public class SlidingTabPagerFragment extends BaseFragment {

    protected FragmentStatePagerAdapter mAdapter;

    protected ViewPager mViewPager;

    protected FragmentManager mFragmentManager;

    protected PagerSlidingTabStrip mPagerSlidingTabStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootV = inflater.inflate(R.layout.fragment_sliding_tab_pager, null);
        // With the child manager, the pager's pages are owned by this fragment rather than by the
        // activity.
        mFragmentManager = getChildFragmentManager();

        return rootV;
    }

    @Override
    protected void findViews(View rootV) {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootV.findViewById(R.id.tab_slidingTab);
        mViewPager = (ViewPager) rootV.findViewById(R.id.vp_content);
    }

    @Override
    protected void initViews() {
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        initPagerSlidingTabStrip();
    }

    @Override
    protected void adjustWidgetSize() {
    }

    /**
     * Tabs expand to fill the width, and the sizes are converted to pixels with the display
     * metrics; the int cast truncates, so a 1dp underline at density 1.5 is 1px and a 2dp
     * indicator at density 2.0 is 4px.
     */
    public void initPagerSlidingTabStrip() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);
        mPagerSlidingTabStrip.setDividerColor(Color.parseColor("#7f7f7f"));
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // setTextSize takes pixels here, so 16sp is converted with the font scale included.
        mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        mPagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#ffd200"));
        // Passing 0 as the background resource gives the tabs no background drawable.
        mPagerSlidingTabStrip.setTabBackground(0);
    }
}
