/*
 * Lets the user choose one of their own albums to receive a list of tracks, or create a new album
 * on the spot. startSelf puts the tracks in a static field and can pass the source album's name as
 * an extra. initWidget builds the controller and adapter on the views bound in findViews, then
 * calls loadListData, which shows either the album list or the create form depending on whether
 * any albums exist. Tapping an album hands the static tracks and that album's id to
 * AddTrackPageController.addTracksToMyAlbum.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.MyAlbumlistAdapter;
import com.belnomex.bevatingting.controller.AddTrackPageController;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;

import java.util.List;

public class AddToMyAlbumActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	protected View mVBack;

	protected View mVCreate;

	protected TextView mTvTitle;

	protected ListView mLvContent;

	protected View mVCreateContent;

	protected EditText mEdtName;

	protected TextView mTvCreate;

	private MyAlbumlistAdapter mAdapter;

	private List<Album> mAlbums;

	/**
	 * Static, so it is shared by every instance and outlives the launching screen. Each startSelf
	 * call overwrites it, so the most recent caller's tracks are the ones added.
	 */
	private static List<Track> mTracks;

	/**
	 * Name of the album the tracks came from. It is null when the two-argument startSelf was used,
	 * and in that case no album is refused.
	 */
	private String mMyAlbumName;

	protected int id;
	protected AddTrackPageController mAddTrackPageController;

	public AddToMyAlbumActivity() {

	}

	public static void startSelf(Context context, List<Track> tracks) {
		Intent i = new Intent(context, AddToMyAlbumActivity.class);
		// The tracks are handed over through the static field rather than the intent, so they
		// never need to be put into the extras.
		AddToMyAlbumActivity.mTracks = tracks;
		context.startActivity(i);
	}

	public static void startSelf(Context context, List<Track> tracks, String myAlbumName) {
		Intent i = new Intent(context, AddToMyAlbumActivity.class);
		AddToMyAlbumActivity.mTracks = tracks;
		i.putExtra("MyAlbumName", myAlbumName);
		context.startActivity(i);
	}

	@Override
	protected void setContentView() {
		// Read here so the name is known before any list item can be clicked.
		mMyAlbumName = getIntent().getStringExtra("MyAlbumName");
		setContentView(R.layout.activity_add_to_my_album);
	}

	@Override
	protected void findViews() {
		mVBack = findViewById(R.id.rlyt_title_leftBtn);
		mVCreate = findViewById(R.id.rlyt_title_rightBtn);
		mTvTitle = (TextView) findViewById(R.id.tv_title_titleText);
		mLvContent = (ListView) findViewById(R.id.lv_addToMyAlbum_content);
		mVCreateContent = findViewById(R.id.rlyt_addToMyAlbum_create);
		mEdtName = (EditText) findViewById(R.id.edt_addToMyAlbum_name);
		mTvCreate = (TextView) findViewById(R.id.tv_addToMyAlbum_create);
	}

	@Override
	protected void initWidget() {
		// The controller must exist before loadListData below asks it for albums.
		mAddTrackPageController = new AddTrackPageController(this);
		mVCreate.setVisibility(View.VISIBLE);
		mVBack.setOnClickListener(this);
		mVCreate.setOnClickListener(this);
		mTvCreate.setOnClickListener(this);
		mAdapter = new MyAlbumlistAdapter();
		mLvContent.setAdapter(mAdapter);
		mLvContent.setOnItemClickListener(onItemClickListener);
		loadListData();

		// Hides the back arrow so the left button shows only the text "Cancel". The right button
		// reads "Create playlist" and the title "Add to my playlist".
		mVBack.findViewById(R.id.iv_title_lfetBtn).setVisibility(View.GONE);
		((TextView) mVBack.findViewById(R.id.tv_title_leftBtn)).setText("取消");
		((TextView) mVCreate.findViewById(R.id.tv_title_rightText)).setText("创建歌单");
		mTvTitle.setText("添加到我的歌单");
	}

	@Override
	protected void adjustWidgetSize() {

	}

	/**
	 * With no albums (null or empty), the list and the create button are hidden and only the
	 * create form shows, so creating is the only way forward. With albums, the list shows and the
	 * create form is hidden.
	 */
	private void loadListData() {
		mAlbums = mAddTrackPageController.getMyAlbumList();
		if (mAlbums != null && mAlbums.size() > 0) {
			mVCreateContent.setVisibility(View.GONE);
			mLvContent.setVisibility(View.VISIBLE);
			mVCreate.setVisibility(View.VISIBLE);
			mAdapter.setData(mAlbums);
		} else {
			mLvContent.setVisibility(View.GONE);
			mVCreateContent.setVisibility(View.VISIBLE);
			mVCreate.setVisibility(View.GONE);
		}
	}

	protected void onBackBtnClick() {
		// While the create form is open, back reloads the list instead of closing. With no albums,
		// loadListData just shows the form again.
		if (mVCreateContent.getVisibility() == View.VISIBLE) {
			loadListData();
		} else {
			finish();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Picking the album the tracks came from only shows "already added" and leaves the
			// screen open.
			if (mMyAlbumName != null && mMyAlbumName.equals(mAlbums.get(position).getName())) {
				TipToast.makeText(AddToMyAlbumActivity.this, "歌单已添加过", Toast.LENGTH_SHORT).show();
			} else {
				long ret = mAddTrackPageController.addTracksToMyAlbum(
						mTracks, mAlbums.get(position).getId());
				// Zero or more counts as success. -3 means the tracks were already in the album,
				// and both cases close the screen. Any other negative result shows nothing and
				// keeps the screen open.
				if (ret >= 0) {
					TipToast.makeText(AddToMyAlbumActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (ret == -3) {
					TipToast.makeText(AddToMyAlbumActivity.this, "该歌单已添加过了", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_title_leftBtn:
			finish();
			break;
		case R.id.tv_addToMyAlbum_create: {
			String name = mEdtName.getText().toString();
			// The typed name goes to the controller together with the title view. Only a true
			// result reloads the list.
			if (mAddTrackPageController.createAlbum(name, mTvTitle)) {
				loadListData();
				mVCreate.setVisibility(View.VISIBLE);
			}
		}
			break;

		case R.id.rlyt_title_rightBtn:
			// Swaps the album list for the create form and hides the create button while the form
			// is up.
			mLvContent.setVisibility(View.GONE);
			mVCreateContent.setVisibility(View.VISIBLE);
			mVCreate.setVisibility(View.GONE);
			break;
		}
	}

}
