/*
 * Shows the favourite single songs in one page of the favourites pager, with a tip text in place
 * of the list when there are none. Tracks come in from outside through setData, which may be
 * called before or after the views exist, and mTracks keeps them across both cases. Each row's
 * "more" button opens an option popup whose delete, share and push actions act on that row's track
 * through the page controller.
 */
package com.belnomex.bevatingting.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belnomex.bevatingting.activity.PlayingActivity;
import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;
import com.belnomex.bevatingting.view.popups.SharePopupWindow;
import com.belnomex.bevatingting.view.popups.SongOptionPopupGridWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏/单曲
 */
public class MyFavouriteSongListFragment extends SongListFragment {
    /**
     * Set only through newInstance or setMyPageController; the delete and push actions use it.
     */
    private MyPageController mMyPageController;
    /**
     * The list last passed to setData; the popup reads a track from it by row position, and delete
     * removes from it.
     */
    private List<Track> mTracks;
    public static MyFavouriteSongListFragment newInstance(MyPageController pageController) {
        MyFavouriteSongListFragment fragment = new MyFavouriteSongListFragment();
        fragment.setMyPageController(pageController);
        return fragment;
    }

    /**
     * This may run before the views exist, when mAdapter is still null. The list is then stored
     * and applied in initViews(); once the views exist, the tip or the list is shown for it here.
     */
    public void setData(List<Track> tracks) {
        mTracks = tracks;
        if (mAdapter !=null){
            ((SongListAdapter)mAdapter).setData(mTracks);
            boolean empty = mTracks == null || mTracks.size() <= 0;
            mTvTip.setVisibility(empty ? View.VISIBLE : View.GONE);
            mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    public void setMyPageController(MyPageController pageController) {
        mMyPageController = pageController;
    }

    @Override
    protected void initViews() {
        // mAdapter is not created in this class; it comes from the parent's initViews and is cast
        // and used on the next lines.
        super.initViews();
        ((SongListAdapter)mAdapter).setData(mTracks);
        ((SongListAdapter)mAdapter).setOnInnerViewClickListener(onInnerViewClickListener);
        // A null or empty list shows the tip and hides the list; a later setData() switches them
        // again.
        if(mTracks == null || mTracks.size() <=0){
            // The tip text is set only here; setData later only switches between tip and list.
            mTvTip.setText("还没有收藏的单曲，\n左划一下，去看看收藏的歌单吧！");
            mTvTip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else{
            mTvTip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    SongListAdapter.OnInnerViewClickListener onInnerViewClickListener =new SongListAdapter.OnInnerViewClickListener() {
        @Override
        public void onMoreClick(int position) {
            // The popup works on the tapped row's track, and the favourite option is hidden
            // because every track in this list is already a favourite.
            SongOptionPopupGridWindow popupGridWindow = new SongOptionPopupGridWindow(getActivity(),mTracks.get(position));
            popupGridWindow.hideFav();
            popupGridWindow.setOnDeleteClickListener(new SongOptionPopupGridWindow.OnDeleteClickListener() {
                @Override
                public boolean onClick(SongOptionPopupGridWindow win, Track track) {
                    // The track is removed from the stored favourites through the controller, then
                    // from the local list, and the adapter is told to redraw.
                    mMyPageController.deleteTrackFromMyFav(track);
                    mTracks.remove(track);
                    mAdapter.notifyDataSetChanged();
                    return true;
                }
            });
            popupGridWindow.setOnShareClickListener(new SongOptionPopupGridWindow.OnShareClickListener() {
                @Override
                public boolean onClick(SongOptionPopupGridWindow popupWindow, Track track) {
                    // The share popup is anchored to the bottom-left of the fragment's root view.
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity(),null);
                    sharePopupWindow.setShareObj(track);
                    sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    return true;
                }
            });
            popupGridWindow.setOnPushClickListener(new SongOptionPopupGridWindow.OnPushClickListener() {
                @Override
                public boolean onClick(SongOptionPopupGridWindow popupWindow, Track track) {
                    // When Bluetooth is connected, a one-track play list is built and played from
                    // index 0, then the playing screen opens; otherwise a connect window is shown
                    // in the centre.
                    if (BlueToothConectUtil.getConnectState()) {
                        List<Track> pushTracks = new ArrayList<>();
                        pushTracks.add(track);
                        mMyPageController.initPlayList(pushTracks);
                        mMyPageController.play(0, pushTracks, 1);
                        TipToast.makeText(getActivity(), "推送成功，开始播放", Toast.LENGTH_SHORT).show();
                        PlayingActivity.startSelf(getActivity());
                    } else {
                        ConnectBevaBabyWindow connectBevaBabyWindow = new ConnectBevaBabyWindow(getActivity());
                        connectBevaBabyWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                    }
                    return true;
                }
            });
            // The option popup is anchored to the list at the top.
            popupGridWindow.showAtLocation(mListView, Gravity.TOP, 0, 0);
        }
    };
}
