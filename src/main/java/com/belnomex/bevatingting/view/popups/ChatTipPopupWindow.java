/*
 * Shows a fading tip popup whose root view and close button both report a close request to the
 * caller's listener. initPopupView inflates the layout and finds the views. The constructor then
 * stores the listener and calls initViews, which needs those views to be set already. The popup
 * never dismisses itself, so the listener decides what closing means. The fades run only on the
 * content view.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;

public class ChatTipPopupWindow extends BasePopupWindow implements IPopupView ,View.OnClickListener{

	protected View mVRoot;
	protected View mVPopupContent;
	protected View mVClose;

	/**
	 * Read at click time, so it may be null; clicks are then ignored.
	 */
	private OnTipContentClickListener onTipContentClickListener;

	public ChatTipPopupWindow(Context context,OnTipContentClickListener onTipContentClickListener) {
		super(context);
		this.onTipContentClickListener=onTipContentClickListener;
		initViews();
	}

	@Override
	protected IPopupView initPopupView(PopupWindow window) {
		mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_chat_tip, null);
		mVPopupContent = mVRoot.findViewById(R.id.rlyt_tip_content);
		mVClose = mVRoot.findViewById(R.id.tv_popupChat_close);
		
		setContentView(mVRoot);
		return this;
	}

	protected void initViews() {
		// Both the root and the close button route to the same onClick, which does not check which
		// view was tapped.
		mVRoot.setOnClickListener(this);
		mVClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (onTipContentClickListener != null) {
			// Passes the popup itself so the listener can dismiss it; nothing in this class
			// dismisses it.
			onTipContentClickListener.onCloseBtnClick(this);
		}
	}

	/**
	 * Fades in and out over 200 ms, as the other tip popups do.
	 */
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
		// Only the content view animates, so the root keeps its own opacity while the tip fades.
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
		public void onCloseBtnClick(PopupWindow window);
	}
}
