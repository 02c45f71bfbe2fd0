/*
 * Batch-edit screen for recently played tracks. Each tapped row toggles in or out of a selection,
 * and the bottom-bar actions delete, download, open add-to-album, or push the selected tracks to a
 * player after a Bluetooth connection check. mSelectedItem holds list positions into mTracks and
 * is passed to SongListAdapter, which draws the checked state. Each action turns positions into
 * tracks, hands them to mBatchPageController and closes the screen, or shows a toast when nothing
 * is selected. Share and collect are hidden and do nothing.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayBatchActivity extends BatchActivity {

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, RecentPlayBatchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds positions, not track ids, in the order they were selected. It is passed to mAdapter
     * again after each change.
     */
    protected List<Integer> mSelectedItem;
    protected SongListAdapter mAdapter;
    protected List<Track> mTracks;

    @Override
    protected void initWidget() {
        super.initWidget();
        mVShare.setVisibility(View.GONE);
        mVCollect.setVisibility(View.GONE);
        mBatchPageController.bindPlayerService(false);
    }

    @Override
    protected void initListAdapter() {
        // mTracks is the list that every stored position indexes into.
        mTracks = mBatchPageController.getRecentPlayTracksList();
        mSelectedItem = new ArrayList<Integer>();
        mAdapter = new SongListAdapter();
        mLvContent.setAdapter(mAdapter);
        mAdapter.setBatchMode(true);
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.setData(mTracks);
        mLvContent.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onSelectAllClick() {
        // A white bottom bar marks a non-empty selection. For example, 4 tracks give the selection
        // [0, 1, 2, 3], while an empty list leaves the selection empty.
        setBottomBarWhiteBg(true);
        mSelectedItem.clear();
        int items = mTracks.size();
        for (int i = 0; i < items; i++) {
            Integer pos = i;
            mSelectedItem.add(pos);
        }
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDeselectAllClick() {
        // Clearing the selection greys the bar and redraws every row unchecked.
        setBottomBarWhiteBg(false);
        mSelectedItem.clear();
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.notifyDataSetChanged();
    }

    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(parent, view, position, id);
        }
    };

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is boxed on purpose. contains and remove then compare by value, and
        // remove(Object) drops the entry equal to the position. For example, with selection [5, 2]
        // a tap on row 2 leaves [5], whereas remove(int 2) would have meant index 2.
        Integer pos = position;
        // Only the tapped row's icon changes in place; no notifyDataSetChanged is issued here.
        ImageView iv = (ImageView) view.findViewById(R.id.iv_item_batch);
        if (mSelectedItem.contains(pos)) {
            iv.setImageResource(R.mipmap.ic_item_unselected);
            mSelectedItem.remove(pos);
        } else {
            iv.setImageResource(R.mipmap.ic_item_selected);
            mSelectedItem.add(pos);
        }
        // The bar colour follows whether anything is still selected after the toggle.
        if (mSelectedItem.size() > 0) {
            setBottomBarWhiteBg(true);
        } else {
            setBottomBarWhiteBg(false);
        }
        mAdapter.setSelectedItem(mSelectedItem);
    }

    @Override
    protected void onDeleteClick() {
        if (mSelectedItem != null && mSelectedItem.size() > 0) {
            // Ids are collected first. Then each track in mTracks whose id compares equal is
            // passed to deleteRecentPlayTrack, so repeated entries of one track are all deleted
            // even if one row was picked.
            List<Integer> idList = new ArrayList<Integer>();
            for (Integer pos : mSelectedItem) {
                idList.add(mTracks.get(pos).getId());
            }
            for (Integer id : idList) {
                for (int i = 0; i < mTracks.size(); i++) {
                    Track track = mTracks.get(i);
                    if (track.getId() == id) {
                        mBatchPageController.deleteRecentPlayTrack(track);
                    }
                }
            }
            // The success toast and finish come after all deletions have been handed to the
            // controller.
            TipToast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDownloadClick() {
        if (mSelectedItem != null && mSelectedItem.size() > 0) {
            List<Track> tracks = new ArrayList<Track>();
            // Tracks follow selection order, which is tap order unless select-all built the list
            // in row order.
            for (Integer pos : mSelectedItem) {
                tracks.add(mTracks.get(pos));
            }
            mBatchPageController.downloadAll(tracks);
            finish();
        } else {
            TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onAddToMyAlbumClick() {
        if (mSelectedItem != null && mSelectedItem.size() > 0) {
            List<Track> tracks = new ArrayList<Track>();
            for (Integer pos : mSelectedItem) {
                tracks.add(mTracks.get(pos));
            }
            // Opens the add-to-album flow with the selected tracks, then closes this screen.
            mBatchPageController.goAddToMyAlbumActivity(tracks);
            finish();
        } else {
            TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onShare() {

    }

    @Override
    protected void onCollect() {
        // 不给收藏
    }

    @Override
    protected void onPushClick() {
        if (mSelectedItem != null && mSelectedItem.size() > 0) {
            // Pushing needs a Bluetooth connection; otherwise a connect popup is shown and the
            // screen and selection stay.
            if (BlueToothConectUtil.getConnectState()) {
                List<Track> tracks = new ArrayList<Track>();
                for (Integer pos : mSelectedItem) {
                    tracks.add(mTracks.get(pos));
                }
                // The player list is set to the selection before play is called with the same
                // tracks.
                mBatchPageController.initPlayList(tracks);
                mBatchPageController.play(0, tracks, 1);
                TipToast.makeText(this, "推送成功，开始播放", Toast.LENGTH_SHORT).show();
                // Opens the playing screen, then closes this one.
                PlayingActivity.startSelf(this);
                finish();
            } else {
                ConnectBevaBabyWindow connectBevaBabyWindow = new ConnectBevaBabyWindow(this);
                // The popup is centred over this window's decor view.
                connectBevaBabyWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else {
            TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
        }
    }

}
