/*
 * Shows the home page's recommended sections as a list and turns taps inside them into navigation
 * plus statistics events. onCreateView builds the list view in code, and setData must be called
 * after that, because it attaches a new adapter to that list and keeps the HomePageData used later
 * to resolve clicks. In each section, a tap on a grid item is resolved by list and grid position:
 * sections with recType 1 open an anchor detail page, and every other section opens an album
 * detail page. Grid taps create a controller if none was injected, while the "more" tap does
 * nothing without one.
 */
package com.belnomex.bevatingting.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.HomeContentListAdapter;
import com.belnomex.bevatingting.bean.HomePageData;
import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.utils.LogUtil;
import com.belnomex.bevatingting.view.NestableListView;

import java.util.HashMap;
import java.util.Map;

public class HomeRecommendFragment extends BaseFragment {

	/**
	 * May be null when the fragment was not created through newInstance; grid clicks fill it in
	 * through checkHomePageController.
	 */
	private HomePageController mHomePageController;
	private ListView mListView;
	private HomeContentListAdapter mContentAdapter;
	/**
	 * Kept so click positions from the adapter can be mapped back to the recommended sections and
	 * their items.
	 */
	private HomePageData homePageData;
	
	public static HomeRecommendFragment newInstance(HomePageController controller) {
		HomeRecommendFragment fragment = new HomeRecommendFragment();
		fragment.setHomePageController(controller);
		return fragment;
	}

	public void setHomePageController(HomePageController controller) {
		this.mHomePageController = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is built from the container's context, so the fragment has to be added into a
		// parent view group.
		mListView = new NestableListView(container.getContext());
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_light_gray)));
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.padding_small));
		return mListView;
	}

	@Override
	protected void findViews(View rootV) {
		
	}

	/**
	 * A new adapter is created on each call, so calling this again replaces the whole list
	 * contents; it needs mListView, so it may only run after onCreateView.
	 */
	protected void setData(HomePageData homePageData) {
		this.homePageData = homePageData;
		mContentAdapter = new HomeContentListAdapter();
		mContentAdapter.setData(homePageData.getRecommended());
		mContentAdapter.setOnInnerViewClickListener(mOnInnerViewClickListener);
		mListView.setAdapter(mContentAdapter);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setFocusable(false);
	}
	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void adjustWidgetSize() {
		
	}

	public void checkHomePageController() {
		if(mHomePageController == null){
			mHomePageController = new HomePageController(getActivity());
		}
	}
	
	private HomeContentListAdapter.OnInnerViewClickListener mOnInnerViewClickListener = new HomeContentListAdapter.OnInnerViewClickListener() {

		@Override
		public void onGridItemClick(int listPosition, int gridPosition) {
			checkHomePageController();
			// Both branches read the item at list index listPosition and grid index gridPosition;
			// homePageData must have been set by setData before any click.
			if(homePageData.getRecommended().get(listPosition).recType == 1){
				String anchorId = String.valueOf(homePageData.getRecommended().get(listPosition).list.get(gridPosition).id);
				String anchorName = homePageData.getRecommended().get(listPosition).list.get(gridPosition).name;
				String imageUrl = homePageData.getRecommended().get(listPosition).list.get(gridPosition).picUrl;
				mHomePageController.goStarringAlbumDetailActivity(anchorId,imageUrl,anchorName);
				Map<String,String> map = new HashMap<String,String>();
				map.put("position", String.valueOf(gridPosition));
				map.put("anchor_info_name", anchorName);
				StatisticsUtil.onEvent(getActivity(), "beva2_homepage_anchor", map ,1);
			}else{
				int albumId = homePageData.getRecommended().get(listPosition).list.get(gridPosition).id;
				String desc = homePageData.getRecommended().get(listPosition).list.get(gridPosition).description;
				String albumIcon = homePageData.getRecommended().get(listPosition).list.get(gridPosition).picUrl;
				String albumName = homePageData.getRecommended().get(listPosition).list.get(gridPosition).name;
				LogUtil.d("wl", "-------onGridItemClick--------" + albumId);
				mHomePageController.goAlbumDetailActivity(albumId,desc,albumIcon,albumName);
				Map<String,String> map = new HashMap<String,String>();
				// For listPosition 2 and gridPosition 3, the position value is the section label
				// followed by 2, the playlist separator and 3, and the group value is the section
				// label followed by 2.
				map.put("position", "教育点推荐位" + String.valueOf(listPosition) + "-歌单" + String.valueOf(gridPosition));
				map.put("group_position", "教育点推荐位" + String.valueOf(listPosition));
				StatisticsUtil.onEvent(getActivity(), "beva2_homepage_recomm", map ,1);
			}
		}

		@Override
		public void onMoreClick(int listPosition) {
			if(mHomePageController != null){
				mHomePageController.goAlbumListActivity();
				Map<String, String> mDataStatistics = new HashMap<String, String>();
				mDataStatistics.put("more_anchor", "更多主播");
				StatisticsUtil.onEvent(getActivity(), "beva2_homepage_anchor", mDataStatistics , 1);
			}
		}
	};

}
