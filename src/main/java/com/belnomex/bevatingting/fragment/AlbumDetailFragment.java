/*
 * Hosts an album's pages in a sliding-tab pager whose adapter is built from the album page
 * controller. List queries and commands are forwarded to the song list page at adapter position 0.
 * The controller must be set through newInstance or the setter before initViews, because the
 * adapter is built from it there. Each forwarding method checks mAdapter first and returns false
 * or null, or does nothing, until initViews has created it.
 */
package com.belnomex.bevatingting.fragment;

import android.widget.ListView;

import com.belnomex.bevatingting.adapter.AlbumDetailPagerAdapter;
import com.belnomex.bevatingting.controller.AlbumDetailPageController;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

public class AlbumDetailFragment extends SlidingTabPagerFragment {
    private AlbumDetailPageController mAlbumDetailPageController;

    public static AlbumDetailFragment newInstance(AlbumDetailPageController albumDetailPageController) {
        AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
        albumDetailFragment.setAlbumDetailPageController(albumDetailPageController);
        return albumDetailFragment;
    }

    public void setAlbumDetailPageController(AlbumDetailPageController albumDetailPageController) {
        mAlbumDetailPageController = albumDetailPageController;
    }

    @Override
    protected void initViews() {
        // mAdapter and the pager's adapter are both set before super.initViews is called.
        mAdapter = new AlbumDetailPagerAdapter(getChildFragmentManager(), mAlbumDetailPageController);
        mViewPager.setAdapter(mAdapter);
        super.initViews();
    }

    @Override
    protected void adjustWidgetSize() {
    }

    public boolean isListCanScrollDown() {
        boolean canScrollDown = false;
        if (mAdapter != null) {
            // Assumes item 0 of the adapter is an AlbumDetailSongListFragment; any other type
            // makes the cast throw ClassCastException.
            canScrollDown = ((AlbumDetailSongListFragment) (mAdapter.getItem(0))).isListCanScrollDown();
        }
        return canScrollDown;
    }

    public ListView getListView() {
        return mAdapter == null ? null : ((AlbumDetailSongListFragment) (mAdapter.getItem(0))).getListView();
    }

    //--------------供外部调用------------------
    public List<Track> getData() {
        return mAdapter == null ? null : ((AlbumDetailSongListFragment) (mAdapter.getItem(0))).getData();
    }

    /**
     * Asks for the next page of tracks; ignored until the adapter exists.
     */
    public void updateListData() {
        if (mAdapter != null) {
            ((AlbumDetailSongListFragment) (mAdapter.getItem(0))).updateListData();
        }
    }

    /**
     * Lets the song list mark the track now playing; does nothing before initViews.
     */
    public void onEnginePlay(Track track) {
        if (mAdapter != null) {
            ((AlbumDetailSongListFragment) (mAdapter.getItem(0))).onEnginePlay(track);
        }
    }
}
