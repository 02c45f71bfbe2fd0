/*
 * Confirmation popup over a full-screen backdrop. The backdrop and cancel share one listener that
 * passes this window to onCloseBtnClick, and ok calls onCleanAll. Neither path dismisses the
 * window itself, so the listener must call dismiss, which fades the panel out over 200 ms before
 * the window closes.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;

/**
 * Asks before the play list is cleared: cancel (and the backdrop) close it, ok clears.
 */
public class CleanTipPopupWindow extends BasePopupWindow implements IPopupView {
    /**
     * The visible panel, and the only part that fades. Because it is clickable, taps inside it
     * stop there and never reach the backdrop's close listener.
     */
    protected View mVPopupContent;
    private View mVRoot, mVCancel, mVOk;

    public CleanTipPopupWindow(Context context, final OnTipContentClickListener listener) {
        super(context);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseBtnClick(CleanTipPopupWindow.this);
            }
        };
        // mVRoot fills the window, so a tap anywhere outside the panel counts as cancel.
        mVRoot.setOnClickListener(close);
        mVCancel.setOnClickListener(close);
        mVOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCleanAll();
            }
        });
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        // The views are inflated and set as content here because initPopupView runs from the base
        // constructor, before this class's constructor body wires the clicks.
        mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_clean_all_plist, null);
        mVPopupContent = mVRoot.findViewById(R.id.llyt_popup_content);
        mVCancel = mVRoot.findViewById(R.id.cancel);
        mVOk = mVRoot.findViewById(R.id.ok);
        mVPopupContent.setClickable(true);
        setContentView(mVRoot);
        return this;
    }

    @Override
    public Animation getInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation getOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public void startInAnimation(Animation animation) {
        mVPopupContent.startAnimation(animation);
    }

    @Override
    public void startOutAnimation(Animation animation) {
        mVPopupContent.startAnimation(animation);
    }

    public interface OnTipContentClickListener {
        void onCloseBtnClick(PopupWindow window);

        void onCleanAll();
    }
}
