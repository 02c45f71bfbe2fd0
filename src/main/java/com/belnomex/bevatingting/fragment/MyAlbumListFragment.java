/*
 * Builds a playlist list page from PlayListManageController. In initViews it calls createPlayList
 * for two named playlists under the key "wl", reads back every playlist for that key and shows
 * them through a MyAlbumlistAdapter. The HomePageController is stored through the factory but not
 * read in this class. isListCanScrollDown reports whether the list has scrolled past its first
 * row.
 */
package com.belnomex.bevatingting.fragment;

import com.belnomex.bevatingting.adapter.MyAlbumlistAdapter;
import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.function.PlayListManageController;
import com.belnomex.bevatingting.media.Album;

import java.util.List;

/**
 * 我的歌单列表页面
 */
public class MyAlbumListFragment extends SongListFragment {

    private HomePageController mHomePageController;

    public static MyAlbumListFragment newInstance(HomePageController homePageController){
        MyAlbumListFragment fragment = new MyAlbumListFragment();
        fragment.setHomePageController(homePageController);
        return fragment;
    }

    public void setHomePageController(HomePageController controller){
        this.mHomePageController = controller;
    }

    @Override
    protected void initViews() {
        PlayListManageController playListController = new PlayListManageController(getActivity());
        // Both createPlayList calls run before getPlayLists, so the read includes whatever these
        // calls stored under "wl".
        playListController.createPlayList("艾欧里亚歌单", "wl");
        playListController.createPlayList("诺克萨斯歌单", "wl");
        List<Album> list =  playListController.getPlayLists("wl");
        mAdapter = new MyAlbumlistAdapter();
        ((MyAlbumlistAdapter)mAdapter).setData(list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean isListCanScrollDown() {
        return mListView.getFirstVisiblePosition() > 0;
    }


}
