/*
 * Builds a batch screen for completed downloads. It reuses RecentPlayBatchActivity's selection
 * list and item click listener but fills the list from getCompleteDownloadTracks. mSelectedItem
 * holds row positions into mTracks. Both delete and add-to-album turn those positions into tracks
 * before acting, and both finish the screen only when something is selected; otherwise they show a
 * toast.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;

import java.util.ArrayList;
import java.util.List;

public class DownloadBatchActivity extends RecentPlayBatchActivity {

	public static void startSelf(Context context) {
		Intent intent = new Intent(context, DownloadBatchActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// Runs after the parent setup, so these buttons stay hidden whatever the parent made
		// visible.
		mVDownload.setVisibility(View.GONE);
		mVShare.setVisibility(View.GONE);
		mVCollect.setVisibility(View.GONE);
		mBatchPageController.bindPlayerService(false);
	}

	@Override
	protected void initListAdapter() {
		mTracks = mBatchPageController.getCompleteDownloadTracks();
		mSelectedItem = new ArrayList<Integer>();
		mAdapter = new SongListAdapter();
		mLvContent.setAdapter(mAdapter);
		mAdapter.setBatchMode(true);
		mAdapter.setSelectedItem(mSelectedItem);
		mAdapter.setData(mTracks);
		mLvContent.setOnItemClickListener(onItemClickListener);
	}
	
	@Override
	protected void onDeleteClick() {
		if (mSelectedItem != null && mSelectedItem.size() > 0) {
			// Positions are mapped to Track objects before any delete, so each position still
			// points at the row the user picked while the deletes run.
			List<Track> tracks = new ArrayList<Track>();
			for (Integer i : mSelectedItem) {
				tracks.add(mTracks.get(i));
			}
			for (Track t : tracks) {
				BTApplication.getDownloadManager().deleteOneInCompleted(t);
			}
			TipToast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onShare() {
		
	}
	
	@Override
	protected void onAddToMyAlbumClick() {
		if (mSelectedItem != null && mSelectedItem.size() > 0) {
			List<Track> tracks = new ArrayList<Track>();
			for (Integer i : mSelectedItem) {
				tracks.add(mTracks.get(i));
			}
			// The controller receives the tracks in selection order, and this screen closes right
			// after the call.
			mBatchPageController.goAddToMyAlbumActivity(tracks);
			finish();
		} else {
			TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
		}
	}
}
