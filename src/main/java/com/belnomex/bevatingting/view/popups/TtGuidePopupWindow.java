/*
 * Shows a full-screen, dimmed overlay whose content is a RelativeLayout that callers fill through
 * addView before calling show. A tap on the backdrop dismisses the overlay unless
 * disableOutsideClick has replaced that listener, and each added view can also dismiss it on tap.
 * Showing anchors the overlay at the bottom of the activity's content view, darkens the background
 * and installs a dismiss listener that restores the background and then removes itself.
 */
package com.belnomex.bevatingting.view.popups;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belnomex.bevatingting.R;
import com.gy.widget.popup.BasePopupWindow;

public class TtGuidePopupWindow extends BasePopupWindow {
    private RelativeLayout rootV;
    public TtGuidePopupWindow(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    @Override
    protected View initContentView() {
        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        rootV = (RelativeLayout)LayoutInflater.from(mContext.get()).inflate(R.layout.popup_guide_window, null);
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootV;
    }
    /**
     * Needs initContentView to have run. When clickDismissWindow is false, the added view keeps
     * whatever click listener it already had.
     */
    public TtGuidePopupWindow addView(View view, RelativeLayout.LayoutParams params,boolean clickDismissWindow){
        rootV.addView(view,params);
        if(clickDismissWindow){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return this;
    }
    /**
     * Replaces the backdrop listener with a no-op, so only added views created with
     * clickDismissWindow true can close the overlay by tap.
     */
    public TtGuidePopupWindow disableOutsideClick(){
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return this;
    }
    @Override
    public void show(){
        // The context must be an Activity for this cast to succeed.
        showAtLocation(
                (View) ((Activity) mContext.get()).getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM,0,0);
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundDarker();
        setBackgroundDarker();
        setOnDismissListener(onDismissListener);
    }
    /**
     * Restores the background and removes itself, so it is re-registered on every showAtLocation.
     */
    protected PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener(){
        @Override
        public void onDismiss() {
            setBackgroundNormal();
            setOnDismissListener(null);
        }
    };
}
