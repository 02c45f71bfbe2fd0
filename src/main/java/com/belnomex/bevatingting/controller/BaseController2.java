/*
 * Offers the same managers as BaseController, but holds them per instance. Each getter creates its
 * manager the first time it is called, so a controller builds only the managers it uses. Unlike
 * BaseController's static fields, two instances never share a manager. Subclasses should use the
 * getters, because a field is still null until its getter has run.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.function.AlbumInfoController;
import com.belnomex.bevatingting.function.MediaPlayerManage;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.function.PlayListManageController;
import com.belnomex.bevatingting.function.SearchController;

/**
 * 页面业务管理器
 */
public class BaseController2 {
    protected PlayListManageController mPlayListManager;
    protected AlbumInfoController mAlbumInfoManager;
    protected MediaPlayerManage mMediaPlayerManager;
    protected MyCollectionManage mMyCollectionManager;
    protected SearchController mSearchManager;

    protected FragmentActivity mActivity;
    protected FragmentManager mFragmentManager;

    public BaseController2(FragmentActivity activity) {
        this.mActivity = activity;
        // Only the activity and fragment manager are set here; no manager is created until its
        // getter is called.
        this.mFragmentManager = mActivity.getSupportFragmentManager();
    }

    public PlayListManageController getPlayListManager() {
        if(mPlayListManager == null) {
            // Uses the application context, as BaseController does, so the manager does not keep a
            // reference to the activity.
            mPlayListManager = new PlayListManageController(BTApplication.getContext());
        }
        return mPlayListManager;
    }

    public AlbumInfoController getAlbumInfoManager() {
        if(mAlbumInfoManager == null) {
            mAlbumInfoManager = new AlbumInfoController();
        }
        return mAlbumInfoManager;
    }

    public MediaPlayerManage getMediaPlayerManager() {
        if(mMediaPlayerManager  == null) {
            mMediaPlayerManager = new MediaPlayerManage();
        }
        return mMediaPlayerManager;
    }

    public MyCollectionManage getCollectionManager() {
        if(mMyCollectionManager == null) {
            mMyCollectionManager = new MyCollectionManage();
        }
        return mMyCollectionManager;
    }

    public SearchController getSearchManager() {
        if(mSearchManager == null) {
            mSearchManager = new SearchController();
        }
        return mSearchManager;
    }
}
