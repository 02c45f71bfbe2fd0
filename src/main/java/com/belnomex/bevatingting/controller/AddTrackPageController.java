/*
 * Lets a page list the user's own playlists, add tracks to one of them and create a new playlist
 * by name, all through the playlist manager shared from BaseController. Creation checks the name
 * first, then shows a tip window for each failing outcome. Each tip is pinned to the top of
 * rootView and offset down by the status bar height.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.function.PlayListManageController;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.popups.TipToastWindow;

import java.util.List;

/**
 * 添加歌曲到我的歌单
 */
public class AddTrackPageController extends BaseController {
    public AddTrackPageController(FragmentActivity activity) {
        super(activity);
    }
    /**
     * Uses the same fixed "test" argument that createAlbum passes when it creates a list.
     */
    public List<Album> getMyAlbumList() {
        return mPlayListManager.getPlayLists("test");
    }

    /**
     * Returns whatever long the playlist manager reports for the insert; this method does no
     * checking of its own.
     */
    public long addTracksToMyAlbum(List<Track> tracks,int playlistId){
        return mPlayListManager.addTrackToPlaylist(tracks,playlistId);
    }

    /**
     * Returns true only when the manager reports a positive result. TextUtils.isEmpty treats null
     * as empty, so a null or empty name stops before the manager is called.
     */
    public boolean createAlbum(String playListName,View rootView) {
        if (TextUtils.isEmpty(playListName)) {
            new TipToastWindow(mActivity,"请输入歌单名称", 2).showAtLocation(rootView,Gravity.TOP,0, Constants.StatusBarHeight);
            return false;
        } else {
            long result = mPlayListManager.createPlayList(playListName,"test");
            // EXISTS is the only result treated as a name clash; zero and other negative results fall
            // through to the generic failure tip.
            if (result == PlayListManageController.EXISTS) {
                new TipToastWindow(mActivity,"歌单已存在", 2).showAtLocation(rootView,Gravity.TOP,0,Constants.StatusBarHeight);
                return false;
            } else {
                if (result > 0) {
                    return true;
                } else {
                    new TipToastWindow(mActivity,"创建歌单失败！", 2).showAtLocation(rootView,Gravity.TOP,0,Constants.StatusBarHeight);
                    return false;
                }
            }
        }

    }
}
