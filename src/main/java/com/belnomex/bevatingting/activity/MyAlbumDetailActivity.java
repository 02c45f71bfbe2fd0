/*
 * Shows one of the user's own albums. The intent carries the album id and name, and the track list
 * is re-read from the page controller on every start and after each delete. Either the song-list
 * fragment or an empty-album view is shown, depending on that list. initWidget hands the shared
 * controller to the fragment, fills the cover with the default album image and routes the add,
 * favourite, push and back clicks to onClick. getAlbum rebuilds an Album from the extras and the
 * current track count whenever favourite state is checked or changed.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.fragment.MyAlbumDetailSongListFragment;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;
import com.belnomex.bevatingting.view.popups.MyAlbumAddPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAlbumDetailActivity extends AlbumDetailActivity {

    /* 控件 */

    private View mVNoAlbum;
    // 添加单曲文字框
    private View mVAddTrack;
    private TextView mTvNoAlbumTitle;
    private View mVNoAlbumBack;

    /**
     * Root of the album content; checkTracks swaps it with the empty-album view, and it is the
     * anchor for the add and connect popups.
     */
    private View mVContentRoot;

    /* 数据 */

    private int id;

    private String name;

    /**
     * Tracks last read for this album; null until checkTracks first runs, and the source for push,
     * add-to-album and the track count in getAlbum.
     */
    private List<Track> mTracks;

    /* 控制器 */

    private MyAlbumDetailSongListFragment mAlbumDetailSonglistFragment;

    /**
     * 设置页面入口
     *
     * @param context
     */
    public static void startSelf(Context context, int id, String name) {
        // The same name goes into both name and albumName: setContentView reads name for the
        // title, while initWidget reads albumName for the controller; from this entry the
        // description is always empty.
        Intent intent = new Intent(context, MyAlbumDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("albumName", name);
        intent.putExtra("description", "");
        context.startActivity(intent);
    }

    public int getId() {
        return id;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_myalbum_detail);
        // An intent without an id extra falls back to 0 here and in initWidget and getAlbum.
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
    }

    protected void findViews() {
        super.findViews();
        mVNoAlbum = findViewById(R.id.rlyt_myAlbumDetail_noAlbum);
        mVAddTrack = findViewById(R.id.tv_myAlbumDetail_add);
        mTvNoAlbumTitle = (TextView) findViewById(R.id.tv_myAlbumDetail_noAlbumTitle);
        mVNoAlbumBack = findViewById(R.id.iv_myAlbumDetail_noAlbumBack);
        mVContentRoot = findViewById(R.id.rlyt_albumDetail_contentRoot);
    }

    @Override
    protected void initWidget() {
        checkAlbumDetailPageController();
        // Playlist id, name and description come from the extras; prefixing the empty string turns
        // an absent description into the text null rather than a null reference.
        mAlbumDetailPageController.setPlistId(getIntent().getIntExtra("id", 0));
        mAlbumDetailPageController.setName(getIntent().getStringExtra("albumName"));
        mAlbumDetailPageController.setDescription("" + getIntent().getStringExtra("description"));
        // 280dp converted to pixels for the current screen, e.g. 840 px at a density of 3.0.
        coverHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
        mVBack.setOnClickListener(this);
        mAlbumDetailSonglistFragment = MyAlbumDetailSongListFragment.newInstance(mAlbumDetailPageController);
        mFragmentManager.beginTransaction().replace(R.id.flyt_albumDetail_content, mAlbumDetailSonglistFragment).commit();
        mBmpOptAlbumBg = new BitmapFactory.Options();
        // Decodes the default image at 1/512 of its width and height, so the bitmap set on the
        // cover background is only a few pixels across.
        mBmpOptAlbumBg.inSampleSize = 512;
        mBmpAlbum = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_album_default, mBmpOptAlbumBg);
        mIvCoverBg.setImageBitmap(mBmpAlbum);
        mIvCoverIcon.setImageResource(R.mipmap.ic_album_default);
        mVAddTrack.setOnClickListener(this);
        mTvTitle.setText("" + name);
        mTvNoAlbumTitle.setText("" + name);
        mVNoAlbumBack.setOnClickListener(this);

        mVAddToMyAlbum.setOnClickListener(this);
        mVAddToMyFav.setOnClickListener(this);
        mVPush.setOnClickListener(this);
        mVShare.setOnClickListener(this);
        // Share is hidden on this screen, and onClick has no case for it.
        mVShare.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the add-track screen shows the new tracks or
        // the empty view.
        checkTracks();
        // The favourite icon is reset from stored state on each start rather than kept from the
        // last click.
        boolean added = mAlbumDetailPageController.checkFavState(getAlbum());
        if (added) {
            mIvAddToMyFav.setImageResource(R.mipmap.ic_album_detail_collected);
        } else {
            mIvAddToMyFav.setImageResource(R.mipmap.ic_album_detail_collect);
        }
    }

    /**
     * Removes one track by wrapping its id in a single-item list for the controller's batch
     * delete, then reloads so the empty view appears once the last track is gone.
     */
    public void deleteTrack(Track track){
        List<Integer> ids = new ArrayList<>();
        ids.add(track.getId());
        mAlbumDetailPageController.deleteTracksFromMyAlbum(ids, getId());
        checkTracks();
    }

    protected void checkTracks() {
        checkAlbumDetailPageController();
        mTracks = mAlbumDetailPageController.getMyAlbumTracks(id);
        // Null and an empty list are treated alike: both hide the content and show the empty-album
        // view without passing anything to the fragment.
        if (mTracks != null && mTracks.size() > 0) {
            mVNoAlbum.setVisibility(View.GONE);
            mVContentRoot.setVisibility(View.VISIBLE);
            mAlbumDetailSonglistFragment.setData(mTracks);
        } else {
            mVNoAlbum.setVisibility(View.VISIBLE);
            mVContentRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_myAlbumDetail_add:
                mAlbumDetailPageController.goAddTrackActivity(id, name);
                HashMap<String,String> map = new HashMap<>();
                map.put("add_track", "手机歌单-去添加单曲");
                StatisticsUtil.onEvent(this, "beva2_my_playlist",map,1);
                break;
            case R.id.iv_myAlbumDetail_noAlbumBack:
                finish();
                break;
            case R.id.iv_cover_back:
                finish();
                break;
            // The popup offers adding tracks or copying this album's tracks to another album; its
            // choices arrive in coverAddPopupInnerClickListener.
            case R.id.llyt_cover_add:
                MyAlbumAddPopupWindow albumAddPopup = new MyAlbumAddPopupWindow(this, coverAddPopupInnerClickListener);
                albumAddPopup.showAtLocation(mVContentRoot, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                break;
            case R.id.llyt_cover_fav:
                Album album = getAlbum();
                // The toast and icon follow the state read before the toggle: an album already in
                // favourites is removed and gets the uncollected icon, otherwise it is added and
                // gets the collected one.
                boolean added = mAlbumDetailPageController.checkFavState(album);
                if (added){
                    TipToast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
                    mAlbumDetailPageController.deleteAlbumFromMyFav(album);
                    mIvAddToMyFav.setImageResource(R.mipmap.ic_album_detail_collect);
                }else {
                    TipToast.makeText(this,"收藏成功", Toast.LENGTH_SHORT).show();
                    mAlbumDetailPageController.addAlbumToMyFav(album);
                    mIvAddToMyFav.setImageResource(R.mipmap.ic_album_detail_collected);
                }
            break;
            case R.id.llyt_cover_push:
                // With a connection but no loaded tracks nothing happens; with tracks the whole
                // list becomes the playlist, playback starts at index 0 and the playing screen
                // opens.
                if (BlueToothConectUtil.getConnectState()) {
                    if(mTracks != null && mTracks.size()>0){
                        mAlbumDetailPageController.initPlayList(mTracks);
                        mAlbumDetailPageController.play(0, mTracks, 1);
                        TipToast.makeText(this, "推送成功，开始播放", Toast.LENGTH_SHORT).show();
                        PlayingActivity.startSelf(this);
                    }
                }else {
                    ConnectBevaBabyWindow connectBevaBabyWindow = new ConnectBevaBabyWindow(this);
                    connectBevaBabyWindow.showAtLocation(mVContentRoot, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    @Override
    protected Album getAlbum() {
        // Built fresh on each call, so the track count reflects the latest checkTracks and is 0
        // while mTracks is null; startSelf puts no albumIcon extra, so an album opened through it
        // has a null picture URL.
        Album album = new Album();
        album.setId(getIntent().getIntExtra("id", 0));
        album.setName(""+name);
        album.setDescription(""+getIntent().getStringExtra("description"));
        album.setPicUrl(getIntent().getStringExtra("albumIcon"));
        // 设置创建者id
        album.setCreator(Constants.Creator);
        album.setTrackNum(mTracks != null ? mTracks.size() : 0);
        return album;
    }

    @Override
    protected boolean isListCanScrollDown() {
        return mAlbumDetailSonglistFragment.isListCanScrollDown();
    }

    @Override
    protected ListView getListView() {
        return mAlbumDetailSonglistFragment.getListView();
    }

    @Override
    public void onEnginePlay(Track track) {
        // Returns early on a null track or while the fragment has not been created yet.
        if(track == null || mAlbumDetailSonglistFragment == null){
            return;
        }
        mAlbumDetailSonglistFragment.onEnginePlay(track);
    }

    /**
     * Created with the activity, but it reads id, name and mTracks only when a popup item is
     * clicked, so it sees the values current at that moment.
     */
    private MyAlbumAddPopupWindow.OnInnerViewClickListener coverAddPopupInnerClickListener = new MyAlbumAddPopupWindow.OnInnerViewClickListener() {
        @Override
        public void onAddTrackClick() {
            AddTrackActivity.startSelf(MyAlbumDetailActivity.this, id, name);
        }

        @Override
        public void onAddToMyAlbumClick() {
            AddToMyAlbumActivity.startSelf(MyAlbumDetailActivity.this, mTracks);
        }
    };
}
