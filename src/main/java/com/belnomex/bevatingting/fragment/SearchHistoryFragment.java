/*
 * Shows the saved search keywords in a list, loaded from SearchController when the views are set
 * up, and lets the user reuse, delete or clear them. Tapping a row copies the keyword into the
 * host activity's search box, hides the keyboard, and passes the keyword to the shared
 * SearchPageController, which opens the result page. The per-row delete and the clear-all bar
 * change both the in-memory list and the record database reached through BTApplication, and the
 * bar is hidden once the list is empty. initViews uses the views that findViews stores, so
 * findViews has to run first.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.SearchActivity;
import com.belnomex.bevatingting.adapter.SearchHistoryListAdapter;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.controller.SearchPageController;
import com.belnomex.bevatingting.function.SearchController;
import com.belnomex.bevatingting.utils.LogUtil;

import java.util.List;

/**
 * 搜索页面历史搜索
 * 
 */
public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

	private SearchPageController mSearchController;

	private ListView mLvHistory;
	private View mVClear;
	/** 历史记录列表适配器 */
	private SearchHistoryListAdapter adapter;

	private List<String> data;

	private LinearLayout llytCleanAll;
	private RelativeLayout rlytCleanBar;

	/**
	 * The controller is kept only in a field, not in the arguments bundle, so a copy of this page
	 * that the system re-creates starts with mSearchController null.
	 */
	public static SearchHistoryFragment newInstance(SearchPageController searchController) {
		SearchHistoryFragment fragment = new SearchHistoryFragment();
		fragment.setSearchController(searchController);
		return fragment;
	}

	public void setSearchController(SearchPageController searchController) {
		mSearchController = searchController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_history, null);
	}

	@Override
	protected void findViews(View rootV) {
		// This id is also looked up for llytCleanAll below, so both fields refer to the same
		// clear-button view.
		mVClear = rootV.findViewById(R.id.llyt_searchHis_clearBtn);
		mLvHistory = (ListView) rootV.findViewById(R.id.lv_searchHis_history);
		llytCleanAll = (LinearLayout) rootV.findViewById(R.id.llyt_searchHis_clearBtn);
		rlytCleanBar = (RelativeLayout) rootV.findViewById(R.id.rlyt_searchHis_clearBar);
	}

	@Override
	protected void initViews() {
		mVClear.setOnClickListener(this);

		SearchController searchController = new SearchController();
		// The loaded list is given to the adapter and then edited in place by the handlers below,
		// and each edit is followed by notifyDataSetChanged so the rows are redrawn.
		data = searchController.getSearchHistory();
		// 为历史记录列表设置适配器
		adapter = new SearchHistoryListAdapter();
		adapter.setData(data);
		adapter.setOnInnerViewClickListener(new SearchHistoryListAdapter.OnInnerViewClickListener() {

			@Override
			public void onDelete(int position) {
				LogUtil.d("wl", "--------------delete  111-----");
				// List.remove(int) returns the keyword it removed, and that keyword is passed to
				// the database delete, so the list and the store drop the same entry; a position
				// outside the list throws IndexOutOfBoundsException.
				BTApplication.getSearchRecordDatabaseConnector().deleteOneInRecordlist(
						data.remove(position));
				adapter.notifyDataSetChanged();
				
				// Deleting the last entry, for example the only row of a one-item list, leaves
				// size 0, and the clear bar is hidden.
				if (data.size() < 1) {
					rlytCleanBar.setVisibility(View.GONE);
				}
				LogUtil.d("wl", "--------------delete  222-----");
			}
		});
		mLvHistory.setAdapter(adapter);

		mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search box belongs to the host activity, and the cast below requires that
				// host to be a SearchActivity, otherwise ClassCastException is thrown.
				EditText edit = (EditText) getActivity().findViewById(R.id.ed_search);
				edit.setText(data.get(position));
				// Places the cursor after the last character, for example at 5 for a
				// five-character keyword.
				edit.setSelection(data.get(position).length());
				((SearchActivity) getActivity()).hideSoftInput(edit);
				// The keyword is set before goSearchResultPage because the result page's search
				// reads it through getKeyword.
				mSearchController.setKeyword(data.get(position));
				mSearchController.goSearchResultPage();
			}
		});
		
		llytCleanAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The database is cleared first, then the shown list, then the rows are redrawn
				// and the bar is hidden, so memory and store end up empty together.
				BTApplication.getSearchRecordDatabaseConnector().deleteAllInRecordlist();
				data.clear();
				adapter.notifyDataSetChanged();
				rlytCleanBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void adjustWidgetSize() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_searchHis_clearBtn:
			break;
		}
	}

}
