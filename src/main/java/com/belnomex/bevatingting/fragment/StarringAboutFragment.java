/*
 * Shows an anchor's description in the text view from AlbumAboutFragment. setData stores the info
 * and writes the text if the view exists, and initViews replays the stored info when the view is
 * built.
 */
package com.belnomex.bevatingting.fragment;

import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.controller.StarringAlbumDetailPageController;

public class StarringAboutFragment extends AlbumAboutFragment {

	private StarringAlbumDetailPageController mStarringAlbumDetailPageController;
	private AnchorInfo mAnchorInfo;

	public static StarringAboutFragment newInstance(
			StarringAlbumDetailPageController starringAlbumDetailPageController) {
		StarringAboutFragment fragment = new StarringAboutFragment();
		fragment.setStarringAlbumDetailPageController(starringAlbumDetailPageController);
		return fragment;
	}

	public void setStarringAlbumDetailPageController(StarringAlbumDetailPageController starringAlbumDetailPageController) {
		mStarringAlbumDetailPageController = starringAlbumDetailPageController;
	}

	/**
	 * It overrides the parent's setup, so text appears only through setData, also when the answer
	 * came before this page's view.
	 */
	@Override
	protected void initViews() {
		if (mAnchorInfo != null) {
			setData(mAnchorInfo);
		}
	}

	/**
	 * With a view present, a null anchorInfo throws NullPointerException at getDescription; with
	 * no view, null is only stored and later skipped by initViews.
	 */
	public void setData(AnchorInfo anchorInfo) {
		mAnchorInfo = anchorInfo;
		if (mTextView != null) {
			mTextView.setText(anchorInfo.getDescription());
		}
	}
}
