/*
 * Opens the activities reached from the user's own pages, using the held activity as the context
 * for each start helper. The only extra logic is in goHomeActivity, which closes the current
 * screen before returning home.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.activity.AddToMyAlbumActivity;
import com.belnomex.bevatingting.activity.AlbumDetailActivity;
import com.belnomex.bevatingting.activity.HomeActivity;
import com.belnomex.bevatingting.activity.MyAlbumDetailActivity;
import com.belnomex.bevatingting.activity.RecentPlayBatchActivity;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

public class MyPageController extends BaseController{
    public MyPageController(FragmentActivity activity) {
        super(activity);
    }
    /**
     * finish only marks the activity to close, so mActivity is still a valid context for the start
     * that follows.
     */
    public void goHomeActivity() {
        mActivity.finish();
        HomeActivity.startSelf(mActivity);
    }

    public void goRecentBatchActivity() {
        RecentPlayBatchActivity.startSelf(mActivity);
    }

    public void goAlbumDetailActivity(int id, String smallImg,String img, String title) {
        AlbumDetailActivity.startSelf(mActivity,id,smallImg,img,title);
    }

    public void goMyAlbumDetailActivity(int id, String name) {
        MyAlbumDetailActivity.startSelf(mActivity,id,name);
    }

    public void goAddToMyAlbumActivity(List<Track> tracks) {
        AddToMyAlbumActivity.startSelf(mActivity, tracks);
    }
}
