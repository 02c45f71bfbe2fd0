/*
 * Opens the detail screen for a playlist chosen in a list, passing its id, description, icon and
 * name unchanged to AlbumDetailActivity.startSelf.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.activity.AlbumDetailActivity;

/**
 * 歌单列表管理器
 */
public class AlbumListPageController extends BaseController {
    public AlbumListPageController(FragmentActivity activity) {
        super(activity);
    }

    public void goAlbumDetailPage(int plistId, String description,String albumIcon,String albumName) {
        AlbumDetailActivity.startSelf(mActivity,plistId,description,albumIcon,albumName);
    }
}
