/*
 * Uses the song-list layout from SongListFragment to show the albums of the shared controller's
 * last search result. Tapping an album opens AlbumDetailActivity with its id, description, picture
 * URL and name. initViews replaces the parent's setup and does not call it, so the menu-bar button
 * listeners are not attached here. setData is public, so albums can also be supplied after the
 * view has been built.
 */
package com.belnomex.bevatingting.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.belnomex.bevatingting.activity.AlbumDetailActivity;
import com.belnomex.bevatingting.adapter.AlbumListAdapter;
import com.belnomex.bevatingting.controller.SearchPageController;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.utils.LogUtil;

import java.util.List;

public class SearchResultAlbumListFragment extends SongListFragment {

	private SearchPageController mSearchController;

	public static SearchResultAlbumListFragment newInstance(SearchPageController searchController) {
		SearchResultAlbumListFragment fragment = new SearchResultAlbumListFragment();
		fragment.setSearchController(searchController);
		return fragment;
	}

	public void setSearchController(SearchPageController searchController) {
		mSearchController = searchController;
	}

	@Override
	protected void initViews() {
		// The adapter is created but not attached; the list gets it only in setData, so without a
		// result the list has no adapter and no rows to tap.
		mAdapter = new AlbumListAdapter();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mAdapter was set to an AlbumListAdapter in initViews, which makes this cast
				// hold, and the tapped position indexes that adapter's data.
				Album album =((AlbumListAdapter) mAdapter).getData()
						.get(position);
				AlbumDetailActivity.startSelf(getActivity(),
						album.getId(), album.getDescription(), album.getPicUrl(), album.getName());
			}
		});
		// A page the system re-creates has no controller; its host replaces it with a new one.
		if (mSearchController != null && mSearchController.getSearchResultJson() != null) {
			setData(mSearchController.getSearchResultJson().getPlists());
		}
	}

	public void setData(List<Album> data) {
		((AlbumListAdapter) mAdapter).setData(data);
		// The adapter is attached again on every call, so the list is rebuilt from the data just
		// given.
		mListView.setAdapter(mAdapter);
		LogUtil.d("wl", "----------搜索3-------");
	}
}
