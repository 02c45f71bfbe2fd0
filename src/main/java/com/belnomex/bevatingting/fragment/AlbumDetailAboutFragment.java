package com.belnomex.bevatingting.fragment;

import com.belnomex.bevatingting.controller.AlbumDetailPageController;

/**
 * Fills the about text from the album detail controller.
 */
public class AlbumDetailAboutFragment extends AlbumAboutFragment {
    private AlbumDetailPageController mAlbumDetailPageController;

    /**
     * Only this factory sets the controller. An instance the system re-creates has none; its host
     * then replaces it with a new page, so initViews leaves the text empty.
     */
    public static AlbumDetailAboutFragment newInstance(AlbumDetailPageController albumDetailPageController) {
        AlbumDetailAboutFragment aboutFragment = new AlbumDetailAboutFragment();
        aboutFragment.setAlbumDetailPageController(albumDetailPageController);
        return aboutFragment;
    }

    public void setAlbumDetailPageController(AlbumDetailPageController albumDetailPageController) {
        mAlbumDetailPageController = albumDetailPageController;
    }

    @Override
    protected void initViews() {
        // The controller must be set before views are set up; the text is read once and not
        // refreshed later.
        if (mAlbumDetailPageController != null) {
            mTextView.setText(mAlbumDetailPageController.getDescription());
        }
    }
}
