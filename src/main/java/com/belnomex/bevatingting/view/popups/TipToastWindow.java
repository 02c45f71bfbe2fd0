/*
 * Short status strip that keeps the full width but only its content's height and takes no focus or
 * touches. It arranges its own dismissal after being shown, and the base class then fades it out
 * over 200 ms.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

/**
 * A one-line tip strip at the top (type 1 success, green; 2 warning, red) that closes itself after
 * 1.5 s.
 */
public class TipToastWindow extends BasePopupWindow implements IPopupView {
    protected View mVPopupContent;
    private TextView mTvText;

    public TipToastWindow(Context context, String text, int type) {
        super(context);
        // Replaces the base MATCH_PARENT height so the strip covers only its text; the width stays
        // full.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        // Not touchable, so touches go to the screen under the strip and tapping cannot close it.
        setTouchable(false);
        mTvText.setText(text);
        // Any type other than 1 falls back to the red background.
        mVPopupContent.setBackgroundResource(type == 1 ? R.color.tip_popup_right_green : R.color.tip_popup_error_red);
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        View root = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_tip_toast, null);
        mVPopupContent = root.findViewById(R.id.llyt_popup_content);
        mTvText = (TextView) root.findViewById(R.id.tv_content);
        setContentView(root);
        return this;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Fires 1500 ms after showing, and the base dismiss then fades for 200 ms, so the strip is
        // gone about 1.7 s after it appeared. If it was already closed, the base dismiss sees it
        // is not showing and calls the platform dismiss directly.
        mVPopupContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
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
}
