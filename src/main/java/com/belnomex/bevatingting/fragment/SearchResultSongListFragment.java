/*
 * Fills the song-list layout with the tracks of the shared controller's last search result and
 * plays the track the user taps. initViews replaces the parent's setup instead of calling it. The
 * list receives its adapter only through setData, which is also public for a result that arrives
 * later.
 */
package com.belnomex.bevatingting.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.controller.SearchPageController;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.utils.LogUtil;

import java.util.List;

public class SearchResultSongListFragment extends SongListFragment {

	private SearchPageController mSearchController;

	public static SearchResultSongListFragment newInstance(SearchPageController searchController) {
		SearchResultSongListFragment fragment = new SearchResultSongListFragment();
		fragment.setSearchController(searchController);
		return fragment;
	}

	public void setSearchController(SearchPageController searchController) {
		mSearchController = searchController;
	}

	@Override
	protected void initViews() {
		// The new adapter is attached only in setData, so the list has no rows until tracks are
		// given.
		mAdapter = new SongListAdapter();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The whole shown list becomes the play list, and play then gets the same list
				// with the tapped index.
				mSearchController.initPlayList(((SongListAdapter) mAdapter).getData());
				mSearchController.play(position,((SongListAdapter) mAdapter).getData(), 1);
			}
		});
		// A page the system re-creates has no controller; its host replaces it with a new one.
		if (mSearchController != null && mSearchController.getSearchResultJson() != null) {
			setData(mSearchController.getSearchResultJson().getTracks());
		}
	}

	public void setData(List<Track> data) {
		((SongListAdapter) mAdapter).setData(data);
		mListView.setAdapter(mAdapter);
		LogUtil.d("wl", "----------搜索4-------");
	}

}
