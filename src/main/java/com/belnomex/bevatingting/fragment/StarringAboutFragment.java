package com.belnomex.bevatingting.fragment;

import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.controller.StarringAlbumDetailPageController;

public class StarringAboutFragment extends AlbumAboutFragment {

	private StarringAlbumDetailPageController mStarringAlbumDetailPageController;

	public static StarringAboutFragment newInstance(
			StarringAlbumDetailPageController starringAlbumDetailPageController) {
		StarringAboutFragment fragment = new StarringAboutFragment();
		// Despite its name, the setter stores the starring album detail controller.
		fragment.setHomePageController(starringAlbumDetailPageController);
		return fragment;
	}

	public void setHomePageController(StarringAlbumDetailPageController starringAlbumDetailPageController) {
		mStarringAlbumDetailPageController = starringAlbumDetailPageController;
	}

	/**
	 * Empty on purpose: it overrides the parent's setup, so text appears only through setData.
	 */
	@Override
	protected void initViews() {
	}

	public void setData(AnchorInfo anchorInfo) {
		// anchorInfo must be non-null.
		mTextView.setText(anchorInfo.getDescription());
	}
}
