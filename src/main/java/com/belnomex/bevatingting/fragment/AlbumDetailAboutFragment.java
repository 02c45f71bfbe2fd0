package com.belnomex.bevatingting.fragment;

import com.belnomex.bevatingting.controller.AlbumDetailPageController;

/**
 * Fills the about text from the album detail controller.
 */
public class AlbumDetailAboutFragment extends AlbumAboutFragment {
    private AlbumDetailPageController mAlbumDetailPageController;

    /**
     * Only this factory sets the controller; initViews reads it, so an instance built any other
     * way has no controller.
     */
    public static AlbumDetailAboutFragment newInstance(AlbumDetailPageController albumDetailPageController) {
        AlbumDetailAboutFragment aboutFragment = new AlbumDetailAboutFragment();
        aboutFragment.setHomePageController(albumDetailPageController);
        return aboutFragment;
    }

    public void setHomePageController(AlbumDetailPageController albumDetailPageController) {
        mAlbumDetailPageController = albumDetailPageController;
    }

    @Override
    protected void initViews() {
        // The controller must be set before views are set up; the text is read once and not
        // refreshed later.
        mTextView.setText(mAlbumDetailPageController.getDescription());
    }
}
