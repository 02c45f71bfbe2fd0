/*
 * Shows completed downloads, reusing the RecentPlayFragment layout with a menu bar, left and right
 * buttons, a tip and a list. initData loads completed tracks and unfinished jobs from
 * MyPageController. It labels the left button with the count of unfinished jobs and chooses
 * between the list, the tip and the controller's default view. A row tap plays the list from that
 * row. The "more" popup offers delete, share, and push to the Bluetooth device. The left button
 * swaps in MyDownloadingFragment and the right button opens batch management.
 */
package com.belnomex.bevatingting.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.activity.DownloadBatchActivity;
import com.belnomex.bevatingting.activity.PlayingActivity;
import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;
import com.belnomex.bevatingting.view.popups.SharePopupWindow;
import com.belnomex.bevatingting.view.popups.SongOptionPopupGridWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载（已完成）
 */
public class MyDownloadFragment extends RecentPlayFragment {

    /**
     * Unfinished jobs. In this class they only supply the count in the left label and decide
     * between tip and list.
     */
    protected List<DownloadJob> downloading;

    public static MyDownloadFragment newInstance(MyPageController controller){
        MyDownloadFragment fragment = new MyDownloadFragment();
        fragment.setMyPageController(controller);
        return fragment;
    }


    @Override
    protected void initViews() {
        // mTracks may still be null here; initData later sets the loaded tracks on the adapter.
        mAdapter = new SongListAdapter();
        ((SongListAdapter)mAdapter).setData(mTracks);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        ((SongListAdapter)mAdapter).setOnInnerViewClickListener(onInnerViewClickListener);

        mVMenuBar.setVisibility(View.VISIBLE);
        mVRightBtn.setOnClickListener(this);
        mVLeftBtn.setOnClickListener(this);

        mIvRightIcon.setImageResource(R.mipmap.ic_recent_batch);
        // The left icon is hidden because the left button shows the downloading count as text.
        mIvLeftIcon.setVisibility(View.GONE);
        mTvRightText.setText("批量管理");
    }

    @Override
    public void initData() {
        checkPageController();

        mTracks = mMyPageController.getCompleteDownloadTracks();
        ((SongListAdapter)mAdapter).setData(mTracks);
        downloading = mMyPageController.getUnCompleteDownloadJobs();
        // A worked case: with 0 completed tracks and 3 unfinished jobs, the label reads "正在下载 3首"
        // and the tip replaces the list. With 5 completed tracks and no job list, the label reads
        // "正在下载 0首" and the list shows. With nothing in either list, the controller's default view
        // is shown and the label is left unchanged.
        if (mTracks != null && mTracks.size() > 0 || downloading != null && downloading.size() > 0) {
            if ((mTracks == null || mTracks.size() <= 0) && downloading != null && downloading.size() > 0) {
                mTvLeftText.setText("正在下载 " + downloading.size() + "首");
                mListView.setVisibility(View.GONE);
                mTvTip.setVisibility(View.VISIBLE);
            }else if (mTracks != null && mTracks.size() > 0) {
                mTvLeftText.setText("正在下载 " + (downloading == null ? 0 : downloading.size()) + "首");
                mListView.setVisibility(View.VISIBLE);
                mTvTip.setVisibility(View.GONE);
            }
        } else {
            mMyPageController.showDefaultView(true);
        }
    }

    protected SongListAdapter.OnInnerViewClickListener onInnerViewClickListener =
            new SongListAdapter.OnInnerViewClickListener() {
        @Override
        public void onMoreClick(int position) {
            SongOptionPopupGridWindow popupWindow = new SongOptionPopupGridWindow(getActivity(),mTracks.get(position));
            popupWindow.hideDown();
            //delete
            popupWindow.setOnDeleteClickListener(new SongOptionPopupGridWindow.OnDeleteClickListener() {
                // The track is removed from the download manager's completed set and then from
                // mTracks. The downloading count in the left label is not touched.
                @Override
                public boolean onClick(SongOptionPopupGridWindow window, Track track) {
                    // The row leaves mTracks, the list the adapter shows.
                    BTApplication.getDownloadManager().deleteOneInCompleted(track);
                    mTracks.remove(track);
                    mAdapter.notifyDataSetChanged();
                    return true;
                }
            });
            //share
            popupWindow.setOnShareClickListener(new SongOptionPopupGridWindow.OnShareClickListener() {
                @Override
                public boolean onClick(SongOptionPopupGridWindow window, Track track) {
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity(), null);
                    sharePopupWindow.setShareObj(track);
                    sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    return true;
                }
            });
            //push
            popupWindow.setOnPushClickListener(new SongOptionPopupGridWindow.OnPushClickListener() {
                @Override
                public boolean onClick(SongOptionPopupGridWindow window, Track track) {
                    // Same push flow as elsewhere: with a connection, a one-track list plays from
                    // index 0 and the playing screen opens; without one, the connect prompt is
                    // shown.
                    if (BlueToothConectUtil.getConnectState()){
                        List<Track> list = new ArrayList<>();
                        list.add(track);
                        mMyPageController.initPlayList(list);
                        mMyPageController.play(0, list, 1);
                        TipToast.makeText(getActivity(),"推送成功，开始播放",Toast.LENGTH_SHORT).show();
                        PlayingActivity.startSelf(getActivity());
                    }else {
                        ConnectBevaBabyWindow connectBevaBabyWindow = new ConnectBevaBabyWindow(getActivity());
                        connectBevaBabyWindow.showAtLocation(getView(), Gravity.CENTER,0,0);
                    }
                    return true;
                }
            });
            // This popup is anchored at the top of the list view, unlike the bottom-left anchor
            // used for the share popup.
            popupWindow.showAtLocation(mListView,Gravity.TOP,0,0);
        }
    };


    /**
     * Plays the whole completed list starting at the tapped row, with 2 as the third play
     * argument. A null or empty list makes the tap do nothing.
     */
    @Override
    protected void onItemClicked(int position, View v) {
        checkPageController();

        if (mTracks != null && mTracks.size() > 0) {
            mMyPageController.initPlayList(mTracks);
            mMyPageController.play(position, mTracks, 2);
        }
    }


    @Override
    public void onClick(View v) {
        checkPageController();

        // The left button replaces the flyt_recent_content container with the downloading page and
        // adds it to the back stack, so Back returns here. The host must be a
        // BaseFragmentActivity.
        switch (v.getId()) {
            // 打开下载中页面
            case R.id.llyt_songlsit_leftBtn:
                ((BaseFragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.flyt_recent_content, MyDownloadingFragment.newInstance(mMyPageController)).addToBackStack(null).commit();
                break;
            // 批量管理
            case R.id.llyt_songlsit_rightBtn:
                DownloadBatchActivity.startSelf(getActivity());
                break;
        }
    }

}
