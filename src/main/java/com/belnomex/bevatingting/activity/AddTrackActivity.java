/*
 * Adds single tracks to one album whose id and name arrive as extras. A source panel shows counts
 * for recent plays, favourites and completed downloads, all loaded in initWidget. Picking a source
 * or running a search hides the panel and fills one shared list and adapter, and back returns to
 * the panel. Tapping a track sends a one-element list with mId to addTracksToMyAlbum and shows the
 * result in a TipToastWindow pinned near the top. Network replies come through one shared callback
 * that sorts them by type: song lists go into favourites and search results go into the list.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.AddTrackListAdapter;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bean.SearchResultJson;
import com.belnomex.bevatingting.bean.SonglistJson;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.controller.AddTrackPageController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.TipToastWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddTrackActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	protected View rootV;

	protected AddTrackPageController mAddTrackPageController;

	protected View mVBack;

	protected View mVClose;

	protected TextView mTvTitle;

	/**
	 * Target album id; it is 0 when the extra is missing.
	 */
	protected int mId;

	/**
	 * Used only in the success message; it is turned into an empty string when missing, so the
	 * message never shows "null".
	 */
	protected String mName;

	private EditText mEdtSearch;

	private View mVSearch;

	private TextView mTvSearch;

	private View mVSource;

	private View mVRecent;

	private View mVMyFav;

	private View mVDownload;

	private ListView mLvList;

	private AddTrackListAdapter mAdapter;

	private TextView mTvRecentCount;

	private TextView mTvFavCount;

	private TextView mTvDownloadCount;

	private List<Track> mSearchTracks;

	private List<Track> mDownloadTracks;
	private List<Track> mFavTracks;
	private List<Track> mRecentTracks;

	public AddTrackActivity() {
		super();
	}

	public static void startSelf(Context context, int id, String name) {
		Intent i = new Intent(context, AddTrackActivity.class);
		i.putExtra("id", id);
		i.putExtra("name", name);
		context.startActivity(i);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_add_track);
		mId = getIntent().getIntExtra("id", 0);
		mName = getIntent().getStringExtra("name");
		if (TextUtils.isEmpty(mName))
			mName = "";
	}

	@Override
	protected void findViews() {
		rootV = findViewById(R.id.rlyt_addTrack_root);
		mVBack = findViewById(R.id.rlyt_title_leftBtn);
		mTvTitle = (TextView) findViewById(R.id.tv_title_titleText);
		mVClose = findViewById(R.id.rlyt_title_rightBtn);

		mEdtSearch = (EditText) findViewById(R.id.edt_addTrack_keyword);
		mVSearch = findViewById(R.id.iv_addTrack_search);
		mTvSearch = (TextView) findViewById(R.id.tv_addTrack_search);

		mVRecent = findViewById(R.id.rlyt_addTrack_recent);
		mVMyFav = findViewById(R.id.rlyt_addTrack_collect);
		mVDownload = findViewById(R.id.rlyt_addTrack_download);

		mTvRecentCount = (TextView) findViewById(R.id.tv_addTrack_recentCount);
		mTvFavCount = (TextView) findViewById(R.id.tv_addTrack_collectCount);
		mTvDownloadCount = (TextView) findViewById(R.id.tv_addTrack_downloadCount);

		mVSource = findViewById(R.id.rlyt_addTrack_chooseSource);
		mLvList = (ListView) findViewById(R.id.lv_addTrack_list);
	}

	@Override
	protected void initWidget() {
		// The controller is created lazily. Each init method calls checkAddTrackPageController as
		// well, so any of them works even if called first.
		checkAddTrackPageController();
		mVBack.setOnClickListener(this);
		mTvTitle.setText("添加单曲");
		mVClose.setVisibility(View.VISIBLE);
		((TextView) mVClose.findViewById(R.id.tv_title_rightText)).setText("关闭");
		mVClose.setOnClickListener(this);

		// The starting state is panel shown and list hidden. onBackBtnClick relies on the list's
		// visibility to tell which state it is in.
		mVSource.setVisibility(View.VISIBLE);
		mLvList.setVisibility(View.GONE);

		mAdapter = new AddTrackListAdapter();
		mLvList.setAdapter(mAdapter);
		mLvList.setOnItemClickListener(onItemClickListener);

		// All four lists must exist before the init methods run, because those methods clear them
		// without a null check.
		mRecentTracks = new ArrayList<Track>();
		mFavTracks = new ArrayList<Track>();
		mSearchTracks = new ArrayList<Track>();
		mDownloadTracks = new ArrayList<Track>();

		initRecentList();
		initMyFavList();
		initMyDownloadList();

		mVSearch.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
		mVRecent.setOnClickListener(this);
		mVMyFav.setOnClickListener(this);
		mVDownload.setOnClickListener(this);
	}

	@Override
	protected void adjustWidgetSize() {

	}

	protected void onBackBtnClick() {
		// From any list (search, recent, favourites or downloads), back restores the title and the
		// source panel. From the panel it closes the screen.
		if (mLvList.getVisibility() == View.VISIBLE) {
			mTvTitle.setText("添加单曲");
			mLvList.setVisibility(View.GONE);
			mVSource.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes whichever list was last given to the adapter.
			final Track track = mAdapter.getData().get(position);
			if (track != null) {
				List<Track> tracks = new ArrayList<Track>();
				tracks.add(track);
				long ret = mAddTrackPageController.addTracksToMyAlbum(
						tracks, mId);
				Log.d("test", Constants.StatusBarHeight + "");
				// Only a strictly positive result counts as success here. Zero falls through to
				// "add failed", and -3 means the track is already in the album.
				if (ret > 0) {
					// The window is placed at the left edge, Constants.StatusBarHeight pixels
					// down, so it sits just below the status bar.
					new TipToastWindow(AddTrackActivity.this,"已添加到歌单:"+mName,1).showAtLocation(
							rootV, Gravity.TOP |Gravity.LEFT, 0,Constants.StatusBarHeight);
				} else {
					if (ret == -3) {
						new TipToastWindow(AddTrackActivity.this,"单曲已添加过",2).showAtLocation(
								rootV, Gravity.TOP |Gravity.LEFT, 0,Constants.StatusBarHeight);
					} else {
						new TipToastWindow(AddTrackActivity.this,"添加失败",2).showAtLocation(
								rootV, Gravity.TOP |Gravity.LEFT, 0,Constants.StatusBarHeight);
					}
				}
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The statistics event is sent every time the screen is destroyed, however it was closed.
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("add_track_back", "手机歌单-去添加单曲返回");
		StatisticsUtil.onEvent(this,"beva2_my_playlist",map,1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_title_leftBtn:
			onBackBtnClick();
			break;
		case R.id.rlyt_title_rightBtn:
			finish();
			break;
		case R.id.iv_addTrack_search:
		case R.id.tv_addTrack_search:
			// An empty keyword only shows a prompt, and the panel stays visible.
			if (TextUtils.isEmpty(mEdtSearch.getText())) {
				TipToast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			} else {
				mTvTitle.setText("搜索结果");
				// The list is shown at once but stays empty until the search reply arrives through
				// httpRequestCallbackListener.
				initSearchList();
				mVSource.setVisibility(View.GONE);
				mLvList.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rlyt_addTrack_recent:
			// Each source opens only when its list is non-empty. Otherwise a toast explains that
			// there is nothing there.
			if (mRecentTracks != null && mRecentTracks.size() > 0) {
				mTvTitle.setText("最近播放");
				mAdapter.setData(mRecentTracks);
				mVSource.setVisibility(View.GONE);
				mLvList.setVisibility(View.VISIBLE);
			} else {
				TipToast.makeText(this, "你最近还没有播放单曲", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rlyt_addTrack_collect:
			if (mFavTracks != null && mFavTracks.size() > 0) {
				mTvTitle.setText("我的收藏");
				mAdapter.setData(mFavTracks);
				mVSource.setVisibility(View.GONE);
				mLvList.setVisibility(View.VISIBLE);
			} else {
				TipToast.makeText(this, "你还没有收藏的单曲", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rlyt_addTrack_download: {
			if (mDownloadTracks != null && mDownloadTracks.size() > 0) {
				mTvTitle.setText("我的下载");
				mAdapter.setData(mDownloadTracks);
				mVSource.setVisibility(View.GONE);
				mLvList.setVisibility(View.VISIBLE);
			} else {
				TipToast.makeText(this, "你还没有下载完成的单曲", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}
	}

	public void initRecentList() {
		checkAddTrackPageController();
		mRecentTracks.clear();
		// The label always shows the list size, which is 0 when the controller returns null or
		// nothing.
		List<Track> tracks = mAddTrackPageController.getRecentPlayList();
		if (tracks != null && tracks.size() > 0) {
			mRecentTracks.addAll(tracks);
		}
		mTvRecentCount.setText(mRecentTracks.size() + "");
	}

	/**
	 * The label first shows favourite tracks plus the track counts of all favourite albums. It
	 * also requests up to 100 songs from offset 0 of each album. Each reply is appended to
	 * mFavTracks and resets the label to that list's size. For example, 3 tracks and albums of 10
	 * and 5 show 18, then 13 after the first reply and 18 after the second, if each reply holds
	 * its album's full track list.
	 */
	public void initMyFavList() {
		checkAddTrackPageController();
		mFavTracks.clear();
		List<Track> tracks = mAddTrackPageController.getFavPlaylist();
		if (tracks != null)
			mFavTracks.addAll(tracks);
		int trackSize = 0;
		List<Album> albums = mAddTrackPageController.getFavAlbumlist();
		if (albums != null && albums.size() > 0) {
			for (Album album : albums) {
				mAddTrackPageController.getSongLists(album.getId(), 0, 100,
						httpRequestCallbackListener);
				trackSize += album.getTrackNum();
			}
		}
		mTvFavCount.setText((mFavTracks.size() + trackSize) + "");
	}

	public void initMyDownloadList() {
		checkAddTrackPageController();
		mDownloadTracks.clear();
		// Only jobs the download manager reports as completed are offered.
		List<Track> tracks = BTApplication.getDownloadManager()
				.getCompletedJobs();
		if (tracks != null)
			mDownloadTracks.addAll(tracks);
		mTvDownloadCount.setText(mDownloadTracks.size() + "");
	}

	public void initSearchList() {
		checkAddTrackPageController();
		// The old results are cleared and the empty list is bound before the request, so stale
		// results never show under the new title. The request asks for at most 100 results from
		// offset 0.
		mSearchTracks.clear();
		mAdapter.setData(mSearchTracks);
		mAddTrackPageController.searchByKeyword(mEdtSearch.getText().toString(),
				0, 100, false, httpRequestCallbackListener);
	}

	/**
	 * One listener serves both the favourite-album and search requests. The string, failure and
	 * error callbacks do nothing, so a failed request leaves the list and count as they were.
	 */
	private HttpRequestCallbackListener httpRequestCallbackListener = new HttpRequestCallbackListener() {

		@Override
		public void onSuccessStr(String result) {
		}

		@Override
		public void onSuccessObject(Object obj) {
			// Replies are routed by their class. An object of any other type is ignored.
			if (SonglistJson.class.isInstance(obj)) {
				// The count is reset to the size of the list alone, which replaces the album
				// totals added in initMyFavList.
				mFavTracks.addAll(((SonglistJson) obj).getTracks());
				mTvFavCount.setText(mFavTracks.size() + "");
			} else if (SearchResultJson.class.isInstance(obj)) {
				mSearchTracks.addAll(((SearchResultJson) obj).getTracks());
				mAdapter.setData(mSearchTracks);
			}
		}

		@Override
		public void onFail(String msg) {

		}

		@Override
		public void onError() {

		}
	};

	private void checkAddTrackPageController() {
		if (mAddTrackPageController == null) {
			mAddTrackPageController = new AddTrackPageController(this);
		}
	}
	
	/**
	 * Back goes through onBackBtnClick and is consumed. Every other key, such as volume, gets the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackBtnClick();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
