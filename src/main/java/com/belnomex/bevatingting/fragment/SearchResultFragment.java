/*
 * Runs a keyword search when its views are set up and shows the result in a tabbed pager whose
 * pages are built by SearchResultPagerAdapter. The loading and failure views are driven through
 * the shared SearchPageController: loading is shown and any failure view is cleared before the
 * request, and loading is hidden on every callback except onSuccessStr. A null result, or one with
 * neither albums nor tracks, gets the same no-result view as a failed or erroring request.
 * super.initViews runs after the pager has its adapter so the tab strip can bind to it.
 */
package com.belnomex.bevatingting.fragment;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.SearchResultPagerAdapter;
import com.belnomex.bevatingting.bean.SearchResultJson;
import com.belnomex.bevatingting.controller.SearchPageController;
import com.belnomex.bevatingting.function.SearchController;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.utils.LogUtil;

public class SearchResultFragment extends SlidingTabPagerFragment {

	private SearchPageController mSearchController;

	public static SearchResultFragment newInstance(SearchPageController searchController) {
		SearchResultFragment fragment = new SearchResultFragment();
		fragment.setSearchController(searchController);
		return fragment;
	}

	public void setSearchController(SearchPageController searchController) {
		mSearchController = searchController;
	}

	@Override
	protected void initViews() {

		// The pager must have an adapter before super.initViews calls setViewPager on the tab
		// strip, which throws IllegalStateException for a pager without one.
		mAdapter = new SearchResultPagerAdapter(mFragmentManager,mSearchController);
		mViewPager.setAdapter(mAdapter);
		if (mSearchController == null) {
			// Re-created by the system without a controller: the host replaces this page with its
			// own, so nothing is searched here.
			super.initViews();
			return;
		}

		// 显示正在加载的View
		mSearchController.showLoadingView(true);
		// Clears any failure view left from an earlier search before the new request starts.
		mSearchController.showFailView(false, 0, null, null, null, null);
		// 进行搜索
		SearchController searchController = new SearchController();
		// The keyword comes from the controller, so it must be set before this page is built.
		searchController.searchByKeyword(mSearchController.getKeyword(), 0, 20, true,
				new HttpRequestCallbackListener() {

					@Override
					public void onSuccessStr(String result) {
					}

					@Override
					public void onSuccessObject(Object obj) {
						// The pages show the result as soon as they exist. A result with neither
						// albums nor tracks gets the no-result view.
						SearchResultJson resultJson = (SearchResultJson) obj;
						if (null != resultJson) {
							((SearchResultPagerAdapter) mAdapter).setData(resultJson);
						}
						LogUtil.d("wl", "----------搜索2-------");
						
						// For example, empty plists and null tracks give the no-result view, while
						// a single track with no albums shows the results.
						if (null==resultJson||(isEmpty(resultJson.getPlists())&&isEmpty(resultJson.getTracks()))) {
							mSearchController.showFailView(true, R.mipmap.ic_search_noresult,
									"啊噢~没有搜到任何相关内容\n可以去看看热门搜索哟", null, null, null);
						}
						// 隐藏加载视图
						mSearchController.showLoadingView(false);
					}

					@Override
					public void onFail(String msg) {
						// 隐藏加载视图
						mSearchController.showLoadingView(false);
						// Failure shows the same view and message as an empty result.
						mSearchController.showFailView(true, R.mipmap.ic_search_noresult,
								"啊噢~没有搜到任何相关内容\n可以去看看热门搜索哟", null, null, null);
					}

					@Override
					public void onError() {
						// 隐藏加载视图
						mSearchController.showLoadingView(false);
						mSearchController.showFailView(true, R.mipmap.ic_search_noresult,
								"啊噢~没有搜到任何相关内容\n可以去看看热门搜索哟", null, null, null);
					}
				});

		super.initViews();
	}


	/**
	 * Null and size zero count the same, so a missing list is treated as no results.
	 */
	private static boolean isEmpty(java.util.List<?> list) {
		return null == list || list.size() <= 0;
	}
}
