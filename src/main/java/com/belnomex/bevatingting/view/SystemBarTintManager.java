/*
 * Adds a hidden strip, Constants.StatusBarHeight pixels tall, to the top of the activity's decor
 * view. Callers show the strip and set its background to tint the area behind a translucent status
 * bar.
 */
package com.belnomex.bevatingting.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnomex.bevatingting.constants.Constants;

/**
 * Colours the strip behind a translucent status bar: a view of the status bar's height at the top
 * of the window.
 */
public class SystemBarTintManager {
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        // The height is read once, when the manager is created, so it must already hold the status
        // bar's height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constants.StatusBarHeight);
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setVisibility(View.GONE);
        // The FrameLayout params fit the decor view, which on Android is a FrameLayout.
        decor.addView(mStatusBarTintView, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }
}
