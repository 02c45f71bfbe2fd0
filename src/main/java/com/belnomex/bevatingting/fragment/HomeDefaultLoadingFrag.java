/*
 * A placeholder fragment that inflates a static loading layout for the home content area. It uses
 * the HomeController obtained for the host activity and has no state or callbacks.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.HomeController;
import com.gy.appbase.controller.BaseFragmentActivityController;

/**
 * Shown in the home content area while the config loads.
 */
public class HomeDefaultLoadingFrag extends BaseTtFrag {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_loading_home, container, false);
    }

    /**
     * The loading layout needs no wiring, so there is nothing to set up after injection.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    @Override
    protected BaseFragmentActivityController instanceController() {
        return HomeController.getInstance(mActivity);
    }
}
