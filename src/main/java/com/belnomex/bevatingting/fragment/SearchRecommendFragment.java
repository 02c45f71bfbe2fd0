/*
 * Asks the server once for hot keywords and categories, then builds the page from the answer.
 * Categories go into a grid through SearchCategoryGridAdapter, and each hot keyword becomes a
 * TextView added to the FlowLayout. A tap on either one opens QuickSearchResultActivity with a
 * title and a tagId and logs a "beva2_search" statistics event with the name and position. Only
 * onSuccessObject acts, so a failed or erroring request leaves the page empty. searchCues is read
 * again at tap time by the listeners, so they always use the latest answer.
 */
package com.belnomex.bevatingting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.QuickSearchResultActivity;
import com.belnomex.bevatingting.adapter.SearchCategoryGridAdapter;
import com.belnomex.bevatingting.bean.SearchCues;
import com.belnomex.bevatingting.controller.SearchPageController;
import com.belnomex.bevatingting.function.SearchController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.SearchInterface;
import com.belnomex.bevatingting.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索页面热门搜索
 */
public class SearchRecommendFragment extends BaseFragment implements View.OnClickListener {

	private SearchPageController mSearchController;

	private FlowLayout mFlowHot;
	private GridView mGvCategory;
	private SearchCategoryGridAdapter adapter;

	private SearchCues searchCues;

	private List<String> strs = new ArrayList<String>();

	public static SearchRecommendFragment newInstance(SearchPageController searchController) {
		SearchRecommendFragment fragment = new SearchRecommendFragment();
		fragment.setSearchController(searchController);
		return fragment;
	}

	public void setSearchController(SearchPageController searchController) {
		mSearchController = searchController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_recommend, null);
	}

	@Override
	protected void findViews(View rootV) {
		mFlowHot = (FlowLayout) rootV.findViewById(R.id.flow_searchRec_hot);
		mGvCategory = (GridView) rootV.findViewById(R.id.gv_searchRec_category);
	}

	@Override
	protected void initViews() {

		SearchInterface searchInterface = new SearchController();
		// The callback can arrive after the user has left the page, which is why onSuccessObject
		// checks getActivity first.
		searchInterface.getHotWordAndCategory(new HttpRequestCallbackListener() {

			@Override
			public void onSuccessStr(String result) {
			}

			@Override
			public void onSuccessObject(Object obj) {
				// A page the user has left by now has no activity to build its views with.
				if (getActivity() == null) {
					return;
				}
				// The cast assumes the answer is a SearchCues; any other type throws
				// ClassCastException.
				searchCues = (SearchCues) obj;
				// 为GridView设置适配器
				adapter = new SearchCategoryGridAdapter();
				adapter.setData(searchCues);
				mGvCategory.setAdapter(adapter);

				// 监听
				mGvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The grid position is used directly as an index into getCategorys(), so
						// the adapter's cell order must match that list.
						int tagId = searchCues.getCategorys().get(position).id;
						Intent intent = new Intent(getActivity(), QuickSearchResultActivity.class);
						intent.putExtra("title", searchCues.getCategorys().get(position).name);
						intent.putExtra("tagId", tagId);
						startActivity(intent);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("category", searchCues.getCategorys().get(position).name);
						map.put("position", String.valueOf(position));
						// The event name is shared with hot-tag taps, and the keys tell them
						// apart: "category"/"position" here, "hot_keyword"/"keyword_position"
						// there.
						StatisticsUtil.onEvent(getActivity(), "beva2_search", map, 1);
						
					}
				});

				// A null or empty hot list adds no tags, and the grid is still filled.
				if (searchCues.getHotTag() != null && searchCues.getHotTag().size() > 0) {
					for (int i = 0; i < searchCues.getHotTag().size(); i++) {
						final TextView textView = new TextView(getActivity());
						// The text size is in sp, while the padding and margins below are raw
						// pixels and do not scale with screen density.
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
						textView.setBackgroundResource(R.drawable.search_keyword_bg_selector);
						textView.setPadding(20, 10, 20, 10);
						textView.setText(searchCues.getHotTag().get(i).name);
						// The loop index is stored as the tag so the click handler can find its
						// keyword; for example, the third tag holds 2 and reads
						// getHotTag().get(2).
						textView.setTag(i);
						FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
								FlowLayout.LayoutParams.WRAP_CONTENT,
								FlowLayout.LayoutParams.WRAP_CONTENT);
						mFlowHot.addView(textView, lp);
						// The params are read back after addView and the margins are applied to
						// that object, then it is set again so the layout uses 20/30/20/0 px.
						lp = (FlowLayout.LayoutParams) textView.getLayoutParams();
						lp.setMargins(20, 30, 20, 0);
						textView.setLayoutParams(lp);
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								// Hot tags read the tagId field, where categories read id, and
								// they use a fixed title instead of the item's name.
								int tagId = searchCues.getHotTag().get(position).tagId;
								Intent intent = new Intent(getActivity(), QuickSearchResultActivity.class);
								intent.putExtra("title", "搜索结果");
								intent.putExtra("tagId", tagId);
								startActivity(intent);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("hot_keyword", searchCues.getHotTag().get(position).name);
								map.put("keyword_position", String.valueOf(position));
								StatisticsUtil.onEvent(getActivity(), "beva2_search", map, 1);
							}
						});
					}
				}

			}

			@Override
			public void onFail(String msg) {
			}

			@Override
			public void onError() {
			}
		});

	}

	@Override
	protected void adjustWidgetSize() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
