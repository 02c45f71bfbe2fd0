/*
 * Lets the user name and save a new phone playlist. Saving passes the typed name and the title bar
 * view to the controller. On success, the screen looks up the new album by name to open its detail
 * screen, then finishes. The statistics event for leaving this page is sent from onDestroy, so it
 * fires however the screen closes.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.CreateMyAlbumPageController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.media.Album;

import java.util.HashMap;
import java.util.List;

public class CreateMyAlbumActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	protected CreateMyAlbumPageController mCreateMyAlbumPageController;
	private View mVTitleLay;
	private View mVRightBtn;
	private View mVBack;
	private TextView mTvRightBtnText;
	private TextView mTvTitle;
	private EditText mEdtName;

	/**
	 * Holds the last createAlbum result; it is read only right after being set.
	 */
	private boolean isSucceed;

	public static void startSelf(Context context) {
		Intent intent = new Intent(context, CreateMyAlbumActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_create_my_album);
	}

	@Override
	protected void findViews() {
		mVTitleLay = findViewById(R.id.include_title_bar);
		mVRightBtn = findViewById(R.id.rlyt_title_rightBtn);
		mVBack = findViewById(R.id.rlyt_title_leftBtn);
		mTvRightBtnText = (TextView) findViewById(R.id.tv_title_rightText);
		mTvTitle = (TextView) findViewById(R.id.tv_title_titleText);
		mEdtName = (EditText) findViewById(R.id.edt_createMyAlbum_name);
	}

	@Override
	protected void initWidget() {
		mCreateMyAlbumPageController = new CreateMyAlbumPageController(this);
		mTvTitle.setText("创建歌单");
		mTvRightBtnText.setText("保存");

		mVRightBtn.setVisibility(View.VISIBLE);
		mVRightBtn.setOnClickListener(this);
		mVBack.setOnClickListener(this);
	}

	@Override
	protected void adjustWidgetSize() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_title_rightBtn:
			String albumName = mEdtName.getText().toString();
			// On a false result the screen stays open with the typed name still in place.
			isSucceed = mCreateMyAlbumPageController.createAlbum(albumName,
					mVTitleLay);
			if (isSucceed) {
				List<Album> albumList = mCreateMyAlbumPageController
						.getMyAlbumList();
				if (null != albumList) {
					// Matches by exact name and opens only the first match. If nothing matches or
					// the list is null, the screen still finishes without opening a detail page.
					for (Album album : albumList) {
						if (albumName.equals(album.getName())) {
							MyAlbumDetailActivity.startSelf(this, album.getId(),
									albumName);
							break;
						}
					}
				}
				finish();
			}
			break;
		case R.id.rlyt_title_leftBtn:
			// Hides the keyboard attached to the name field before the activity finishes.
			hideSoftInput(mEdtName);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HashMap<String, String> map = new HashMap<String, String>();
    	map.put("exit_create_my_playlist", "手机歌单-创建歌单返回");
    	StatisticsUtil.onEvent(this,"beva2_my_playlist",map,1);
	}

}
