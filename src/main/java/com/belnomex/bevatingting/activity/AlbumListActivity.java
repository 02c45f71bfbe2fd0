/*
 * Shows the anchor list as a grid. initWidget shows the loading view, hides the fail view and asks
 * AnchorInfoController for up to 100 anchors. On success each AnchorInfo is turned into a
 * HomePageData.RecData so StarringAlbumGridAdapter can display it, then the adapter and click
 * listener are installed. A tap opens StarringAlbumDetailActivity with the anchor's id, picture
 * URL and name and logs a statistics event. The back button also logs an event before finishing.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.StarringAlbumGridAdapter;
import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.bean.HomePageData;
import com.belnomex.bevatingting.controller.AlbumListPageController;
import com.belnomex.bevatingting.function.AnchorInfoController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.httpsdk.AnchorInfoInterface;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private View mVBack;

	private GridView mGridView;

	private TextView mTvTitle;

	private AlbumListPageController mAlbumListPageController;
	
	private StarringAlbumGridAdapter mStarringAlbumGridAdapter;
	private List<Album> mAlbums;

	public AlbumListActivity() {
		super();
	}

	public static void startSelf(Context context) {
		Intent i = new Intent(context, AlbumListActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_album_list);
	}

	@Override
	protected void findViews() {
		mVBack = findViewById(R.id.rlyt_title_leftBtn);
		mGridView = (GridView) findViewById(R.id.gv_album_content);
		mTvTitle = (TextView) findViewById(R.id.tv_title_titleText);
	}

	@Override
	protected void initWidget() {
		mVBack.setOnClickListener(this);
		mTvTitle.setText("主播列表");
		// The loading view stays up until one of the three callbacks below hides it.
		showLoadingView(true);
		showFailView(false, 0, null, null, null, null);
		AnchorInfoInterface anchorInfoInterface = new AnchorInfoController();
		// Requests at most 100 anchors from offset 0.
		anchorInfoInterface.getMoreAnchor(0, 100, new HttpRequestCallbackListener() {
			
			@Override
			public void onSuccessStr(String result) {
				
			}
			
			@Override
			public void onSuccessObject(Object obj) {
				showLoadingView(false);
				// The reply object is cast directly to a list of AnchorInfo. Until this succeeds
				// the grid has no adapter or click listener, so taps do nothing.
				List<AnchorInfo> anchorInfos = (List<AnchorInfo>)obj;
				List<HomePageData.RecData> recDatas = new ArrayList<HomePageData.RecData>();
				HomePageData homePageData = new HomePageData();
				for (AnchorInfo anchorInfo : anchorInfos) {
					// RecData is an inner class, so it needs an enclosing HomePageData instance.
					// One throwaway instance serves every item.
					HomePageData.RecData recData = homePageData.new RecData(anchorInfo.getPicUrl(), anchorInfo.getName(), anchorInfo.getId(), anchorInfo.getDescription(), "N", "0");
					recDatas.add(recData);
				}
				mStarringAlbumGridAdapter = new StarringAlbumGridAdapter();
				mStarringAlbumGridAdapter.setData(recDatas);
				mGridView.setAdapter(mStarringAlbumGridAdapter);
				mGridView.setOnItemClickListener(mOnAlbumListItemClickListener);
				mAlbumListPageController = new AlbumListPageController(AlbumListActivity.this);
			}
			
			@Override
			public void onFail(String msg) {
				// Failure and error only hide the loading view. The fail view stays hidden and the
				// grid stays empty.
				showLoadingView(false);
			}
			
			@Override
			public void onError() {
				showLoadingView(false);
			}
		});
		
		
	}

	@Override
	protected void adjustWidgetSize() {

	}

	private AdapterView.OnItemClickListener mOnAlbumListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position indexes the adapter's own data, which is the same list built in
			// onSuccessObject.
			List<HomePageData.RecData> recDatas=mStarringAlbumGridAdapter.getData();
			// The numeric id is passed as a string by concatenating it with an empty string.
			StarringAlbumDetailActivity.startSelf(AlbumListActivity.this,""+recDatas.get(position).id,recDatas.get(position).picUrl,recDatas.get(position).name);
			
			HashMap<String,String> map=new HashMap<String,String>();
			// The anchor's name goes into the event alongside a fixed "anchor" label.
			map.put("anchor_info_name",recDatas.get(position).name);//主播
			map.put("anchor_info", "主播");
			StatisticsUtil.onEvent(AlbumListActivity.this,"beva2_anchor_info",map,1);
			
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_title_leftBtn:
			// The back event is logged before finish, so it is recorded on every press of the
			// title's left button.
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("anchor_info_back", "主播返回");//主播-返回按钮
			StatisticsUtil.onEvent(this,"beva2_anchor_info",map,1);
			finish();
			break;
		default:
			break;
		}
	}
}
