package com.gy.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.gy.widget.R;

/**
 * A popup that slides in at the bottom of the activity, optionally dimming it while shown.
 */
public abstract class BaseBottomPopupWindow extends BasePopupWindow {
    // no initializer: initContentView (run by the super constructor) may already have set it
    protected boolean enableBackgroundDarkWhileShown;

    public BaseBottomPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        setAnimationStyle(R.style.widget_popup_bottom_in_out);
    }

    public void enableBackgroundDarkWhileShown(boolean enable) {
        enableBackgroundDarkWhileShown = enable;
    }

    @Override
    public void show() {
        showAtLocation((View) ((Activity) mContext.get()).getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);
        if (enableBackgroundDarkWhileShown) {
            setBackgroundDarker();
        }
    }
}
