/*
 * Lists recently played tracks under a menu bar with a play-all button and a batch-manage button.
 * initViews builds its own SongListAdapter and wires row clicks and "more" clicks, while onStart
 * reloads the list from the page controller each time the fragment starts. Row handling is
 * delegated to protected methods and the fields are protected, so a subclass can change what a tap
 * or the "more" popup does and keep the listener objects. If the factory gave no controller,
 * checkPageController creates one on first use.
 */
package com.belnomex.bevatingting.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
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
 * 最近播放
 */
public class RecentPlayFragment extends SongListFragment {
    /**
     * Replaced in initData on each start; row handlers index into it by position.
     */
    protected List<Track> mTracks;
    protected MyPageController mMyPageController;


    public static RecentPlayFragment newInstance(MyPageController pageController) {
        RecentPlayFragment fragment = new RecentPlayFragment();
        fragment.setMyPageController(pageController);
        return fragment;
    }

    public void setMyPageController(MyPageController pageController) {
        mMyPageController = pageController;
    }

    @Override
    protected void initViews() {
        // super.initViews() is not called; this class creates and attaches its own adapter.
        mAdapter = new SongListAdapter();
        ((SongListAdapter)mAdapter).setData(mTracks);
        mListView.setAdapter(mAdapter);
        ((SongListAdapter) mAdapter).setOnInnerViewClickListener(onInnerViewClickListener);
        mListView.setOnItemClickListener(onItemClickListener);
        // The menu bar is shown with the left button as play-all and the right button relabelled
        // for batch management.
        mVMenuBar.setVisibility(View.VISIBLE);
        mVRightBtn.setOnClickListener(this);
        mVLeftBtn.setOnClickListener(this);
        mIvRightIcon.setImageResource(R.mipmap.ic_recent_batch);
        mTvRightText.setText("批量管理");
    }

    @Override
    protected void adjustWidgetSize() {

    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Public, so callers outside the fragment can reload the list as well; the controller is
     * checked first because onStart may run before one was set.
     */
    public void initData() {
        checkPageController();
        mMyPageController.bindPlayerService(true);
        mTracks = mMyPageController.getRecentPlayList();
        ((SongListAdapter)mAdapter).setData(mTracks);
        // For a null or empty history the controller is told to show its default view; the list
        // itself stays with whatever the adapter shows.
        if( mTracks == null || mTracks.size() <= 0){
            mMyPageController.showDefaultView(true);
        }
    }


    @Override
    public void onClick(View v) {
        // A click can come before onStart has set up the controller, so it is checked here too.
        checkPageController();
        switch (v.getId()) {
            case R.id.llyt_songlsit_leftBtn:
                // Play-all does nothing on an empty history; otherwise it plays from index 0 and
                // opens the playing screen.
                if (mTracks != null && mTracks.size() > 0) {
                    mMyPageController.initPlayList(mTracks);
                    mMyPageController.play(0, mTracks, 1);
                    PlayingActivity.startSelf(getActivity());
                }
                break;
            case R.id.llyt_songlsit_rightBtn:
                mMyPageController.goRecentBatchActivity();
                break;

            default:
                break;
        }

    }


    public void checkPageController() {
        if (mMyPageController == null) {
            mMyPageController = new MyPageController(getActivity());
        }
    }

    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClicked(position,view);
        }
    };


    /**
     * Playback starts at the tapped row without opening the playing screen; for example, tapping
     * the third row calls play(2, mTracks, 1).
     */
    protected void onItemClicked(int position,View view) {
        if (mTracks != null && mTracks.size() > 0) {
            mMyPageController.initPlayList(mTracks);
            mMyPageController.play(position, mTracks, 1);
        }
    }

    protected SongListAdapter.OnInnerViewClickListener onInnerViewClickListener = new SongListAdapter.OnInnerViewClickListener() {
        @Override
        public void onMoreClick(int position) {
            onItemMoreClick(position);
        }
    };

    protected void onItemMoreClick(int position) {
        // The row's track is read by position before the popup is built; each listener below
        // receives its track as a parameter instead.
        final Track track = mTracks.get(position);
        SongOptionPopupGridWindow popupGridWindow = new SongOptionPopupGridWindow(getActivity(),track);
        popupGridWindow.setOnDeleteClickListener(new SongOptionPopupGridWindow.OnDeleteClickListener() {
            @Override
            public boolean onClick(SongOptionPopupGridWindow popupWindow, Track track) {
                // The track is removed from the stored history through the controller, then from
                // the local list, and the rows are redrawn.
                mMyPageController.deleteRecentPlayTrack(track);
                mTracks.remove(track);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });
        popupGridWindow.setOnShareClickListener(new SongOptionPopupGridWindow.OnShareClickListener() {
            @Override
            public boolean onClick(SongOptionPopupGridWindow popupWindow, Track track) {
                SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity(),null);
                sharePopupWindow.setShareObj(track);
                sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                return true;
            }
        });
        popupGridWindow.setOnPushClickListener(new SongOptionPopupGridWindow.OnPushClickListener() {
            @Override
            public boolean onClick(SongOptionPopupGridWindow popupWindow, Track track) {
                // Pushing needs a connected Bluetooth device; the track is then played alone as a
                // one-track list, otherwise the connect window is shown.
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
        // The option popup is anchored to the bottom-left of the fragment's root view.
        popupGridWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
}
