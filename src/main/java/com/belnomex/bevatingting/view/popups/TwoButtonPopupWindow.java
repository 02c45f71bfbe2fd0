/*
 * Dialog-style popup whose title and buttons are public so the caller can set their texts after
 * construction. Each button passes this window to its own listener method. Nothing here dismisses,
 * so the listener must call dismiss, which fades mVPopupContent out over 200 ms before the window
 * closes.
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

/**
 * Title and two buttons. Each button passes this window to the listener, which closes it.
 */
public class TwoButtonPopupWindow extends BasePopupWindow implements IPopupView {
    protected View mVPopupContent;
    /**
     * Set in initPopupView from the base constructor, so it can be used as soon as the constructor
     * returns.
     */
    public TextView tvTitle;
    public Button btnFirst, btnSecond;

    public TwoButtonPopupWindow(Context context, final OnTipContentClickListener listener) {
        super(context);
        // The listener is required, because each button calls it directly when tapped.
        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.firstButton(TwoButtonPopupWindow.this);
            }
        });
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.secondButton(TwoButtonPopupWindow.this);
            }
        });
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        // Only the two buttons get listeners; taps elsewhere in the full-screen root do nothing.
        View root = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_two_button, null);
        mVPopupContent = root.findViewById(R.id.llyt_popup_content);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        btnFirst = (Button) root.findViewById(R.id.btn_first);
        btnSecond = (Button) root.findViewById(R.id.btn_second);
        setContentView(root);
        return this;
    }

    @Override
    public Animation getInAnimation() {
        // Fades from fully transparent to opaque over 200 ms, applied only to the content panel.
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
        mVPopupContent.startAnimation(animation);
    }

    @Override
    public void startOutAnimation(Animation animation) {
        mVPopupContent.startAnimation(animation);
    }

    public interface OnTipContentClickListener {
        void firstButton(PopupWindow window);

        void secondButton(PopupWindow window);
    }
}
