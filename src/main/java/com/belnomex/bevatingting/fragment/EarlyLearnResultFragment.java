/*
 * Shows recommended content for the tags and age range stored by the filter page. initData reads
 * the stored tags; with none it returns to the filter page, otherwise it requests content by tag
 * ids and the stored age range, and the callback fills the adapter. The fragment reloads when it
 * becomes visible while homeRecommends is null or needToUpdate is set, and failures set
 * needToUpdate and show a fail view with retry. Grid taps open either an anchor album or an album
 * detail, depending on the row's recType.
 */
package com.belnomex.bevatingting.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.activity.MyDownloadActivity;
import com.belnomex.bevatingting.adapter.HomeContentListAdapter;
import com.belnomex.bevatingting.bean.Ability;
import com.belnomex.bevatingting.bean.HomePageData;
import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.function.EarlyEducationController;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.utils.LogUtil;
import com.belnomex.bevatingting.utils.NetUtil;
import com.belnomex.bevatingting.view.TipToast;

import java.util.ArrayList;
import java.util.List;

/**
 *<br>功能简述:
 *<br>功能详述:主页/早教/筛选结果
 */
public class EarlyLearnResultFragment extends BaseFragment{

	private ListView mListView;
	private HomePageController mHomePageController;
	private List<Ability> mChooseAbilities;

	//列表适配器及其数据
	private HomeContentListAdapter mContentAdapter;
	/**
	 * Holds the rows from the last successful request; null means nothing is loaded yet, which
	 * makes onStart or onHiddenChanged call initData.
	 */
	private List<HomePageData.Recommended> homeRecommends;

	/**
	 * 是否需要重新加载数据；
	 * 加载失败时置为true，也可由外部设置；
	 */
	private boolean needToUpdate;

	public void setNeedToUpdate(boolean needToUpdate) {
		this.needToUpdate = needToUpdate;
	}

	//***************************	定义	***************************

	/**
	 * 筛选结果数据的请求回调
	 */
	private HttpRequestCallbackListener httpRequestCallbackListener = new HttpRequestCallbackListener() {

		@Override
		public void onSuccessStr(String result) {
			//这里不需要此回调
		}

		@Override
		public void onSuccessObject(Object obj) {
			// A null result leaves the loading view shown and needToUpdate unchanged.
			if(obj != null){
				homeRecommends = (List<HomePageData.Recommended>) obj;
				mContentAdapter.setData(homeRecommends);
				mHomePageController.showLoadingView(false);
				needToUpdate = false;
			}
		}

		@Override
		public void onFail(String msg) {
			mHomePageController.showLoadingView(false);
			showErrorView();
			// The flag makes the next onHiddenChanged(false) reload, even though homeRecommends
			// may still hold older rows.
			needToUpdate = true;
		}

		@Override
		public void onError() {
			mHomePageController.showLoadingView(false);
			showErrorView();
			needToUpdate = true;
		}
	};

	public static EarlyLearnResultFragment newInstance(HomePageController controller){
		EarlyLearnResultFragment fragment = new EarlyLearnResultFragment();
		fragment.setHomePageController(controller);
		return fragment;
	}

	public void setHomePageController(HomePageController controller){
		this.mHomePageController = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The ListView built in code is the whole fragment view, so findViews and initViews have
		// nothing to do; this reads the context from container, so it needs a non-null container.
		mListView = new ListView(container.getContext());
		//初始化列表分隔线，高度与颜色
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_light_gray)));
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.padding_small));

		mContentAdapter = new HomeContentListAdapter();
		mListView.setAdapter(mContentAdapter);

		mContentAdapter.setOnInnerViewClickListener(mOnInnerViewClickListener);
		return mListView;
	}

	@Override
	protected void findViews(View rootV) {
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The data and the flag are cleared before initData, so a second show does not reload
		// again unless a failure sets the flag.
		if((homeRecommends == null || needToUpdate)&&!hidden){
			homeRecommends = null;
			needToUpdate = false;
			initData();
		}
		if(!hidden){
			mHomePageController.showRightTextBtn();
		}else{
			mHomePageController.hideRightTextBtn();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart checks only homeRecommends, not needToUpdate.
		if(homeRecommends == null && !isHidden()){
			initData();
		}
		if(!isHidden()){
			mHomePageController.showRightTextBtn();
		}
	}

	@Override
	protected void adjustWidgetSize() {

	}

	private void initData(){
		//************ 获取数据 *************
		EarlyEducationController earlyEducationController = new EarlyEducationController();

		mHomePageController.showLoadingView(true);
		mHomePageController.showFailView(false, 0, null, null,null,null);
		//已选择标签对象
		mChooseAbilities = earlyEducationController.getChooseAbilitys(getActivity());
		// When no tags are stored, the user is sent back to the filter page instead of making a
		// request.
		if(mChooseAbilities == null
				|| mChooseAbilities.size() <= 0){
			mHomePageController.goEarlyLearnFilterPage();
		}else{
			// Only ids are sent, in stored order; the clear item is never stored because
			// persistAbilities skips negative ids.
			List<Integer> abilities = new ArrayList<Integer>();

			for(Ability ability : mChooseAbilities){
				abilities.add(ability.getId());
			}
			int[] dstAge = earlyEducationController.getFilterAge();

			// Indexes 0 and 1 are read directly, so the stored age array needs at least two
			// values.
			earlyEducationController.getAbilityDataByIds(abilities, dstAge[0], dstAge[1], httpRequestCallbackListener);
		}
	}

	public void showErrorView(){
		mHomePageController.showFailView(true, R.mipmap.ic_my_album_beva, "糟糕！\n数据加载失败，\n请检查网络是否连接！", "重新加载", "我的下载",
				new BaseFragmentActivity.OnFailViewBtnClickListener() {

					@Override
					public void onBtn1Click() {
						if(NetUtil.isNetworkConnected())
							initData();
						else
							TipToast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onBtn2Click() {
						MyDownloadActivity.startSelf(getActivity());
					}
				});
	}

	//***************************	定义	***************************


	/**
	 *功能：处理点击事件:跳转至主播专辑|相册详情|更多
	 */
	private HomeContentListAdapter.OnInnerViewClickListener mOnInnerViewClickListener = new HomeContentListAdapter.OnInnerViewClickListener() {

		//GridView.ITEM点击
		@Override
		public void onGridItemClick(int row, int col) {
			// row indexes homeRecommends and col indexes that row's list; recType 1 opens the
			// anchor album, and any other value opens album detail.
			if (homeRecommends.get(row).recType == 1) {
				//点击进入主播专辑详情页面
				String anchorId=String.valueOf(homeRecommends.get(row).list.get(col).id);
				String name=homeRecommends.get(row).list.get(col).name;
				String picUrl=homeRecommends.get(row).list.get(col).picUrl;
				mHomePageController.goStarringAlbumDetailActivity(anchorId,picUrl,name);
			}else {

				//点击进入相册详情页面
				int plistId = homeRecommends.get(row).list.get(col).id;
				String description = homeRecommends.get(row).list.get(col).description;
				String albumIcon = homeRecommends.get(row).list.get(col).picUrl;
				String albumName = homeRecommends.get(row).list.get(col).name;
				LogUtil.d("wl", "-------onGridItemClick--------" + plistId);
				mHomePageController.goAlbumDetailActivity(plistId, description, albumIcon, albumName);
			}
		}

		//更多按钮点击
		@Override
		public void onMoreClick(int row) {
			//转至相簿列表界面
			if(mHomePageController != null) {
				mHomePageController.goAlbumListActivity();
			}
		}
	};

}
