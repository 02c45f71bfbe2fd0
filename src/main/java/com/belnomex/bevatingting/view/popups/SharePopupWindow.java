/*
 * Popup of share targets. ITEMS and PLATFORMS are read by index, so the tapped view's position in
 * ITEMS picks the platform key passed to the shared controller. setShareObj must be called before
 * a target is tapped, or the tap only closes the window. Every tap goes to onClick on this object,
 * which either shares and dismisses or hands the close to the listener.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.consts.Constant;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.share.SocialShare;

/**
 * Shares a track to a social platform through the app's share controller. Close and the backdrop
 * go to the listener, or just close when there is none.
 */
public class SharePopupWindow extends BasePopupWindow implements IPopupView, View.OnClickListener {
    /**
     * Must stay the same length and order as PLATFORMS; for example, tv_share_qzone at index 2
     * pairs with "qzone".
     */
    private static final int[] ITEMS = {R.id.tv_share_weixin, R.id.tv_share_circle, R.id.tv_share_qzone, R.id.tv_share_weibo};
    private static final String[] PLATFORMS = {"weixin", "weixin_circle", "qzone", "sina"};
    protected View mVPopupContent;
    private View mVRoot;
    private final OnShareClickListener mListener;
    private Track mShareObj;

    public SharePopupWindow(Context context, OnShareClickListener listener) {
        super(context);
        mListener = listener;
        mVRoot.setOnClickListener(this);
        mVRoot.findViewById(R.id.tv_share_close).setOnClickListener(this);
        for (int id : ITEMS) {
            mVRoot.findViewById(id).setOnClickListener(this);
        }
    }

    public void setShareObj(Track track) {
        mShareObj = track;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ITEMS.length; i++) {
            if (v.getId() == ITEMS[i]) {
                if (mShareObj != null) {
                    // Creates Constant.mSocialShareController if it is still null, so the next
                    // line can use it.
                    SocialShare.init();
                    // The share text puts the track name in 《》 after a fixed phrase and sends the
                    // track URL with it.
                    Constant.mSocialShareController.postShare(mContext.get(), PLATFORMS[i], "我在听《" + mShareObj.getName() + "》", mShareObj.getUrl());
                    TipToast.makeText(mContext.get(), "分享成功", Toast.LENGTH_SHORT).show();
                }
                // Dismisses whether or not anything was shared, and plays the 200 ms slide down
                // first.
                dismiss();
                return;
            }
        }
        // Any other click comes from the backdrop or tv_share_close. With a listener, closing is
        // left to it.
        if (mListener != null) {
            mListener.onCloseBtnClick(this);
        } else {
            dismiss();
        }
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_share, null);
        mVPopupContent = mVRoot.findViewById(R.id.llyt_popup_content);
        // Clickable, so taps on the panel stop there and do not reach mVRoot and close the window.
        mVPopupContent.setClickable(true);
        setContentView(mVRoot);
        return this;
    }

    @Override
    public Animation getInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation getOutAnimation() {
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

    public interface OnShareClickListener {
        void onCloseBtnClick(PopupWindow window);
    }
}
