/*
 * Shows a fading title-and-content tip with no buttons or click handling, so whoever shows it must
 * also dismiss it. initPopupView inflates the layout and exposes the title and content text views
 * for the caller to fill; initViews does nothing.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

public class NoButtonPopupWindow extends BasePopupWindow implements IPopupView{

	protected View mVRoot;
	protected View mVPopupContent;

	/**
	 * Public so callers can set text directly; they are assigned in initPopupView and stay null
	 * until it runs.
	 */
	public TextView tvTitle,tvContent;

	public NoButtonPopupWindow(Context context) {
		super(context);
		initViews();
	}

	@Override
	protected IPopupView initPopupView(PopupWindow window) {
		mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_tip_no_button, null);
		mVPopupContent = mVRoot.findViewById(R.id.llyt_popup_content);
		tvTitle = (TextView) mVRoot.findViewById(R.id.tv_title);
		tvContent = (TextView) mVRoot.findViewById(R.id.tv_content);

		setContentView(mVRoot);
		return this;
	}

	protected void initViews() {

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
		// Fades the content view over 200 ms each way; the root itself is not animated.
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
}
