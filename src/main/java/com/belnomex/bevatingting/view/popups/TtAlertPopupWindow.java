/*
 * Shows a full-screen, dimmed alert with an optional title, a message and up to two buttons, built
 * on BasePopupWindow. initContentView inflates the layout and wires the clicks: a tap on the
 * backdrop dismisses, the message swallows taps, and each button passes its click to the
 * OnTtAlertWindowListener if one is set. Callers chain setText, setBtnTextColor,
 * disableOutsideClick and setOnTtAlertWindowListener, then call show, which anchors the popup at
 * the bottom of the activity's content view. Each show darkens the background and installs a
 * dismiss listener that restores it and then removes itself.
 */
package com.belnomex.bevatingting.view.popups;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.gy.widget.popup.BasePopupWindow;

public class TtAlertPopupWindow extends BasePopupWindow {
    /**
     * Neither handler dismisses the popup on its own, so an implementation calls popup.dismiss()
     * when the button should close it, as TtTrackListPopupWindow does.
     */
    public interface OnTtAlertWindowListener{
        void onLeftBtnClick(TtAlertPopupWindow popup,View btnV);
        void onRightBtnClick(TtAlertPopupWindow popup,View btnV);
    }
    /**
     * All view fields stay null until initContentView runs.
     */
    private TextView mTvAlert,mTvRightBtn,mTvLeftBtn,mTvAlertTitle;
    /**
     * rootV is kept as a field so disableOutsideClick can later replace its click listener.
     */
    private View rootV,mVAlertDivider,mVBtnDivider,mVBtnHolder;
    private OnTtAlertWindowListener onTtAlertWindowListener;
    public TtAlertPopupWindow(Context context) {
        // Both sizes are MATCH_PARENT, so the root view fills the screen and its click listener
        // serves as the outside-tap handler.
        super(context, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }
    @Override
    protected View initContentView() {
        rootV = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_alert_window,null);
        mTvAlertTitle = (TextView) rootV.findViewById(R.id.tv_alert_title);
        mTvAlert = (TextView) rootV.findViewById(R.id.tv_alert);
        mTvRightBtn = (TextView) rootV.findViewById(R.id.tv_right_btn);
        mTvLeftBtn = (TextView) rootV.findViewById(R.id.tv_left_btn);
        mVAlertDivider = rootV.findViewById(R.id.v_divider_alert);
        mVBtnDivider = rootV.findViewById(R.id.v_divider_btn);
        mVBtnHolder = rootV.findViewById(R.id.llyt_btns);
        // A tap on the backdrop closes the popup unless disableOutsideClick has replaced this
        // listener.
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onTtAlertWindowListener!=null){
                    onTtAlertWindowListener.onRightBtnClick(TtAlertPopupWindow.this,v);
                }
            }
        });
        mTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onTtAlertWindowListener!=null){
                    onTtAlertWindowListener.onLeftBtnClick(TtAlertPopupWindow.this,v);
                }
            }
        });
        // The empty listener makes the message clickable, so a tap on it is consumed there and
        // does not reach rootV and dismiss the popup.
        mTvAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return rootV;
    }

    /**
     * Swaps the backdrop listener for a no-op, so only the buttons close the popup. It needs
     * rootV, so initContentView must already have run.
     */
    public TtAlertPopupWindow disableOutsideClick(){
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return this;
    }
    /**
     * Both arguments are resolved color ints such as 0xFF000000, not resource ids, because they go
     * straight to setTextColor.
     */
    public TtAlertPopupWindow setBtnTextColor(int left,int right ){
        mTvLeftBtn.setTextColor(left);mTvRightBtn.setTextColor(right);
        return this;
    }
    public TtAlertPopupWindow setText( String alertTitleStr,String alertStr, String leftBtnStr, String rightBtnStr){
        // Prefixing "" turns a null message into the text null instead of throwing.
        mTvAlert.setText(""+alertStr);
        // A null or empty title hides the title view entirely.
        if(TextUtils.isEmpty(alertTitleStr)){
            mTvAlertTitle.setVisibility(View.GONE);
        }else{
            mTvAlertTitle.setVisibility(View.VISIBLE);
            mTvAlertTitle.setText(alertTitleStr);
        }
        // With no button text at all, the button row and the divider above it are both hidden.
        if(TextUtils.isEmpty(leftBtnStr)&&TextUtils.isEmpty(rightBtnStr)){
            mVAlertDivider.setVisibility(View.GONE);
            mVBtnHolder.setVisibility(View.GONE);
        }else{
            mVAlertDivider.setVisibility(View.VISIBLE);
            mVBtnHolder.setVisibility(View.VISIBLE);
            // The divider between the buttons is shown here only when both labels exist. The
            // empty-label branches below hide it again, so ("", "OK") leaves only the right button
            // visible, with no divider.
            if(!TextUtils.isEmpty(leftBtnStr)&&!TextUtils.isEmpty(rightBtnStr)){
                mVBtnDivider.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(leftBtnStr)){
                mTvLeftBtn.setVisibility(View.GONE);
                mVBtnDivider.setVisibility(View.GONE);
            }else{
                mTvLeftBtn.setVisibility(View.VISIBLE);
                mTvLeftBtn.setText(leftBtnStr);
            }
            if(TextUtils.isEmpty(rightBtnStr)){
                mTvRightBtn.setVisibility(View.GONE);
                mVBtnDivider.setVisibility(View.GONE);
            }else{
                mTvRightBtn.setVisibility(View.VISIBLE);
                mTvRightBtn.setText(rightBtnStr);
            }
        }
        return this;
    }
    @Override
    public void show(){
        // The context is cast to Activity, so the popup must be built with an Activity context. It
        // anchors to android.R.id.content with BOTTOM gravity and no offset.
        showAtLocation(
                (View) ((Activity)mContext.get()).getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM,0,0);
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Darkening and the dismiss listener are applied after every show, because the listener
        // clears itself on each dismiss.
        setBackgroundDarker();
        setOnDismissListener(onDismissListener);
    }
    /**
     * Undoes the darkening and removes itself, so the next showAtLocation must install it again.
     */
    protected PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener(){
        @Override
        public void onDismiss() {
            setBackgroundNormal();
            setOnDismissListener(null);
        }
    };
    /**
     * Replaces any earlier listener. Passing null makes both buttons do nothing.
     */
    public TtAlertPopupWindow setOnTtAlertWindowListener(OnTtAlertWindowListener onTtAlertWindowListener) {
        this.onTtAlertWindowListener = onTtAlertWindowListener;
        return this;
    }
}
