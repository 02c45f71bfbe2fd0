/*
 * Shows the user's favourited albums, which a caller passes in through setData either before or
 * after the views exist. initViews and setData both choose between an empty-state tip and the
 * list. An item tap opens the user's own album detail when the album's creator equals
 * Constants.Creator. Otherwise it opens the general album detail with the album's description and
 * picture.
 */
package com.belnomex.bevatingting.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.belnomex.bevatingting.adapter.MyFavouriteAlbumlistAdapter;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.media.Album;

import java.util.List;

/**
 * "我的收藏"的歌单列表页面
 */
public class MyFavouriteAlbumListFragment extends SongListFragment {

    private List<Album> mAlbums;
    /**
     * Stays null until initViews, and setData checks that to tell whether the views exist yet.
     */
    private MyFavouriteAlbumlistAdapter mAdapter;
    private MyPageController mMyPageController;

    public static MyFavouriteAlbumListFragment newInstance(MyPageController controller){
        MyFavouriteAlbumListFragment fragment = new MyFavouriteAlbumListFragment();
        fragment.setMyPageController(controller);
        return fragment;
    }

    public void setMyPageController(MyPageController controller){
        this.mMyPageController = controller;
    }

    /**
     * setData may come before initViews; then only mAlbums is stored and initViews hands it to the
     * new adapter. Once the views exist, the tip or the list is shown for it here.
     */
    public void setData(List<Album> albums){
        this.mAlbums = albums;
        if(mAdapter != null) {
            mAdapter.setData(mAlbums);
            // A null list counts as empty, just like a list of size 0. The tip text is set only in
            // initViews, so here only the visibility changes.
            boolean empty = mAlbums == null || mAlbums.size() <= 0;
            mTvTip.setVisibility(empty ? View.VISIBLE : View.GONE);
            mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        mAdapter = new MyFavouriteAlbumlistAdapter();
        mAdapter.setData(mAlbums);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        // The tip/list choice is made here and again on each later setData.
        if(mAlbums != null && mAlbums.size() > 0){
            mTvTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }else {
            // The tip text is set only on this empty branch, before the tip is shown.
            mTvTip.setText("还没有收藏的歌单，\n右划一下，去看看收藏的单曲吧！");
            mTvTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mAlbums, which is the list the adapter was given.
            Album album = mAlbums.get(position);

            // Calling equals on the constant makes a null creator compare false, so such albums
            // open the general detail page.
            if(Constants.Creator.equals(album.getCreator())){
                mMyPageController.goMyAlbumDetailActivity(album.getId(),album.getName());
            }else {
                mMyPageController.goAlbumDetailActivity(album.getId(), album.getDescription(), album.getPicUrl(), album.getName());
            }
        }
    };
}
