/*
 * Shows an album's tracks in a list and fetches them page by page through the album page
 * controller. Taps start playback, sharing, a push to the device or downloads. Tracks build up in
 * mTracks, which the list adapter shows and mPlaylist receives on each successful page; the
 * controller supplies the loading and failure views, the album id and the player. The controller
 * must be set through newInstance or the setter before initViews, because every handler uses it;
 * without one, initViews returns early and fetches nothing.
 */
package com.belnomex.bevatingting.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.activity.MyDownloadActivity;
import com.belnomex.bevatingting.activity.PlayingActivity;
import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.bean.SonglistJson;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.controller.AlbumDetailPageController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Playlist;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;
import com.belnomex.bevatingting.view.popups.SharePopupWindow;
import com.belnomex.bevatingting.view.popups.SongOptionPopupGridWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDetailSongListFragment extends SongListFragment {

    protected AlbumDetailPageController mAlbumDetailPageController;
    /**
     * Each successful page passes the whole of mTracks to addTracks, not only the new page.
     */
    protected Playlist mPlaylist = new Playlist();
    protected List<Track> mTracks;
    /**
     * Set on the first play of this album, from a row tap or the play-all button, so the album
     * summary event is sent at most once for each fragment instance.
     */
    protected boolean mIsAlbumPlayed;

    public static AlbumDetailSongListFragment newInstance(AlbumDetailPageController albumDetailPageController) {
        AlbumDetailSongListFragment fragment = new AlbumDetailSongListFragment();
        fragment.setAlbumDetailPageController(albumDetailPageController);
        return fragment;
    }

    public void setAlbumDetailPageController(AlbumDetailPageController albumDetailPageController) {
        mAlbumDetailPageController = albumDetailPageController;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mVMenuBar.setVisibility(View.VISIBLE);
        mVLeftBtn.setOnClickListener(this);
        mVRightBtn.setOnClickListener(this);
        // Created here and not at declaration, so updateListData and the click handlers must not
        // run before initViews.
        mTracks = new ArrayList<>();
        mListView.setOnItemClickListener(onItemClickListener);
        ((SongListAdapter) mAdapter).setOnInnerViewClickListener(onInnerViewClickListener);
        // A page the system re-creates has no controller; its host replaces it with a new one.
        if (mAlbumDetailPageController == null) {
            return;
        }
        updateListData();

        mAlbumDetailPageController.bindPlayerService(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The offset is mTracks.size(), so with 100 tracks held the next request starts at 100 and
     * asks for 100 more. The failure view is hidden before each attempt, which lets the retry
     * button call this again.
     */
    public void updateListData() {
        mAlbumDetailPageController.showLoadingView(true);
        mAlbumDetailPageController.showFailView(false, 0, null, null, null, null);
        mAlbumDetailPageController.getSongLists(mAlbumDetailPageController.getPlistId(),
                mTracks.size(), 100, mHttpCallback);
    }

    /**
     * Receives the result of updateListData's request. Success appends a page; failure or error
     * hides the loading view and shows the retry view.
     */
    private HttpRequestCallbackListener mHttpCallback = new HttpRequestCallbackListener() {
        @Override
        public void onSuccessStr(String resultStr) {
        }

        @Override
        public void onSuccessObject(Object obj) {
            mAlbumDetailPageController.showLoadingView(false);
            SonglistJson songlistJson = (SonglistJson) obj;
            // A null result, or one with no track list, only hides the loading view, and the list
            // keeps what it had.
            if (songlistJson != null && songlistJson.getTracks() != null) {
                mTracks.addAll(songlistJson.getTracks());
                // Passes the whole accumulated list, so on the second page of 100 the playlist is
                // handed all 200 tracks, the first 100 included.
                mPlaylist.addTracks(mTracks);
                ((SongListAdapter) mAdapter).setData(mTracks);
            }
        }


        @Override
        public void onFail(String errorMsg) {
            mAlbumDetailPageController.showLoadingView(false);
            showFailView();
        }

        @Override
        public void onError() {
            mAlbumDetailPageController.showLoadingView(false);
            showFailView();
        }
    };

    protected void showFailView() {
        // Button 1 opens the downloads screen. Button 2 retries through updateListData, which
        // resumes from the current mTracks.size() offset.
        mAlbumDetailPageController.showFailView(true, 0, "糟糕！\n数据获取失败,\n请检查网络是否连接", "我的下载", "重新加载",
                new BaseFragmentActivity.OnFailViewBtnClickListener() {
                    @Override
                    public void onBtn1Click() {
                        MyDownloadActivity.startSelf(getActivity());
                    }

                    @Override
                    public void onBtn2Click() {
                        updateListData();
                    }
                });
    }

    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The play list is rebuilt from all loaded tracks, and the row position is passed
            // unchanged as the index into mTracks, so row 3 plays mTracks.get(3).
            mAlbumDetailPageController.initPlayList(mTracks);
            mAlbumDetailPageController.play(position, mTracks, 1);
            if (!mIsAlbumPlayed) {
                mIsAlbumPlayed = true;

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("album_name", mAlbumDetailPageController.getName() + "");
                StatisticsUtil.onEvent(getActivity(), "beva2_album_sumup", map, 1);

            }
        }
    };

    protected SongListAdapter.OnInnerViewClickListener onInnerViewClickListener = new SongListAdapter.OnInnerViewClickListener() {
        @Override
        public void onMoreClick(int position) {

            final Track track = mTracks.get(position);
            SongOptionPopupGridWindow popupWindow = new SongOptionPopupGridWindow(getActivity(), track);
            popupWindow.hideDelete();//专辑不能删除单曲
            popupWindow.setOnShareClickListener(new SongOptionPopupGridWindow.OnShareClickListener() {

                @Override
                public boolean onClick(SongOptionPopupGridWindow window, Track track) {
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity(), null);
                    sharePopupWindow.setShareObj(track);
                    sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("track_share", "单曲分享");
                    StatisticsUtil.onEvent(getActivity(), "beva2_track_operation", map, 1);
                    return true;
                }
            });
            popupWindow.setOnPushClickListener(new SongOptionPopupGridWindow.OnPushClickListener() {
                @Override
                public boolean onClick(SongOptionPopupGridWindow window, Track track) {

                    // When connected, a one-track play list is built and played at index 0 before
                    // the playing screen opens; otherwise a connect prompt is shown. The push
                    // statistic is sent in both cases.
                    if (BlueToothConectUtil.getConnectState()) {
                        List<Track> tracks = new ArrayList<Track>();
                        tracks.add(track);
                        mAlbumDetailPageController.initPlayList(tracks);
                        mAlbumDetailPageController.play(0, tracks, 1);
                        TipToast.makeText(getActivity(), "推送成功，开始播放", Toast.LENGTH_SHORT).show();
                        PlayingActivity.startSelf(getActivity());
                    } else {
                        ConnectBevaBabyWindow connectBevaBabyWindow = new ConnectBevaBabyWindow(getActivity());
                        connectBevaBabyWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("track_push", "单曲推送");
                    StatisticsUtil.onEvent(getActivity(), "beva2_track_operation", map, 1);
                    return true;
                }
            });
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Play all starts at track 0 of whatever pages are loaded so far, then opens the
            // playing screen; it shares mIsAlbumPlayed with row taps.
            case R.id.llyt_songlsit_leftBtn:
                mAlbumDetailPageController.initPlayList(mTracks);
                mAlbumDetailPageController.play(0, mTracks, 1);
                PlayingActivity.startSelf(getActivity());

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("playlist_play", "歌单播放");
                StatisticsUtil.onEvent(getActivity(), "beva2_playlist", map, 1);
                if (!mIsAlbumPlayed) {
                    mIsAlbumPlayed = true;

                    HashMap<String, String> albumMap = new HashMap<String, String>();
                    albumMap.put("album_name", mAlbumDetailPageController.getName() + "");
                    StatisticsUtil.onEvent(getActivity(), "beva2_album_sumup", albumMap, 1);

                }
                break;
            case R.id.llyt_songlsit_rightBtn:
                // mTracks is null only before initViews; downloadAll receives just the tracks
                // loaded so far.
                if (mTracks != null) {
                    mAlbumDetailPageController.downloadAll(mTracks);

                    HashMap<String, String> downloadMap = new HashMap<String, String>();
                    downloadMap.put("playlist_all_download", "歌单全部下载");
                    StatisticsUtil.onEvent(getActivity(), "beva2_playlist", downloadMap, 1);
                }
                break;
        }
    }

    protected String getName() {
        return mAlbumDetailPageController.getName();
    }

    //--------------供外部调用------------------
    public ListView getListView() {
        return mListView;
    }

    /**
     * Returns the field itself, so callers see later pages as they are appended.
     */
    public List<Track> getData() {
        return mTracks;
    }

    /**
     * Reached through AlbumDetailFragment.onEnginePlay; the adapter highlights the given track.
     */
    public void onEnginePlay(Track track) {
        ((SongListAdapter) mAdapter).updatePlayingItem(track);
    }
}
