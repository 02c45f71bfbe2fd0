/*
 * Builds a banner carousel entirely in code: a RelativeLayout filled by an auto-scrolling pager,
 * with a circle page indicator pinned to the bottom edge. onCreateView only creates the views.
 * Banners arrive later through setData, which attaches a new adapter, starts auto-scroll and binds
 * the indicator, so setData must follow onCreateView. A page click reads the adapter's list at the
 * clicked index and parses that item's url. By the parsed type it fetches an album or anchor and
 * hands it to the HomePageController, or opens the url in WebViewActivity, and it sends a
 * statistics event.
 */
package com.belnomex.bevatingting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.WebViewActivity;
import com.belnomex.bevatingting.adapter.BannerPagerAdapter;
import com.belnomex.bevatingting.autoscrollview.AutoScrollViewPager;
import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.bean.HomePageData;
import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.function.AlbumInfoController;
import com.belnomex.bevatingting.function.AnchorInfoController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.httpsdk.AlbumInfoInterface;
import com.belnomex.bevatingting.httpsdk.AnchorInfoInterface;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.utils.LogUtil;
import com.belnomex.bevatingting.utils.UriSchemeParser;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

/**
 * Homepage Banner
 */
public class HomeBannerFragment extends BaseFragment {

    /**
     * Set by newInstance or setHomePageController and never created here. It is used only inside
     * the network callbacks of a banner click to open detail screens, so it must be supplied
     * before banners are clicked.
     */
    private HomePageController mHomePageController;

    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    /**
     * Replaced by each setData call; the click listener reads whatever list the latest adapter
     * holds.
     */
    private BannerPagerAdapter mAdapter;


    public static HomeBannerFragment newInstance(HomePageController homePageController) {
        HomeBannerFragment fragment = new HomeBannerFragment();
        fragment.setHomePageController(homePageController);
        return fragment;
    }

    /**
     * Handed to startAutoScroll in setData as the pager's step interval.
     */
    private final int STEP_INTERVAL = 3000;

    public void setHomePageController(HomePageController homePageController) {
        mHomePageController = homePageController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootV = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams rootVParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootV.setLayoutParams(rootVParams);

        /*Banner ViewPager*/
        mViewPager = new AutoScrollViewPager(getActivity());
        ViewGroup.LayoutParams viewPagerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootV.addView(mViewPager, viewPagerParams);
        mViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

            @Override
            public void onPageClick(AutoScrollViewPager view, int position) {
                // Skips adapters whose list was never filled; position is then used directly as
                // the list index.
                if (mAdapter.getData() != null) {
                    LogUtil.i("wl", "---banner-----url---" + mAdapter.getData().get(position).url);
                    UriSchemeParser uriSchemeParser = new UriSchemeParser(mAdapter.getData().get(position).url);
                    // Type 1: the parsed id is looked up as an album. Only a successful object
                    // result navigates; a failed or errored lookup does nothing visible.
                    if (uriSchemeParser.getType() == 1) {
                        AlbumInfoInterface albumInfoInterface = new AlbumInfoController();
                        albumInfoInterface.getAlbumInfo(uriSchemeParser.getId(), new HttpRequestCallbackListener() {
                            @Override
                            public void onSuccessStr(String object) {

                            }

                            @Override
                            public void onSuccessObject(Object object) {
                                // The callback result is cast straight to Album, so the controller
                                // must deliver an Album here.
                                Album album = (Album) object;
                                mHomePageController.goAlbumDetailActivity(album.getId(), album.getDescription(), album.getPicUrl(), album.getName());
                            }

                            @Override
                            public void onFail(String msg) {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else if (uriSchemeParser.getType() == 0) {
                        // Type 0: the raw url and the banner name go to WebViewActivity as extras,
                        // with isBevaShop false.
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", mAdapter.getData().get(position).url);
                        intent.putExtra("title", mAdapter.getData().get(position).name);
                        intent.putExtra("isBevaShop", false);
                        startActivity(intent);
                    } else if (uriSchemeParser.getType() == 3) {
                        // Type 3: the parsed id is turned into a string for the anchor lookup, and
                        // the result opens the anchor's album screen by id, picture and name. Any
                        // other type skips navigation but still logs the event below.
                        AnchorInfoInterface anchorInfoInterface = new AnchorInfoController();
                        anchorInfoInterface.getAnchorDetailsById(
                                String.valueOf(uriSchemeParser.getId()), new HttpRequestCallbackListener() {
                            @Override
                            public void onSuccessStr(String object) {

                            }

                            @Override
                            public void onSuccessObject(Object object) {
                                AnchorInfo anchorInfo = (AnchorInfo) object;
                                mHomePageController.goStarringAlbumDetailActivity(String.valueOf(anchorInfo.getId()),
                                        anchorInfo.getPicUrl(), anchorInfo.getName());
                            }

                            @Override
                            public void onFail(String msg) {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                    // Logged for every click with data, whatever the type and before any lookup
                    // finishes; position and title come from the same list entry.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("position", String.valueOf(position));
                    map.put("title", mAdapter.getData().get(position).name);
                    StatisticsUtil.onEvent(getActivity(), "beva2_homepage_banner", map, 1);
                }
            }
        });

		/*Banner Indicator*/
        mIndicator = new CirclePageIndicator(getActivity());

        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.padding_small));
        rootV.addView(mIndicator, indicatorParams);

        return rootV;
    }

    /**
     * Left empty because every view is created and held in onCreateView.
     */
    @Override
    protected void findViews(View rootV) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void adjustWidgetSize() {
    }


    public void setData(HomePageData homePageData) {
        // A new adapter is built on each call, so calling setData again fully replaces the banner
        // list.
        mAdapter = new BannerPagerAdapter();
        mAdapter.setData(homePageData.getBanner());
        mViewPager.setAdapter(mAdapter);
        // Fed the banner count after the adapter is attached; for example, five banners pass 5.
        mViewPager.setScrollFactgor(mAdapter.getCount());
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.startAutoScroll(STEP_INTERVAL);
        // The indicator is bound only after the pager has an adapter, which CirclePageIndicator
        // requires, and then redraws its dots for the new count.
        mIndicator.setViewPager(mViewPager);
        mIndicator.notifyDataSetChanged();
    }
}
