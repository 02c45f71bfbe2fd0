/*
 * Holds the anchor id for the starring album detail screen and opens an album's detail activity
 * from it.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.activity.AlbumDetailActivity;

/**
 * 控制Activity的跳转，提供必要参数和数据
 */

public class StarringAlbumDetailPageController extends BaseController {
    /**
     * Null until setAnchorId is called.
     */
    private String anchorId;
    public StarringAlbumDetailPageController(FragmentActivity activity) {
        super(activity);
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void goAlbumDetailActivity(int id, String smallImg,String img, String title) {
        AlbumDetailActivity.startSelf(mActivity,id,smallImg,img,title);
    }

}
