/*
 * Provides a shared batch-management screen: a title bar with back and a select-all toggle, a
 * list, and a bottom bar of action buttons. One click handler routes every button to abstract
 * hooks that each concrete screen fills in. initWidget uses the views looked up in findViews,
 * builds the BatchPageController, and only then calls initListAdapter. The bottom bar slides up
 * into place each time the activity starts.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.BatchPageController;
import com.belnomex.bevatingting.function.StatisticsUtil;

import java.util.HashMap;

public abstract class BatchActivity extends BaseFragmentActivity implements View.OnClickListener {

	protected View mVBack;
	protected TextView mTvTitle;
	protected View mVSelectAll;
	protected TextView mTvSelectAll;
	protected ListView mLvContent;

	protected View mVBottomBar;
	protected View mVDelete;
	protected View mVDownload;
	protected View mVAddToMyAlbum;
	protected View mVPush;
	protected View mVCollect;
	protected View mVShare;

	/**
	 * Created in initWidget before initListAdapter runs, so subclasses can use it to load tracks
	 * for the adapter and to carry out the bottom-bar actions.
	 */
	protected BatchPageController mBatchPageController;

	public static void startSelf(Context context) {
		Intent intent = new Intent(context, BatchActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_batch);
	}

	@Override
	protected void findViews() {
		mVBack = findViewById(R.id.rlyt_title_leftBtn);
		mTvTitle = (TextView) findViewById(R.id.tv_title_titleText);
		mVSelectAll = findViewById(R.id.rlyt_title_rightBtn);
		mTvSelectAll = (TextView) findViewById(R.id.tv_title_rightText);
		mLvContent = (ListView) findViewById(R.id.lv_batch_content);
		
		mVBottomBar = findViewById(R.id.llyt_batch_bottomBar);
		mVDelete = findViewById(R.id.rlyt_batch_delete);
		mVDownload = findViewById(R.id.rlyt_batch_down);
		mVAddToMyAlbum = findViewById(R.id.rlyt_batch_addToMyAlbum);
		mVPush = findViewById(R.id.rlyt_batch_push);
		mVCollect = findViewById(R.id.rlyt_batch_collect);
		mVShare = findViewById(R.id.rlyt_batch_share);
	}

	@Override
	protected void initWidget() {
		// Must exist before initListAdapter at the end of this method, because subclasses read
		// their track list from the controller there.
		mBatchPageController = new BatchPageController(this);
		
		mTvTitle.setText("批量管理");
		mTvSelectAll.setText("全选");
		mVSelectAll.setVisibility(View.VISIBLE);
		
		mVBack.setOnClickListener(this);
		mVSelectAll.setOnClickListener(this);
		mVDelete.setOnClickListener(this);
		mVDownload.setOnClickListener(this);
		mVAddToMyAlbum.setOnClickListener(this);
		mVPush.setOnClickListener(this);
		mVCollect.setOnClickListener(this);
		mVShare.setOnClickListener(this);
		
		initListAdapter();
	}

	@Override
	protected void adjustWidgetSize() {

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the bar slides in again whenever the screen comes back to the
		// foreground, not only on first launch.
		mVBottomBar.startAnimation(getInAnimation());
	}
	
	public Animation getInAnimation(){
		// The Y delta goes from 1f to 0 relative to the bar's own height: the bar starts one full
		// height below its resting place and moves up to it over 800 ms. X stays at 0 throughout.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(800);
		return translateAnimation;
	}

	protected void onBackBtnClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// After the hook runs, push and add-to-album also log a statistics event under the same
		// event id; only the performence value tells them apart.
		switch (v.getId()) {
		case R.id.rlyt_batch_down:
			onDownloadClick();
			break;
		case R.id.rlyt_batch_delete:
			onDeleteClick();
			break;
		case R.id.rlyt_batch_collect:
			onCollect();
			break;
		case R.id.rlyt_batch_share:
			onShare();
			break;
		case R.id.rlyt_batch_push:
			onPushClick();
			HashMap<String ,String> mapPush = new HashMap<String, String>();
			mapPush.put("performence", "批量管理-推送");
			StatisticsUtil.onEvent(this,"beva2_side_guide",mapPush,1);
			break;
		case R.id.rlyt_title_leftBtn:
			onBackBtnClick();
			break;
		case R.id.rlyt_batch_addToMyAlbum:
			onAddToMyAlbumClick();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("performence", "批量管理-添加到");
			StatisticsUtil.onEvent(this, "beva2_side_guide", map, 1);
			break;
		case R.id.rlyt_title_rightBtn:
			// The label text is the toggle state itself. While it reads 全选, a tap switches it to
			// 全不选 and selects all; the next tap reverses this. Changing either string here or in
			// initWidget breaks the toggle.
			if (mTvSelectAll.getText().equals("全选")) {
				mTvSelectAll.setText("全不选");
				onSelectAllClick();
			} else {
				mTvSelectAll.setText("全选");
				onDeselectAllClick();
			}
			break;
		}
	}
	
	/**
	 * true gives a white bottom bar; false gives a light grey one.
	 */
	public void setBottomBarWhiteBg(boolean set){
		if(set){
			mVBottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			mVBottomBar.setBackgroundColor(Color.parseColor("#f1f1f1"));
		}
	}

	/**
	 * Each concrete batch screen implements these hooks. The select and deselect hooks run after
	 * the label has already flipped.
	 */
	protected abstract void onSelectAllClick();
	protected abstract void onDeselectAllClick();
	protected abstract void onDownloadClick();
	protected abstract void onAddToMyAlbumClick();
	protected abstract void onDeleteClick();
	protected abstract void onShare();
	protected abstract void onCollect();
	protected abstract void onPushClick();
	protected abstract void initListAdapter();

}
