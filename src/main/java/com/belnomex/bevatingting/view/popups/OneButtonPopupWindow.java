/*
 * Shows a fading tip with a title and one button whose click is forwarded, with the popup itself,
 * to the caller's listener. initPopupView inflates the layout and exposes the title and button.
 * The constructor then stores the listener and calls initViews to wire the button, which requires
 * initPopupView to have set the button already. Clicking the button does not dismiss the popup,
 * and nothing else in the layout reacts to clicks.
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

public class OneButtonPopupWindow extends BasePopupWindow implements IPopupView{

	protected View mVRoot;
	protected View mVPopupContent;

	/**
	 * Public so the caller can set the title and button text.
	 */
	public TextView tvTitle;
	public Button button;

	private OnTipContentClickListener mOnTipContentClickListener;

	public OneButtonPopupWindow(Context context,OnTipContentClickListener onTipContentClickListener) {
		super(context);
		mOnTipContentClickListener=onTipContentClickListener;
		initViews();
	}

	@Override
	protected IPopupView initPopupView(PopupWindow window) {
		mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_one_button, null);
		mVPopupContent = mVRoot.findViewById(R.id.llyt_popup_content);
		tvTitle = (TextView) mVRoot.findViewById(R.id.tv_title);
		button = (Button) mVRoot.findViewById(R.id.button);

		setContentView(mVRoot);
		return this;
	}

	protected void initViews() {
	    button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a null listener makes the button do nothing.
                if (mOnTipContentClickListener!=null){
                    mOnTipContentClickListener.onClick(OneButtonPopupWindow.this);
                }
            }
        });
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
		void onClick(PopupWindow window);
	}
}
