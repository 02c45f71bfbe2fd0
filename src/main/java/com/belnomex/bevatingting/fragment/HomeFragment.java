/*
 * Shows the home screen: a ListView of recommendation groups whose header is a banner carousel
 * built in code. Loading starts from onStart or onHiddenChanged, and only while homePageData is
 * null and the fragment is visible. initData checks the network, then either fetches URL config
 * first through getTintingConfig or goes straight to getRecommendData. A successful result is
 * stored in homePageData, which marks the screen as loaded and feeds the list adapter, the banner
 * pager and the grid click handler. Failures hide loading and show a fail view through the
 * HomePageController, whose buttons retry or open downloads. Banner and grid taps route to album,
 * anchor or web screens and each sends a statistics event.
 */
package com.belnomex.bevatingting.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.activity.MyDownloadActivity;
import com.belnomex.bevatingting.activity.WebViewActivity;
import com.belnomex.bevatingting.adapter.BannerPagerAdapter;
import com.belnomex.bevatingting.adapter.HomeContentListAdapter;
import com.belnomex.bevatingting.autoscrollview.AutoScrollViewPager;
import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.bean.HomePageData;
import com.belnomex.bevatingting.bean.TtUrlConfig;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.function.AlbumInfoController;
import com.belnomex.bevatingting.function.AnchorInfoController;
import com.belnomex.bevatingting.function.HomePageDataController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.httpsdk.AlbumInfoInterface;
import com.belnomex.bevatingting.httpsdk.AnchorInfoInterface;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;
import com.belnomex.bevatingting.httpsdk.SharedPreferencesUtils;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.utils.LogUtil;
import com.belnomex.bevatingting.utils.NetUtil;
import com.belnomex.bevatingting.utils.UriSchemeParser;
import com.belnomex.bevatingting.view.TipToast;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

/**
 * Homepage View
 */
public class HomeFragment extends BaseFragment {

    /**
     * Supplied by newInstance. checkHomePageController creates one from the activity when it is
     * missing, but only onGridItemClick calls that; loading and error paths use the field
     * directly, so supply it before the fragment starts.
     */
    private HomePageController mHomePageController;

    private ListView mLvContent;
    /**
     * Rebuilt on each successful load by setContentListData.
     */
    private HomeContentListAdapter mContentAdapter;

    /**
     * Banner
     */
    private AutoScrollViewPager mViewPager;
    /**
     * Created together with the pager in getBannerView when the list header is built, so both
     * exist before any banner data arrives.
     */
    private CirclePageIndicator mIndicator;
    /**
     * Null until setBannerData runs; the banner click listener reads its list.
     */
    private BannerPagerAdapter mBannerAdapter;
    /**
     * Null means nothing has loaded yet. onStart and onHiddenChanged use that to decide whether to
     * fetch, and the grid click handler indexes into it.
     */
    private HomePageData homePageData;

    public static HomeFragment newInstance(HomePageController homePageController) {
        HomeFragment fragment = new HomeFragment();
        fragment.setHomePageController(homePageController);
        return fragment;
    }

    /**
     * Passed to startAutoScroll in setBannerData as the banner step interval.
     */
    private final int STEP_INTERVAL = 3000;

