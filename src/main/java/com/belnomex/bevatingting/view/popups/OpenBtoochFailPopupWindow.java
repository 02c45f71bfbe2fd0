/*
 * Reports that Bluetooth could not be turned on and offers retry and settings actions, reusing the
 * two-button layout popup_clean_all_plist with new texts. initPopupView fills the texts, tints the
 * settings button and wires it to goSetting. The constructor then stores the listener, and
 * initViews wires the retry button to this class's onClick, which calls onRetry. Neither action
 * dismisses the popup; the listener receives the popup and handles that.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

public class OpenBtoochFailPopupWindow extends BasePopupWindow implements IPopupView,View.OnClickListener {

    protected View mVRoot;
    protected View mVPopupContent;

    protected TextView tvTitle;
    protected Button btnRetry,btnOk;

    private OnTipContentClickListener onTipContentClickListener;

    public OpenBtoochFailPopupWindow(Context context,OnTipContentClickListener onTipContentClickListener) {
        super(context);
        this.onTipContentClickListener=onTipContentClickListener;
        initViews();
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_clean_all_plist, null);
        mVPopupContent = mVRoot.findViewById(R.id.llyt_popup_content);
        tvTitle = (TextView) mVRoot.findViewById(R.id.content);
        // The layout's cancel button becomes retry and its ok button becomes settings; only the
        // visible texts change, the ids stay.
        btnRetry = (Button) mVRoot.findViewById(R.id.cancel);
        btnOk = (Button) mVRoot.findViewById(R.id.ok);

        tvTitle.setText("蓝牙打开失败，请您尝试到手机设置中打开蓝牙");
        btnRetry.setText("重试");
        btnOk.setText("设置");
		btnOk.setTextColor(mContext.get().getResources().getColor(R.color.theme_color_light));

        // Reads the listener field when clicked rather than when wired, so it picks up whatever
        // the constructor stored.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTipContentClickListener !=null){
                    onTipContentClickListener.goSetting(OpenBtoochFailPopupWindow.this);
                }
            }
        });

        setContentView(mVRoot);
        return this;
    }

    protected void initViews() {
        btnRetry.setOnClickListener(this);
    }

    /**
     * Registered only on the retry button, so every call here means retry.
     */
    @Override
    public void onClick(View v) {
        if (onTipContentClickListener != null) {
            onTipContentClickListener.onRetry(this);
        }
    }

    @Override
    public Animation getInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        // The fade in takes 800 ms and the fade out 500 ms, slower than the 200 ms used by the
        // other tips.
        animation.setDuration(800);
        return animation;
    }

    @Override
    public Animation getOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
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

    public interface OnTipContentClickListener {
        void onRetry(PopupWindow window);

        void goSetting(PopupWindow window);
    }
}
