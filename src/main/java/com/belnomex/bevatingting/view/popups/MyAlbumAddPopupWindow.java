/*
 * Presents a bottom sheet with two add actions and a cancel row, sliding its content up on show
 * and down on hide. initPopupView inflates the layout and registers this class as the click
 * listener of the two action rows, the cancel row and the root. onClick forwards the two actions
 * to the caller's listener and then dismisses the popup for every click, so the root and cancel
 * row act as plain close targets.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.BaseController;
import com.belnomex.bevatingting.media.Track;

public class MyAlbumAddPopupWindow extends BasePopupWindow implements IPopupView, View.OnClickListener {

    protected View mVRoot;
    protected View mVPopupContent;
    protected View mVAddTrack;
    protected View mVAddToMyAlbum;
    protected View mVCancel;
    protected BaseController mBaseController;
    protected Track track;
    protected OnInnerViewClickListener listener;

    public MyAlbumAddPopupWindow(Context context, OnInnerViewClickListener listener) {
        super(context);
        this.listener = listener;
        // The context is cast, so constructing with a context that is not a FragmentActivity
        // throws ClassCastException.
        mBaseController = new BaseController((FragmentActivity) context);
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_myalbum_add, null);
        mVPopupContent = mVRoot.findViewById(R.id.llyt_popup_content);
        mVAddTrack = mVRoot.findViewById(R.id.tv_popup_addTrack);
        mVAddToMyAlbum = mVRoot.findViewById(R.id.tv_popup_addToMyAlbum);
        mVCancel = mVRoot.findViewById(R.id.tv_popup_cancel);

        mVAddTrack.setOnClickListener(this);
        mVAddToMyAlbum.setOnClickListener(this);
        mVRoot.setOnClickListener(this);
        mVCancel.setOnClickListener(this);

        setContentView(mVRoot);

        return this;
    }

    @Override
    public Animation getInAnimation() {
        // Slides from one full height of the content below its resting place (y delta 1 relative
        // to itself) up to 0 over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation getOutAnimation() {
        // Reverses the entry: the content moves from 0 down by its own full height, so it leaves
        // through the bottom edge.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public void startInAnimation(Animation animation) {
        if (mVPopupContent != null) {
            mVPopupContent.startAnimation(animation);
        }
    }

    @Override
    public void startOutAnimation(Animation animation) {
        if (mVPopupContent != null) {
            mVPopupContent.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        // The root and cancel ids match no case and fall through to the dismiss below.
        switch (v.getId()) {
            case R.id.tv_popup_addTrack:
                if (listener != null) {
                    listener.onAddTrackClick();
                }
                break;
            case R.id.tv_popup_addToMyAlbum:
                if (listener != null) {
                    listener.onAddToMyAlbumClick();
                }
                break;
        }
        // Runs after every click, including the two actions, so listeners are called while the
        // popup is still showing and need not close it.
        dismiss();
    }

    public interface OnInnerViewClickListener {
        void onAddTrackClick();

        void onAddToMyAlbumClick();
    }

}