    public void setHomePageController(HomePageController homePageController) {
        mHomePageController = homePageController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_content, container, false);
    }

    @Override
    protected void findViews(View rootV) {
        // initListView uses this reference, so findViews must run before initViews.
        mLvContent = (ListView) rootV.findViewById(R.id.lv_homeRec_content);
        mLvContent.setHeaderDividersEnabled(false);
        mLvContent.setFooterDividersEnabled(false);
    }

    @Override
    protected void initViews() {
        initListView();
    }

    /**
     * 页面重新显示且还没有数据时加载数据
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (homePageData == null && !hidden) {
            initData();
        }
    }

    /**
     * Covers the first display: it loads only if no data is held and the fragment is not hidden,
     * so a hidden fragment waits for onHiddenChanged.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (homePageData == null && !isHidden()) {
            initData();
        }
    }

    @Override
    protected void adjustWidgetSize() {
    }

    /**
     * 本地没有Recommend地址时先获取接口配置，否则直接获取Recommend的数据
     */
    protected void initData() {
        // When offline, stops any spinner and shows the fail view right away, without reading the
        // stored config.
        if (!NetUtil.isNetworkConnected()) {
            mHomePageController.showLoadingView(false);
            showErrorView(true);
        } else {
            mHomePageController.showLoadingView(true);
            // Clears any fail view left from an earlier attempt before the request starts.
            mHomePageController.showFailView(false, 0, null, null, null, null);
            TtUrlConfig ttUrlConfig = SharedPreferencesUtils.getTtUrlConfig();
            // TextUtils.isEmpty treats null and "" alike. A missing Recommend entry therefore
            // sends the flow through getTintingConfig, which reaches getRecommendData only after
            // its config request succeeds.
            if (TextUtils.isEmpty(ttUrlConfig.getRecommend())) {
                getTintingConfig();
            } else {
                getRecommendData();
            }
        }

    }


    /**
     * Sends two requests in parallel. The getUrlConfig result is only logged. For getTTUrlConfig,
     * only onSuccessStr moves on to getRecommendData; a failure or error shows the retry screen.
     */
    public void getTintingConfig() {
        /**
         * 请求TingTing类型数据
         */
        HttpRequstUtils.getUrlConfig(new HttpRequestCallbackListener() {
            @Override
            public void onSuccessStr(String object) {
                LogUtil.d("wl", "网络接口初始化成功");
            }

            @Override
            public void onSuccessObject(Object object) {
                LogUtil.d("wl", "网络接口初始化成功");
            }

            @Override
            public void onFail(String msg) {
                LogUtil.d("wl", "网络接口初始化失败");
            }

            @Override
            public void onError() {
                LogUtil.d("wl", "网络接口初始化错误");
            }
        });
        /**
         * 请求TTUrlConfig数据
         */
        HttpRequstUtils.getTTUrlConfig(new HttpRequestCallbackListener() {

            @Override
            public void onSuccessStr(String object) {
                /**
                 * 请求Recommend类型数据
                 */
                getRecommendData();
            }

            @Override
            public void onSuccessObject(Object object) {
                LogUtil.d("wl", "--听听--网络接口初始化成功");
            }

            @Override
            public void onFail(String msg) {
                mHomePageController.showLoadingView(false);
                showErrorView(true);
            }

            @Override
            public void onError() {
                mHomePageController.showLoadingView(false);
                showErrorView(true);
            }
        });
    }

    /**
     * On success, hides loading and the error view, stores the data, then fills the list and the
     * banner from the same object. onFail and onError show the retry screen.
     */
    public void getRecommendData() {
        HomePageDataController homePageDataController = new HomePageDataController();
        homePageDataController.getHomePageData(new HttpRequestCallbackListener() {
            @Override
            public void onSuccessStr(String object) {

            }

            @Override
            public void onSuccessObject(Object object) {
                /*隐藏加载图标*/
                mHomePageController.showLoadingView(false);
                // Passing false still calls showFailView, so the controller hides any fail view
                // left from before.
                showErrorView(false);
                // Set before the list and banner are filled; once it is non-null, later onStart or
                // onHiddenChanged calls no longer refetch.
                homePageData = (HomePageData) object;
                // Fills the list first. Both calls read the same object, and setContentListData
                // assigns the field again with the same value.
                setContentListData(homePageData);
                setBannerData(homePageData);
            }

            @Override
            public void onFail(String msg) {
                mHomePageController.showLoadingView(false);
                showErrorView(true);
            }

            @Override
            public void onError() {
                mHomePageController.showLoadingView(false);
                showErrorView(true);
            }
        });
        // Runs as soon as the request is issued, before any callback.
        LogUtil.d("wl", "--听听--网络接口初始化成功");
    }

    public void showErrorView(boolean show) {
        // Each call passes the same icon, message and button labels with a fresh listener; show
        // decides whether the controller displays or hides it.
        mHomePageController.showFailView(show, R.mipmap.ic_no_wifi, "糟糕！\n数据加载失败，\n请检查网络是否连接！", "重新加载", "我的下载", new BaseFragmentActivity.OnFailViewBtnClickListener() {
            @Override
            public void onBtn1Click() {
                // Retry checks the network again first, so an offline tap only shows a toast and
                // leaves the fail view up.
                if (NetUtil.isNetworkConnected()) {
                    initData();
                } else {
                    TipToast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBtn2Click() {
                // The second button opens the downloads screen.
                MyDownloadActivity.startSelf(getActivity());
            }
        });
    }


    private void initListView() {
        // Separates groups with a light gray divider one padding_small tall.
        mLvContent.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_light_gray)));
        mLvContent.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.padding_small));
        // The header is added here, before setContentListData sets any adapter, which older
        // ListView versions require.
        mLvContent.addHeaderView(getBannerView());
    }

    /**
     * Routes taps on grid items inside the recommendation list; the adapter passes the group index
     * and the item index within that group.
     */
    private HomeContentListAdapter.OnInnerViewClickListener mOnInnerViewClickListener = new HomeContentListAdapter.OnInnerViewClickListener() {

        @Override
        public void onGridItemClick(int listPosition, int gridPosition) {
            // Creates a controller if none was supplied, since the navigation below dereferences
            // it.
            checkHomePageController();

            // recType 1 sends the item to goStarringAlbumDetailActivity by id, picture and name.
            // Any other value sends it to goAlbumDetailActivity, with its description as well.
            int recType = homePageData.getRecommended().get(listPosition).recType;
            if (recType == 1) {
                String anchorId = String.valueOf(homePageData.getRecommended().get(listPosition).list.get(gridPosition).id);
                String anchorName = homePageData.getRecommended().get(listPosition).list.get(gridPosition).name;
                String picUrl = homePageData.getRecommended().get(listPosition).list.get(gridPosition).picUrl;
                mHomePageController.goStarringAlbumDetailActivity(anchorId, picUrl, anchorName);
                // Anchor taps log only the item index and name under the anchor event.
                HashMap<String, String> map = new HashMap<>();
                map.put("position", String.valueOf(gridPosition));
                map.put("anchor_info_name", anchorName);
                StatisticsUtil.onEvent(getActivity(), "beva2_homepage_anchor", map, 1);
            } else {
                int plistId = homePageData.getRecommended().get(listPosition).list.get(gridPosition).id;
                String des = homePageData.getRecommended().get(listPosition).list.get(gridPosition).description;
                String coverUrl = homePageData.getRecommended().get(listPosition).list.get(gridPosition).picUrl;
                String title = homePageData.getRecommended().get(listPosition).list.get(gridPosition).name;
                LogUtil.d("wl", "-------onGridItemClick--------" + plistId);
                mHomePageController.goAlbumDetailActivity(plistId, des, coverUrl, title);
                HashMap<String, String> map = new HashMap<>();
                // For example, group 2, item 0 logs position "教育点推荐位2-歌单0" and group_position
                // "教育点推荐位2".
                map.put("position", "教育点推荐位" + String.valueOf(listPosition) + "-歌单" + String.valueOf(gridPosition));
                map.put("group_position", "教育点推荐位" + String.valueOf(listPosition));
                StatisticsUtil.onEvent(getActivity(), "beva2_homepage_recomm", map, 1);
            }
        }

        @Override
        public void onMoreClick(int listPosition) {
            // Unlike grid clicks, a missing controller is not created here, so the tap is ignored;
            // listPosition is unused.
            if (mHomePageController != null) {
                mHomePageController.goAlbumListActivity();
                /*数据统计*/
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("more_anchor", "更多主播");
                StatisticsUtil.onEvent(getActivity(), "beva2_homepage_anchor", map, 1);
            }
        }
    };


    public void checkHomePageController() {
        if (mHomePageController == null) {
            mHomePageController = new HomePageController(getActivity());
        }
    }

    /**
     * set home rec list data
     */
    protected void setContentListData(HomePageData homePageData) {
        // Kept in step with the loaded data so grid clicks read the same object the adapter shows.
        this.homePageData = homePageData;
        mContentAdapter = new HomeContentListAdapter();
        mContentAdapter.setData(homePageData.getRecommended());
        mContentAdapter.setOnInnerViewClickListener(mOnInnerViewClickListener);
        mLvContent.setAdapter(mContentAdapter);
        // A transparent selector and no focus stop the list from highlighting whole rows; inner
        // views report taps through mOnInnerViewClickListener.
        mLvContent.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLvContent.setFocusable(false);
    }

    private View getBannerView() {
        RelativeLayout rootV = new RelativeLayout(getActivity());
        rootV.setBackgroundColor(Color.WHITE);
        // The header height follows the screen width: a Constants.WindowWidth of 1080 gives (int)
        // 453.6, which is 453 pixels.
        AbsListView.LayoutParams rootVParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) (Constants.WindowWidth * 0.42));
        rootV.setLayoutParams(rootVParams);

        /*Banner ViewPager*/
        mViewPager = new AutoScrollViewPager(getActivity());
        ViewGroup.LayoutParams viewPagerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootV.addView(mViewPager, viewPagerParams);
        // Reads mBannerAdapter's list at the clicked index. The url's parsed type picks an album
        // lookup (1), a web page (0) or an anchor lookup (3); any other type only logs the event.
        mViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

            @Override
            public void onPageClick(AutoScrollViewPager view, int position) {
                if (mBannerAdapter.getData() != null) {
                    LogUtil.i("wl", "---banner-----url---" + mBannerAdapter.getData().get(position).url);
                    UriSchemeParser uriSchemeParser = new UriSchemeParser(mBannerAdapter.getData().get(position).url);
                    if (uriSchemeParser.getType() == 1) {
                        AlbumInfoInterface albumInfoInterface = new AlbumInfoController();
                        albumInfoInterface.getAlbumInfo(uriSchemeParser.getId(), new HttpRequestCallbackListener() {
                            @Override
                            public void onSuccessStr(String object) {

                            }

                            @Override
                            public void onSuccessObject(Object object) {
                                Album album = (Album) object;
                                // Lookup failures are silent; only a successful Album result opens
                                // the album screen.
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
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", mBannerAdapter.getData().get(position).url);
                        intent.putExtra("title", mBannerAdapter.getData().get(position).name);
                        intent.putExtra("isBevaShop", false);
                        // Opens the banner url in WebViewActivity, using the banner name as the
                        // title.
                        startActivity(intent);
                    } else if (uriSchemeParser.getType() == 3) {
                        AnchorInfoInterface anchorInfoInterface = new AnchorInfoController();
                        anchorInfoInterface.getAnchorDetailsById(
                                String.valueOf(uriSchemeParser.getId()), new HttpRequestCallbackListener() {
                            @Override
                            public void onSuccessStr(String object) {

                            }

                            @Override
                            public void onSuccessObject(Object object) {
                                // The cast expects the controller to deliver an AnchorInfo, and
                                // the id is passed on as a string.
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

                    // Sent for every click with data, right after any lookup starts and whatever
                    // its outcome.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("position", String.valueOf(position));
                    map.put("title", mBannerAdapter.getData().get(position).name);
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
     * A new adapter is built on each call, so a reload replaces the banner list outright.
     */
    public void setBannerData(HomePageData homePageData) {
        mBannerAdapter = new BannerPagerAdapter();
        mBannerAdapter.setData(homePageData.getBanner());
        mViewPager.setAdapter(mBannerAdapter);
        // Receives the banner count once the adapter is attached; for example, four banners pass
        // 4.
        mViewPager.setScrollFactgor(mBannerAdapter.getCount());
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.startAutoScroll(STEP_INTERVAL);
        // Bound after the pager has its adapter, which CirclePageIndicator requires, then
        // refreshed for the new page count.
        mIndicator.setViewPager(mViewPager);
        mIndicator.notifyDataSetChanged();
    }

}
