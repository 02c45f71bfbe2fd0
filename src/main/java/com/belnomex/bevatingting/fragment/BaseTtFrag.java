/*
 * Fixes the setup order of the newer fragments in onCreateView. The subclass inflates its layout,
 * the @ViewInject fields are filled from that view, instanceController supplies mController, and
 * only then does initViews run, so initViews may use both the fields and the controller. mActivity
 * and imageLoader come from onAttach, which runs earlier, so both are set before any of these
 * steps.
 */
package com.belnomex.bevatingting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnomex.bevatingting.activity.ActivityStarter;
import com.belnomex.bevatingting.activity.BaseTtActivity;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.media.Track;
import com.gy.appbase.controller.BaseFragmentActivityController;
import com.gy.utils.img.ImageLoaderUtils;

import java.util.List;

/**
 * Base of the newer generation's fragments: createView, then the @ViewInject fields are found in
 * the view, then the controller is made and initViews runs.
 */
public abstract class BaseTtFrag extends Fragment {
    protected FragmentActivity mActivity;
    protected BaseFragmentActivityController mController;
    protected ImageLoaderUtils imageLoader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        imageLoader = BTApplication.getImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // This must come after createView, because the fields are looked up in its view, and
        // before initViews, which reads them.
        BaseTtActivity.injectViews(this, BaseTtFrag.class, view);
        // The controller is created on every view creation, just before initViews, which is the
        // first code that can use it.
        mController = instanceController();
        initViews(view, savedInstanceState);
        return view;
    }

    /**
     * Plays the tracks from position; showPlayer also opens the player screen.
     */
    protected void play(List<Track> tracks, int position, boolean showPlayer) {
        // Playback always starts. The player screen opens only when showPlayer is true; otherwise
        // the current screen stays in front.
        BTApplication.getAudioPlayer().play(tracks, position);
        if (showPlayer) {
            ActivityStarter.startPlayerActivity(mActivity);
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract BaseFragmentActivityController instanceController();
}
