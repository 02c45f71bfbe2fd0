/*
 * Popup with two choices and a close, where the backdrop, both items and close all share one
 * listener that tells them apart by view id. An item first dismisses the window, which starts the
 * 200 ms slide down, and then reports which item was picked. Close and the backdrop only pass the
 * window to onCloseBtnClick, which must dismiss it.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;

/**
 * Shown when a push finds no toy connected: connect one (item 1) or buy one in the shop (item 2).
 * Choosing an item closes it; close and the backdrop go to onCloseBtnClick.
 */
public class PushPopupWindow extends BasePopupWindow implements IPopupView {
    protected View mVPopupContent;
    private View mVRoot;

    public PushPopupWindow(Context context, final OnPushClickListener listener) {
        super(context);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Item codes: tv_push_connect gives 1 and tv_push_shop gives 2, so a tap on the
                // shop item dismisses and then calls onPushItemClick(2).
                if (id == R.id.tv_push_connect || id == R.id.tv_push_shop) {
                    dismiss();
                    listener.onPushItemClick(id == R.id.tv_push_connect ? 1 : 2);
                } else {
                    // Reached from mVRoot and tv_push_close, the only other views that have this
                    // listener.
                    listener.onCloseBtnClick(PushPopupWindow.this);
                }
            }
        };
        mVRoot.setOnClickListener(click);
        mVRoot.findViewById(R.id.tv_push_connect).setOnClickListener(click);
        mVRoot.findViewById(R.id.tv_push_shop).setOnClickListener(click);
        mVRoot.findViewById(R.id.tv_push_close).setOnClickListener(click);
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_push, null);
        mVPopupContent = mVRoot.findViewById(R.id.llyt_popup_content);
        // Clickable, so taps inside the panel stop there and are not passed on to mVRoot's close
        // handling.
        mVPopupContent.setClickable(true);
        setContentView(mVRoot);
        return this;
    }

    @Override
    public Animation getInAnimation() {
        // Slides the panel up from one of its own heights below its place (y goes from 1 to 0 of
        // its height) over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation getOutAnimation() {
        // The reverse: from its place down by one of its own heights.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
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

    public interface OnPushClickListener {
        void onCloseBtnClick(PopupWindow window);

        void onPushItemClick(int item);
    }
}
