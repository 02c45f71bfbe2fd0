/*
 * Shows a sliding-tab pager of an anchor's detail pages and loads that anchor's data into it. When
 * the views are set up, the fragment builds a StarringAlbumDetailPagerAdapter around the shared
 * StarringAlbumDetailPageController, attaches it to the pager and asks AnchorInfoController for
 * the details of the controller's anchor id. A result object goes to the adapter's setData. A
 * failure or error hides the loading view and shows a fail view whose buttons either open the home
 * screen or run the request again. The controller must be set, through newInstance or the setter,
 * before initViews runs.
 */
package com.belnomex.bevatingting.fragment;

import android.widget.ListView;

import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.activity.HomeActivity;
import com.belnomex.bevatingting.adapter.StarringAlbumDetailPagerAdapter;
import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.controller.StarringAlbumDetailPageController;
import com.belnomex.bevatingting.function.AnchorInfoController;
import com.belnomex.bevatingting.httpsdk.AnchorInfoInterface;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;

public class StarringFragment extends SlidingTabPagerFragment {

    private StarringAlbumDetailPageController mStarringAlbumDetailPageController;

    public StarringFragment() {
        super();
    }

    public static StarringFragment newInstance(StarringAlbumDetailPageController controller) {
        StarringFragment starringFragment = new StarringFragment();
        starringFragment.setStarringAlbumDetailPageController(controller);
        return starringFragment;
    }

    public void setStarringAlbumDetailPageController(StarringAlbumDetailPageController controller) {
        mStarringAlbumDetailPageController = controller;
    }

    @Override
    protected void initViews() {
        // The adapter is created and attached before the request starts, so mAdapter is never null
        // when the success callback casts it and passes the data on.
        mAdapter = new StarringAlbumDetailPagerAdapter(getChildFragmentManager(),
                mStarringAlbumDetailPageController);
        mViewPager.setAdapter(mAdapter);
        super.initViews();
        initData();
    }

    @Override
    protected void adjustWidgetSize() {
    }

    /**
     * Relies on page 0 of the adapter being a StarringSongListFragment; any other type there would
     * make the cast throw ClassCastException.
     */
    public boolean isListCanScrollDown() {
        StarringSongListFragment songListFragment = (StarringSongListFragment) mAdapter.getItem(0);
        return songListFragment.isListCanScrollDown();
    }

    public ListView getListView() {
        return ((StarringAlbumDetailPagerAdapter) mAdapter).getListView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void initData() {

        // The controller must already be set through newInstance or
        // setStarringAlbumDetailPageController. The loading view is shown and any earlier fail
        // view is hidden before each request, so a retry starts from a clean state.
        mStarringAlbumDetailPageController.showLoadingView(true);
        mStarringAlbumDetailPageController.showFailView(false, 0, null, null, null, null);
        AnchorInfoInterface anchorInfoInterface = new AnchorInfoController();
        anchorInfoInterface.getAnchorDetailsById(mStarringAlbumDetailPageController.getAnchorId(), new HttpRequestCallbackListener() {

            // Only the object form of a success is used; a string result is ignored and the
            // loading view stays as it is.
            @Override
            public void onSuccessStr(String result) {
            }

            @Override
            public void onSuccessObject(Object resultData) {
                mStarringAlbumDetailPageController.showLoadingView(false);
                // The listener hands over a plain Object, and this cast takes it to be an
                // AnchorInfo.
                AnchorInfo anchorInfo = (AnchorInfo) resultData;
                ((StarringAlbumDetailPagerAdapter) mAdapter).setData(anchorInfo);
            }

            @Override
            public void onFail(String code) {
                mStarringAlbumDetailPageController.showLoadingView(false);
                showFailView();
            }

            @Override
            public void onError() {
                mStarringAlbumDetailPageController.showLoadingView(false);
                showFailView();
            }
        });
    }

    /**
     * Button 1 starts HomeActivity from this fragment's host activity. Button 2 calls initData
     * again, which shows the loading view and hides this fail view before it sends a new request.
     */
    protected void showFailView() {
        mStarringAlbumDetailPageController.showFailView(true, 0, "糟糕！\n"
                + "数据获取失败,\n请检查网络是否连接", "去主页看看", "重新加载",
                new BaseFragmentActivity.OnFailViewBtnClickListener() {

                    @Override
                    public void onBtn1Click() {
                        HomeActivity.startSelf(StarringFragment.this.getActivity());
                    }

                    @Override
                    public void onBtn2Click() {
                        initData();
                    }
                });
    }
}
