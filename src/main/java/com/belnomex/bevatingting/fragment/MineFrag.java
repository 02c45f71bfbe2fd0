/*
 * Draws the Mine tab and routes its taps. The views are injected, then initViews registers this
 * fragment as the click listener of all six. onStart relabels the account text from a new
 * UserManageController, choosing between the login prompt and the cached child's nick. onClick
 * starts the matching screen, and the account entry checks the login state again at tap time.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.LoginActivity;
import com.belnomex.bevatingting.activity.MyDownloadActivity;
import com.belnomex.bevatingting.activity.MyFavouriteActivity;
import com.belnomex.bevatingting.activity.RecentPlayActivity;
import com.belnomex.bevatingting.activity.SettingsActivity;
import com.belnomex.bevatingting.activity.UserInfoActivity;
import com.belnomex.bevatingting.bean.ChildInfoBean;
import com.belnomex.bevatingting.controller.HomeController;
import com.belnomex.bevatingting.function.UserManageController;
import com.gy.appbase.controller.BaseFragmentActivityController;
import com.gy.appbase.inject.ViewInject;

/**
 * The Mine tab: the account (login, or the child's profile once logged in), favourites,
 * downloads, recent plays and settings.
 */
public class MineFrag extends BaseTtFrag implements View.OnClickListener {
    @ViewInject(R.id.iv_login)
    private View mIvLogin;
    @ViewInject(R.id.tv_login)
    private TextView mTvLogin;
    @ViewInject(R.id.llyt_mine_favor)
    private View mVFavor;
    @ViewInject(R.id.llyt_mine_download)
    private View mVDownload;
    @ViewInject(R.id.llyt_mine_recent_play)
    private View mVRecentPlay;
    @ViewInject(R.id.rlyt_settings)
    private View mVSettings;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mIvLogin.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mVFavor.setOnClickListener(this);
        mVDownload.setOnClickListener(this);
        mVRecentPlay.setOnClickListener(this);
        mVSettings.setOnClickListener(this);
    }

    /**
     * Runs on every start, so a login, logout or nick change made in another screen shows up when
     * the user comes back to this tab.
     */
    @Override
    public void onStart() {
        super.onStart();
        UserManageController userManageController = new UserManageController();
        // child is null both when logged out and when logged in without cached child info. Either
        // case shows the login prompt.
        ChildInfoBean child = userManageController.isLogin() ? userManageController.getCacheChildInfo() : null;
        if (child == null) {
            mTvLogin.setText(R.string.login_or_sign);
        } else {
            // A logged-in child with an empty or null nick is shown as "宝宝".
            mTvLogin.setText(TextUtils.isEmpty(child.getNick()) ? "宝宝" : child.getNick());
        }
    }

    @Override
    protected BaseFragmentActivityController instanceController() {
        return HomeController.getInstance(mActivity);
    }

    @Override
    public void onClick(View v) {
        // The icon and the text are one account entry. A logged-in tap opens the user info screen,
        // and any other tap opens login. Login is read again here rather than taken from onStart.
        if (v == mIvLogin || v == mTvLogin) {
            if (new UserManageController().isLogin()) {
                UserInfoActivity.startSelf(mActivity, 3);
            } else {
                LoginActivity.startSelf(mActivity);
            }
        } else if (v == mVFavor) {
            MyFavouriteActivity.startSelf(mActivity);
        } else if (v == mVDownload) {
            MyDownloadActivity.startSelf(mActivity);
        } else if (v == mVRecentPlay) {
            RecentPlayActivity.startSelf(mActivity);
        } else if (v == mVSettings) {
            SettingsActivity.startSelf(mActivity);
        }
    }
}
