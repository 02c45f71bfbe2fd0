/*
 * Shows the download queue as a multi-select list and lets the user delete the chosen jobs or send
 * their tracks to play, reusing the batch screen it extends. initListAdapter copies the queued
 * jobs into mJobs, and every action afterwards reads selections as row positions in that copy
 * through the shared mSelectedItem list. The adapter holds the same list to draw check marks. Item
 * clicks toggle a position, and select-all and deselect-all rebuild the list. Delete and a
 * connected push close the screen once they have acted.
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
import com.belnomex.bevatingting.adapter.DownloadingSongListAdapter;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理管理页批量主页
 */
public class DownloadingBatchActivity extends RecentPlayBatchActivity {
    /**
     * This activity's own copy of the queued jobs, so positions stored in mSelectedItem keep
     * pointing at the same rows even as jobs leave the manager's queue.
     */
    protected List<DownloadJob> mJobs;
    protected DownloadingSongListAdapter mAdapter;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DownloadingBatchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // Hides five bottom-bar buttons that the parent layout provides; delete is not among them.
        mVDownload.setVisibility(View.GONE);
        mVShare.setVisibility(View.GONE);
        mVCollect.setVisibility(View.GONE);
        mVAddToMyAlbum.setVisibility(View.GONE);
        mVPush.setVisibility(View.GONE);

        // Binds the player service through the shared controller, passing false; onPushClick later
        // uses this controller for initPlayList and play.
        mBatchPageController.bindPlayerService(false);
    }

    @Override
    protected void initListAdapter() {
        List<DownloadJob> jobs = BTApplication.getDownloadManager().getQueuedJobs();
        // A new list filled element by element, so later removals from the manager's queue neither
        // shift nor shrink mJobs.
        mJobs = new ArrayList<DownloadJob>();
        for (int i = 0; i < jobs.size(); i++) {
            mJobs.add(jobs.get(i));
        }

        // A fresh selection list is created on each call, and the adapter keeps a reference to
        // this same list.
        mSelectedItem = new ArrayList<Integer>();
        mAdapter = new DownloadingSongListAdapter();
        mLvContent.setAdapter(mAdapter);
        mAdapter.setBatchMode(true);
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.setData(mJobs);
        mLvContent.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Boxing to Integer makes remove below pick List.remove(Object) and drop the value; with
        // an int, position 3 in the list [1, 3] would be read as index 3 and throw instead of
        // removing 3.
        Integer pos = position;
        ImageView iv = (ImageView) view.findViewById(R.id.iv_item_batch);
        if (mSelectedItem.contains(pos)) {
            iv.setImageResource(R.mipmap.ic_item_unselected);
            mSelectedItem.remove(pos);
        } else {
            iv.setImageResource(R.mipmap.ic_item_selected);
            mSelectedItem.add(pos);
        }

        // The bottom bar turns white while at least one row is selected and reverts when the last
        // one is cleared.
        if (mSelectedItem.size() > 0) {
            setBottomBarWhiteBg(true);
        } else {
            setBottomBarWhiteBg(false);
        }

        mAdapter.setSelectedItem(mSelectedItem);
    }

    @Override
    protected void onSelectAllClick() {
        mSelectedItem.clear();
        int items = mJobs.size();
        // Positions 0 to size-1 are added in order, so 3 jobs give [0, 1, 2]; notifyDataSetChanged
        // then redraws every row's check mark.
        for (int i = 0; i < items; i++) {
            Integer pos = i;
            mSelectedItem.add(pos);
        }
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDeselectAllClick() {
        mSelectedItem.clear();
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDeleteClick() {
        if (mSelectedItem == null || mSelectedItem.size() <= 0) {
            TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
            return;
        }
        // Jobs are resolved from mJobs before any delete runs, so each selected position maps to
        // the job shown at that row.
        List<DownloadJob> jobs = new ArrayList<DownloadJob>();
        for (Integer i : mSelectedItem) {
            jobs.add(mJobs.get(i));
        }
        for (DownloadJob job : jobs) {
            BTApplication.getDownloadManager().deleteOneInQueued(job);
        }
        TipToast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        // The screen closes right after deleting, and mJobs and mSelectedItem are not updated
        // first.
        finish();
    }

    @Override
    protected void onCollect() {
    }

    @Override
    protected void onShare() {
    }

    @Override
    protected void onDownloadClick() {
        finish();
    }

    @Override
    protected void onAddToMyAlbumClick() {
        if (mSelectedItem == null || mSelectedItem.size() <= 0) {
            TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
            return;
        }
        // Selected positions are looked up in the inherited mTracks list and handed to the
        // controller before the screen closes.
        List<Track> tracks = new ArrayList<Track>();
        for (Integer i : mSelectedItem) {
            tracks.add(mTracks.get(i));
        }
        mBatchPageController.goAddToMyAlbumActivity(tracks);
        finish();
    }

    @Override
    protected void onPushClick() {
        if (mSelectedItem == null || mSelectedItem.size() <= 0) {
            TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
            return;
        }
        // Tracks are sent to play only while the Bluetooth connection is up; otherwise a connect
        // popup appears at the bottom-left of the window and the screen stays open.
        if (BlueToothConectUtil.getConnectState()) {
            List<Track> tracks = new ArrayList<Track>();
            for (Integer i : mSelectedItem) {
                // Tracks keep the order in which positions were selected, not list order: tapping
                // row 2 and then row 0 gives [track of row 2, track of row 0].
                tracks.add(mJobs.get(i).getTrack());
            }
            mBatchPageController.initPlayList(tracks);
            mBatchPageController.play(0, tracks, 1);
            finish();
        } else {
            ConnectBevaBabyWindow connectBevaBabyWindow = new ConnectBevaBabyWindow(this);
            connectBevaBabyWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        }
    }
}
