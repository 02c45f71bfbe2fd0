/*
 * Reads and deletes the user's own playlists in bulk, and opens the add-to-album screen for the
 * selected tracks.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.activity.AddToMyAlbumActivity;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

/**
 * Handles batch operations on the selected items in the list page.
 */
public class BatchPageController extends BaseController {
    public BatchPageController(FragmentActivity activity) {
        super(activity);
    }
    public List<Album> getMyAlbumList() {
        return mPlayListManager.getPlayLists("test");
    }

    /*
     * delete the selected playlists
     */
    public void deleteMyAlbum(List<Integer> deleteIds){
         // The ids go straight to the manager; this method does no filtering of empty or duplicate
         // lists.
         mPlayListManager.deletePlayLists(deleteIds);
    }

    public void goAddToMyAlbumActivity(List<Track> tracks) {
        // Passes the list on without the null or empty check that AlbumDetailPageController makes.
        AddToMyAlbumActivity.startSelf(mActivity,tracks);
    }
}
