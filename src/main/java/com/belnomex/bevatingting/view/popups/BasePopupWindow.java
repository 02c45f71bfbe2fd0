/*
 * Base of the app's popups. The constructor makes a full-screen focusable window and gets the
 * subclass's content from initPopupView. Show plays that content's in animation. Dismiss plays the
 * out animation and closes the window only after it has run, and mClosing stops repeated dismiss
 * calls during that wait from starting it again.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Full-screen, focusable popup of the older screens. The subclass builds its content in
 * initPopupView; showing plays its in animation, dismissing plays its out animation and then closes.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected WeakReference<Context> mContext;
    private IPopupView mPopupView;
    private boolean mClosing;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = new WeakReference<Context>(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // This runs inside this constructor, before the subclass's field initializers and
        // constructor body. Subclass fields set here must have no initializer, or the initializer
        // would overwrite them.
        mPopupView = initPopupView(this);
    }

    protected abstract IPopupView initPopupView(PopupWindow window);

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        mClosing = false;
        if (mPopupView != null) {
            mPopupView.startInAnimation(mPopupView.getInAnimation());
        }
    }

    @Override
    public void dismiss() {
        // When the window is not showing or has no content, it closes at once with no animation.
        if (mPopupView == null || !isShowing() || getContentView() == null) {
            super.dismiss();
            return;
        }
        if (mClosing) {
            return;
        }
        mClosing = true;
        Animation out = mPopupView.getOutAnimation();
        mPopupView.startOutAnimation(out);
        // The real close waits for the out animation's duration, so a 200 ms fade delays it by 200
        // ms. It runs at once when there is no animation.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                BasePopupWindow.super.dismiss();
            }
        }, out == null ? 0 : out.getDuration());
    }
}
