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
    /**
     * Every guide step swaps its fragment into flyt_guide_content without adding to the back
     * stack.
     */
    public GuidePageController(FragmentActivity activity) {
        super(activity);
    }

    public void goConnectGuidePage() {
        // Reuses a fragment already registered under its class-name tag, so returning to a step
        // keeps that instance instead of building a new one.
        Fragment f = mFragmentManager.findFragmentByTag(getTag(ConnectGuideFragment.class));
        if (f == null) {
            f = ConnectGuideFragment.newInstance(this);
        }

        replaceBy(f,R.id.flyt_guide_content);
    }

    public void goConnectGuidePage(boolean backToGuide) {
        Fragment f = mFragmentManager.findFragmentByTag(getTag(ConnectGuideFragment.class));
        if (f == null) {
            f = ConnectGuideFragment.newInstance(this);
        }

        // A fresh Bundle replaces any arguments set earlier on a reused fragment, leaving
        // "backToGuide" as the only key.
        Bundle args = new Bundle();
        args.putBoolean("backToGuide",backToGuide);
        f.setArguments(args);
        replaceBy(f,R.id.flyt_guide_content);
    }

    public void goBluetoothConnectingGuidePage() {
        Fragment f = mFragmentManager.findFragmentByTag(getTag(BluetoothConnectingGuideFragment.class));
        if (f == null) {
            f = BluetoothConnectingGuideFragment.newInstance(this);
        }

        replaceBy(f,R.id.flyt_guide_content);
    }

    public void goOpenWifiGuidePage() {
        Fragment f = mFragmentManager.findFragmentByTag(getTag(OpenWifiGuideFragment.class));
        if (f == null) {
            f = OpenWifiGuideFragment.newInstance(this);
        }

        replaceBy(f,R.id.flyt_guide_content);
    }

    public void goChooseWifiGuideFragment() {
        Fragment f = mFragmentManager.findFragmentByTag(getTag(ChooseWifiGuideFragment.class));
        if (f == null) {
            f = ChooseWifiGuideFragment.newInstance(this);
        }

        replaceBy(f,R.id.flyt_guide_content);
    }

    public void goBindBabyGuideFragment() {
        Fragment f = mFragmentManager.findFragmentByTag(getTag(BindBabyGuideFragment.class));
        if (f == null) {
            f = BindBabyGuideFragment.newInstance(this);
        }

        replaceBy(f,R.id.flyt_guide_content);
    }

    public void goConnectingGuideFragment() {
        Fragment f = mFragmentManager.findFragmentByTag(getTag(ConnectingGuideFragment.class));
        if (f == null) {
            f = ConnectingGuideFragment.newInstance(this);
        }

        replaceBy(f,R.id.flyt_guide_content);
    }

    public void goHomeActivity() {
        // Finishing after starting Home drops the guide activity, so Back from Home does not
        // return to the guide.
        HomeActivity.startSelf(mActivity);
        mActivity.finish();
    }
}
