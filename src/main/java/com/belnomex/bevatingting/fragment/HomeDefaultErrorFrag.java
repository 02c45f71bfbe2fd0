/*
 * Shows the home content area's error page. createView inflates the layout and the @ViewInject
 * fields are filled before initViews, which wires both buttons to this fragment and shows any
 * content already stored. setContent may be called before or after the views exist. It writes the
 * fields and then calls showContent, which only touches views once they exist. Button clicks go to
 * the callback, and the controller is the HomeController obtained for the host activity.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.HomeController;
import com.gy.appbase.controller.BaseFragmentActivityController;
import com.gy.appbase.inject.ViewInject;

/**
 * The home error page: an icon, a tip and two buttons handed to the callback. setContent may come
 * before the views exist; the values are kept and shown then.
 */
public class HomeDefaultErrorFrag extends BaseTtFrag implements View.OnClickListener {
    @ViewInject(R.id.iv_tip)
    private ImageView mIvTip;
    @ViewInject(R.id.tv_tip)
    private TextView mTvTip;
    @ViewInject(R.id.tv_btn1)
    private TextView mTvBtn1;
    @ViewInject(R.id.tv_btn2)
    private TextView mTvBtn2;

    /**
     * An iconRes of 0 means no icon was set, so the layout's own image is kept.
     */
    private int iconRes;
    private String tip;
    private String button1Text;
    private String button2Text;
    private DefaultNetErrorFragCallback callback;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_error_home, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mTvBtn1.setOnClickListener(this);
        mTvBtn2.setOnClickListener(this);
        // Content passed to setContent before the views were injected is applied here. Without
        // this call, the page would stay blank until the next setContent.
        showContent();
    }

    @Override
    protected BaseFragmentActivityController instanceController() {
        return HomeController.getInstance(mActivity);
    }

    public void setCallback(DefaultNetErrorFragCallback callback) {
        this.callback = callback;
    }

    public void setContent(int iconRes, String tip, String button1Text, String button2Text) {
        this.iconRes = iconRes;
        this.tip = tip;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        showContent();
    }

    private void showContent() {
        // Only mTvTip is tested as the sign that injection happened. While it is null, the values
        // wait in the fields.
        if (mTvTip != null) {
            if (iconRes != 0) {
                mIvTip.setImageResource(iconRes);
            }
            mTvTip.setText(tip);
            mTvBtn1.setText(button1Text);
            mTvBtn2.setText(button2Text);
        }
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps on either button are ignored.
        if (callback == null) {
            return;
        }
        // Only the two buttons use this listener, so any view other than mTvBtn1 counts as button
        // 2.
        if (v == mTvBtn1) {
            callback.onButton1Click();
        } else {
            callback.onButton2Click();
        }
    }

    public interface DefaultNetErrorFragCallback {
        void onButton1Click();

        void onButton2Click();
    }
}
