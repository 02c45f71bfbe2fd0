/*
 * Lets the user pick several tracks of one of their own albums and then delete, download, push or
 * add them to another album. startSelf stores the album id and name in static fields instead of
 * intent extras, and initListAdapter reads that id to load the tracks. mSelectedItem holds list
 * positions and is the same list object given to the adapter, so each action maps those positions
 * back to tracks in mTracks. Delete, download and add-to-album finish the screen after handing the
 * work to the batch controller.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumDetailBatchActivity extends RecentPlayBatchActivity {
    /**
     * Static, so every instance reads the value from the most recent startSelf call.
     */
    private static int id;
    private static String name;
    public static void startSelf(Context context, String name, int id) {
        MyAlbumDetailBatchActivity.id = id ;
        MyAlbumDetailBatchActivity.name = name;
        Intent intent = new Intent(context, MyAlbumDetailBatchActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initWidget() {
        super.initWidget();
        // Share and collect are hidden here; the matching onCollect and onShare overrides have
        // empty bodies.
        mVShare.setVisibility(View.GONE);
        mVCollect.setVisibility(View.GONE);
        mBatchPageController.bindPlayerService(false);
    }
    @Override
    protected void initListAdapter(){
        mTracks = mBatchPageController.getMyAlbumTracks(id);
        mSelectedItem = new ArrayList<>();
        mAdapter = new SongListAdapter();
        mLvContent.setAdapter(mAdapter);
        mAdapter.setBatchMode(true);
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.setData(mTracks);
        mLvContent.setOnItemClickListener(onItemClickListener);
    }
    /**
     * Row clicks are forwarded unchanged to onListItemClick.
     */
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(parent, view, position, id);
        }
    };

    @Override
    protected void onCollect() {

    }

    @Override
    protected void onShare() {

    }

    @Override
    protected void onDeleteClick() {
        List<Integer> ids = new ArrayList<>();
        for (Integer i : mSelectedItem) {
            // Each selected position becomes a track id, e.g. positions {3, 0} give the ids of
            // mTracks.get(3) and mTracks.get(0); all are then removed from the album in one call.
            ids.add(mTracks.get(i).getId());
        }
        mBatchPageController.deleteTracksFromMyAlbum(ids, id);
        finish();
    }

    @Override
    protected void onDownloadClick() {
        // Download, add-to-album and push share this pattern: a null or empty selection only shows
        // a toast and keeps the screen open.
        if (mSelectedItem != null && mSelectedItem.size() > 0) {
            List<Track> tracks = new ArrayList<>();
            for (Integer i : mSelectedItem) {
                tracks.add(mTracks.get(i));
            }
            mBatchPageController.downloadAll(tracks);
            finish();
        } else {
            TipToast.makeText(MyAlbumDetailBatchActivity.this, "你还没选中任何单曲", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onAddToMyAlbumClick() {
        if (mSelectedItem != null && mSelectedItem.size() > 0) {
            List<Track> tracks = new ArrayList<>();
            for (Integer i : mSelectedItem) {
                tracks.add(mTracks.get(i));
            }
            mBatchPageController.goAddToMyAlbumActivity(tracks);
            finish();
        } else {
            TipToast.makeText(MyAlbumDetailBatchActivity.this, "你还没选中任何单曲", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPushClick() {
        if (mSelectedItem != null && mSelectedItem.size() > 0) {
            List<Track> tracks = new ArrayList<>();
            for (Integer i : mSelectedItem) {
                tracks.add(mTracks.get(i));
            }
            // Pushing needs a Bluetooth connection; the selected tracks become the playlist and
            // play from their first entry, and the screen stays open either way.
            if (BlueToothConectUtil.getConnectState()) {
                mBatchPageController.initPlayList(tracks);
                mBatchPageController.play(0,tracks,1);
                TipToast.makeText(MyAlbumDetailBatchActivity.this, "推送成功，开始播放", Toast.LENGTH_SHORT).show();
            } else {
                ConnectBevaBabyWindow connectBevaBabyWindow = new ConnectBevaBabyWindow(this);
                // The connect prompt is centred over the whole window through its decor view.
                connectBevaBabyWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else {
            TipToast.makeText(MyAlbumDetailBatchActivity.this, "你还没选中任何单曲", Toast.LENGTH_SHORT).show();
        }
    }
}
