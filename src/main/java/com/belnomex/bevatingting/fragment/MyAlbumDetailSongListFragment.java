/*
 * Shows the tracks of one of the user's own albums, built on the album-detail song list with a
 * visible menu bar, a batch button and a per-row option popup. Tracks come in only through
 * setData, because updateListData does nothing here. A row's "more" tap opens a popup whose delete
 * goes to the hosting MyAlbumDetailActivity, whose share opens a share popup, and whose push sends
 * the track to the Bluetooth device. The menu buttons play the whole album, download it, or open
 * batch management. getActivity() is cast to MyAlbumDetailActivity, so this fragment must be
 * hosted there.
 */
package com.belnomex.bevatingting.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.MyAlbumDetailActivity;
import com.belnomex.bevatingting.activity.MyAlbumDetailBatchActivity;
import com.belnomex.bevatingting.activity.PlayingActivity;
import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.controller.AlbumDetailPageController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;
import com.belnomex.bevatingting.view.popups.SharePopupWindow;
import com.belnomex.bevatingting.view.popups.SongOptionPopupGridWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的专辑详情 - 歌曲列表
 */
public class MyAlbumDetailSongListFragment extends AlbumDetailSongListFragment {

    /**
     * The controller is attached before the fragment is used, because play, download, push and
     * statistics all go through it.
     */
    public static MyAlbumDetailSongListFragment newInstance(AlbumDetailPageController controller){
        MyAlbumDetailSongListFragment fragment = new MyAlbumDetailSongListFragment();
        fragment.setAlbumDetailPageController(controller);
        return fragment;
    }

    /**
     * Left empty, so this page has no refresh of its own; the host supplies tracks with setData.
     */
    @Override
    public void updateListData() {

    }

    /**
     * Replaces the track list that onMoreClick and onClick index, and hands the same list to the
     * adapter so that positions line up. The cast assumes mAdapter is a SongListAdapter.
     */
    public void setData(List<Track> tracks){
        this.mTracks = tracks;
        ((SongListAdapter)mAdapter).setData(mTracks);
    }

    @Override
    protected void initViews() {
        // The base setup runs first, and the menu bar settings below are applied after it.
        super.initViews();

        mVMenuBar.setVisibility(View.VISIBLE);
        mVRightBtn2.setVisibility(View.VISIBLE);
        // The right button is labelled "下载" (download), which matches its downloadAll action in
        // onClick.
        mTvRightText.setText("下载");
        ((SongListAdapter)mAdapter).setOnInnerViewClickListener(onInnerViewClickListener);
    }

    /**
     * The position is used as an index into mTracks, so mTracks must be the list the adapter
     * shows.
     */
    protected SongListAdapter.OnInnerViewClickListener onInnerViewClickListener =
            new SongListAdapter.OnInnerViewClickListener() {
        @Override
        public void onMoreClick(int position) {
            Track track = mTracks.get(position);
            SongOptionPopupGridWindow popupWindow = new SongOptionPopupGridWindow(getActivity(), track);
            //delete
            popupWindow.setOnDeleteClickListener(new SongOptionPopupGridWindow.OnDeleteClickListener() {
                // Delete is handed to the host activity; this fragment does not change mTracks
                // itself.
                @Override
                public boolean onClick(SongOptionPopupGridWindow window, Track track) {
                    ((MyAlbumDetailActivity)getActivity()).deleteTrack(track);
                    return true;
                }
            });
            //share
            popupWindow.setOnShareClickListener(new SongOptionPopupGridWindow.OnShareClickListener() {
                @Override
                public boolean onClick(SongOptionPopupGridWindow window, Track track) {
                    // The share popup is anchored at the bottom-left of this fragment's root view.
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
                    // Pushing needs a live Bluetooth connection. With one, a one-track list is
                    // loaded and played from index 0, and the playing screen opens. Without one,
                    // the connect prompt is shown instead.
                    if (BlueToothConectUtil.getConnectState()){
                        List<Track> list = new ArrayList<>();
                        list.add(track);
                        mAlbumDetailPageController.initPlayList(list);
                        mAlbumDetailPageController.play(0, list, 1);
                        TipToast.makeText(getActivity(),"推送成功，开始播放",Toast.LENGTH_SHORT).show();
                        PlayingActivity.startSelf(getActivity());
                    }else {
                        ConnectBevaBabyWindow connectBevaBabyWindow = new ConnectBevaBabyWindow(getActivity());
                        connectBevaBabyWindow.showAtLocation(getView(),Gravity.CENTER,0,0);
                    }
                    return true;
                }
            });
            // The popup is shown only after all three listeners are set.
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 有播放图标按钮
            case R.id.llyt_songlsit_leftBtn:
                // Play-all loads the whole album as the play list, starts at index 0 and opens the
                // playing screen.
                mAlbumDetailPageController.initPlayList(mTracks);
                mAlbumDetailPageController.play(0, mTracks, 1);
                PlayingActivity.startSelf(getActivity());
                //播放统计
                if (!mIsAlbumPlayed) {
                    // The flag is set before the event is sent, so only the first play-all tap
                    // sends the album statistics event while the flag stays true.
                    mIsAlbumPlayed = true;
                    HashMap<String, String> playMap = new HashMap<>();
                    // The appended "" makes a null name become the text "null" rather than a null
                    // map value.
                    playMap.put("album_name",mAlbumDetailPageController.getName()+"");
                    StatisticsUtil.onEvent(getActivity(), "beva2_album_sumup", playMap, 1);
                }
                break;
            // 下载图标按钮
            case R.id.llyt_songlsit_rightBtn:
                // Nothing is downloaded when no tracks have been set yet.
                if (mTracks != null)
                    mAlbumDetailPageController.downloadAll(mTracks);
                break;
            //batch
            case R.id.llyt_songlsit_rightBtn2:
                // Batch management gets this album's id from the host activity, with null as the
                // second argument.
                MyAlbumDetailBatchActivity.startSelf(getActivity(),null,((MyAlbumDetailActivity)getActivity()).getId());
                break;
            default:
                break;
        }
    }
}
