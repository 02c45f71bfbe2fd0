/*
 * Lists the albums of one anchor and sends album clicks to the shared
 * StarringAlbumDetailPageController. The data may arrive before or after the list view exists.
 * setData keeps the AnchorInfo in mAnchorInfo and applies it only once the adapter exists, and
 * initViews applies any data kept earlier. A click looks up the album at that position and passes
 * its id, description, picture URL and name to the controller.
 */
package com.belnomex.bevatingting.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnomex.bevatingting.adapter.AlbumListAdapter;
import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.controller.StarringAlbumDetailPageController;
import com.belnomex.bevatingting.media.Album;

import java.util.List;

public class StarringSongListFragment extends SongListFragment {

    private StarringAlbumDetailPageController mStarringAlbumDetailPageController;
    private AnchorInfo mAnchorInfo;

    public StarringSongListFragment() {
        super();
    }

    public static StarringSongListFragment newInstance(StarringAlbumDetailPageController controller) {
        StarringSongListFragment starringSongListFragment = new StarringSongListFragment();
        starringSongListFragment.setStarringAlbumDetailPageController(controller);
        return starringSongListFragment;
    }

    public void setStarringAlbumDetailPageController(StarringAlbumDetailPageController controller) {
        mStarringAlbumDetailPageController = controller;
    }

    @Override
    protected void initViews() {
        mAdapter = new AlbumListAdapter();
        mListView.setFocusable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Album> list = ((AlbumListAdapter) mAdapter).getData();
                // Clicks are ignored when the adapter has no data or the position lies past the
                // end; for example, position 3 on a three-album list does nothing.
                if (null != list && list.size() > position) {
                    Album album = ((AlbumListAdapter) mAdapter).getData().get(
                            position);
                    mStarringAlbumDetailPageController.goAlbumDetailActivity(album
                            .getId(), album.getDescription(), album.getPicUrl(),album.getName());
                }
            }
        });
        // Handles the case where setData ran before the view was built.
        if (mAnchorInfo != null) {
            setData(mAnchorInfo);
        }
    }

    public void setData(AnchorInfo anchorInfo) {
        // An answer that comes before this page's view exists is shown once initViews runs.
        mAnchorInfo = anchorInfo;
        // Before initViews the adapter is still null, so the data is only kept.
        if (mAdapter == null) {
            return;
        }
        ((AlbumListAdapter) mAdapter).setData(anchorInfo.getPlists());
        // The adapter is attached to the list only after data has been set on it, so the list
        // stays without an adapter until then.
        mListView.setAdapter(mAdapter);
    }

    public ListView getListView() {
        return mListView;
    }
}
