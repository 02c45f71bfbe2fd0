package com.gy.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Base popup: its content view comes from initContentView, called in the constructor; it can dim the
 * activity behind it.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected WeakReference<Context> mContext;

    public BasePopupWindow(Context context, int width, int height) {
        super(context);
        mContext = new WeakReference<>(context);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(initContentView());
    }

    protected abstract View initContentView();

    /**
     * Shows the popup in the middle of the activity's content.
     */
    public void show() {
        showAtLocation((View) ((Activity) mContext.get()).getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Makes the popup take the focus, so the Back key closes it.
     */
    public BasePopupWindow enableKeyBackDismiss() {
        setFocusable(true);
        return this;
    }

    protected void setBackgroundDarker() {
        setWindowAlpha(0.5f);
    }

    protected void setBackgroundNormal() {
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        Context context = mContext.get();
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
