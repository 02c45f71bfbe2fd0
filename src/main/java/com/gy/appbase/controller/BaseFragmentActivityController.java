package com.gy.appbase.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Controller of a fragment activity: loads its data and switches the fragments of its containers.
 */
public class BaseFragmentActivityController {
    protected Activity mActivity;

    public BaseFragmentActivityController(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the fragment of class cls in the container, reusing the one already added (tagged by class
     * name) or adding a new one with args; with hideOthers the container's other fragments are hidden.
     */
    public Fragment showFragment(FragmentManager fm, boolean hideOthers, Bundle args, int containerId, Class<? extends Fragment> cls) {
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        FragmentTransaction ft = fm.beginTransaction();
        if (hideOthers) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f != fragment && f.getId() == containerId) {
                    ft.hide(f);
                }
            }
        }
        if (fragment == null) {
            try {
                fragment = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
            fragment.setArguments(args);
            ft.add(containerId, fragment, cls.getName());
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        return fragment;
    }
}
