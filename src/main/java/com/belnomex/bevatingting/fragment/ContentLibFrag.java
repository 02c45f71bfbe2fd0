/*
 * Shows a spinner while HomeController loads the data named by getLoadKey(). On success the
 * Recommends list is passed as arguments to a new ContentLibRecFrag placed in rlyt_container. On
 * fail or error the error view appears, and its reload button starts the same load again.
 * initViews loads only when the container holds no child fragment, so a child restored with the
 * fragment's state is not fetched again. Both callbacks do nothing once the fragment is no longer
 * added.
 */
package com.belnomex.bevatingting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.QuickSearchResultActivity;
import com.belnomex.bevatingting.activity.SearchActivity;
import com.belnomex.bevatingting.beans.recommend.Recommend;
import com.belnomex.bevatingting.beans.recommend.Recommends;
import com.belnomex.bevatingting.controller.HomeController;
import com.gy.appbase.controller.BaseFragmentActivityController;
import com.gy.appbase.controller.IDataLoadCallback;
import com.gy.appbase.inject.ViewInject;
import com.gy.utils.string.StringUtils;

import java.util.ArrayList;

/**
 * The content library tab: loads its recommendation page (TtUrlConfig.recContent) and shows it in
 * a ContentLibRecFrag; a row's "more" opens the tag's albums, the search icon the search screen.
 */
public class ContentLibFrag extends BaseTtFrag implements IDataLoadCallback {
    /**
     * These fields are filled by BaseTtFrag before initViews. mVSearch is the only one checked for
     * null before use.
     */
    @ViewInject(R.id.pg_loading)
    private View mVLoading;
    @ViewInject(R.id.v_default_error)
    private View mVError;
    @ViewInject(R.id.tv_btn2)
    private View mVReload;
    @ViewInject(R.id.iv_search)
    private View mVSearch;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contentlib, container, false);
    }

    /**
     * What HomeController loads for this tab.
     */
    protected String getLoadKey() {
        // Protected, so a subclass can load a different key through the same HomeController call.
        return "RecContent";
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mVReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        if (mVSearch != null) {
            mVSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, SearchActivity.class));
                }
            });
        }
        if (getChildFragmentManager().findFragmentById(R.id.rlyt_container) == null) {
            loadData();
        }
    }

    /**
     * Each request shows the spinner and hides any earlier error first.
     */
    private void loadData() {
        mVLoading.setVisibility(View.VISIBLE);
        mVError.setVisibility(View.GONE);
        ((HomeController) mController).loadData(getLoadKey(), null, this, true);
    }

    @Override
    protected BaseFragmentActivityController instanceController() {
        // The controller comes from HomeController.getInstance for the attached activity.
        return HomeController.getInstance(mActivity);
    }

    @Override
    public void onLoadSuccess(String key, Object data, Object extra) {
        // A result that arrives after the fragment is detached is dropped, so neither the views
        // nor the child fragment manager are touched then.
        if (!isAdded()) {
            return;
        }
        mVLoading.setVisibility(View.GONE);
        Recommends recommends = (Recommends) data;
        Bundle args = new Bundle();
        // A null recommends list becomes an empty list. The data is copied into an ArrayList, as
        // putParcelableArrayList requires.
        args.putParcelableArrayList("data", recommends.recommends == null ? new ArrayList<Recommend>() : new ArrayList<>(recommends.recommends));
        ContentLibRecFrag recFrag = new ContentLibRecFrag();
        recFrag.setArguments(args);
        recFrag.setOnRecTagMoreClickListener(new ContentLibRecFrag.OnRecTagMoreClickListener() {
            @Override
            public void onMoreClick(View v, String tagId) {
                // Only a numeric tag id opens the result screen. The title is read from the
                // tv_rec_title next to the clicked view, in the same parent.
                if (StringUtils.isNumeric(tagId)) {
                    TextView title = (TextView) ((View) v.getParent()).findViewById(R.id.tv_rec_title);
                    Intent intent = new Intent(mActivity, QuickSearchResultActivity.class);
                    intent.putExtra("title", title.getText().toString());
                    intent.putExtra("tagId", Integer.parseInt(tagId));
                    startActivity(intent);
                }
            }
        });
        // replace removes any earlier child, so a reload does not stack lists.
        // commitAllowingStateLoss keeps a result that arrives after the state was saved from
        // throwing.
        getChildFragmentManager().beginTransaction().replace(R.id.rlyt_container, recFrag).commitAllowingStateLoss();
    }

    @Override
    public void onLoadFail(String key, Object extra) {
        // Fail and error are handled alike.
        onLoadError(key, extra);
    }

    @Override
    public void onLoadError(String key, Object extra) {
        if (!isAdded()) {
            return;
        }
        // Hides the spinner and shows the error view, whose reload button calls loadData.
        mVLoading.setVisibility(View.GONE);
        mVError.setVisibility(View.VISIBLE);
    }
}
