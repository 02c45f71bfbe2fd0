/*
 * Moves through the device-binding guide steps, each a fragment shown in R.id.flyt_guide_content,
 * and finally goes to the home screen. Each step first looks up a fragment already registered
 * under its class's simple-name tag. Only if none is found does it create one with
 * newInstance(this), passing this controller to the fragment. Each switch goes through replaceBy,
 * which commits without adding to the back stack.
 */
package com.belnomex.bevatingting.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.HomeActivity;
import com.belnomex.bevatingting.fragment.BindBabyGuideFragment;
import com.belnomex.bevatingting.fragment.BluetoothConnectingGuideFragment;
import com.belnomex.bevatingting.fragment.ChooseWifiGuideFragment;
import com.belnomex.bevatingting.fragment.ConnectGuideFragment;
import com.belnomex.bevatingting.fragment.ConnectingGuideFragment;
import com.belnomex.bevatingting.fragment.OpenWifiGuideFragment;

/**
 * 绑定流程页面业务Manager
 */
public class GuidePageController extends BaseController {
    public GuidePageController(FragmentActivity activity) {
        super(activity);
    }

    public void goConnectGuidePage() {
        // Finds a fragment by the tag that replaceBy gave it, so a step still registered with the
        // fragment manager is reused instead of created again.
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(ConnectGuideFragment.class));
        if (fragment == null) {
            fragment = ConnectGuideFragment.newInstance(this);
        }

        replaceBy(fragment,R.id.flyt_guide_content);
    }

    public void goConnectGuidePage(boolean backToGuide) {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(ConnectGuideFragment.class));
        if (fragment == null) {
            fragment = ConnectGuideFragment.newInstance(this);
        }

        // A fresh Bundle is set on each call, so the flag under "backToGuide" replaces any
        // arguments the fragment had before.
        Bundle args = new Bundle();
        args.putBoolean("backToGuide",backToGuide);
        fragment.setArguments(args);
        replaceBy(fragment,R.id.flyt_guide_content);
    }

    public void goBluetoothConnectingGuidePage() {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(BluetoothConnectingGuideFragment.class));
        if (fragment == null) {
            fragment = BluetoothConnectingGuideFragment.newInstance(this);
        }

        replaceBy(fragment,R.id.flyt_guide_content);
    }

    public void goOpenWifiGuidePage() {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(OpenWifiGuideFragment.class));
        if (fragment == null) {
            fragment = OpenWifiGuideFragment.newInstance(this);
        }

        replaceBy(fragment,R.id.flyt_guide_content);
    }

    public void goChooseWifiGuideFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(ChooseWifiGuideFragment.class));
        if (fragment == null) {
            fragment = ChooseWifiGuideFragment.newInstance(this);
        }

        replaceBy(fragment,R.id.flyt_guide_content);
    }

    public void goBindBabyGuideFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(BindBabyGuideFragment.class));
        if (fragment == null) {
            fragment = BindBabyGuideFragment.newInstance(this);
        }

        replaceBy(fragment,R.id.flyt_guide_content);
    }

    public void goConnectingGuideFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag(getTag(ConnectingGuideFragment.class));
        if (fragment == null) {
            fragment = ConnectingGuideFragment.newInstance(this);
        }

        replaceBy(fragment,R.id.flyt_guide_content);
    }

    public void goHomeActivity() {
        // Finishing after starting the home screen removes the guide activity, so Back from home
        // does not return to it.
        HomeActivity.startSelf(mActivity);
        mActivity.finish();
    }
}
