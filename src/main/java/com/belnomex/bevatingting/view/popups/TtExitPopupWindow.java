/*
 * Shows a full-screen, dimmed exit prompt with a title, a message and up to two buttons, built on
 * BasePopupWindow and inflated from its own layout. initContentView wires a backdrop tap to
 * dismiss, makes the message swallow taps, and passes button clicks to the optional
 * OnTtAlertWindowListener. Callers chain setText, setBtnTextColor and setOnTtAlertWindowListener,
 * then show, which anchors at the bottom of the activity's content view. Each show darkens the
 * background, and a self-removing dismiss listener restores it.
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

public class TtExitPopupWindow extends BasePopupWindow {
    /**
     * This interface shares its name with the one in TtAlertPopupWindow but is typed to
     * TtExitPopupWindow, so the two are not interchangeable. Neither handler dismisses the popup
     * by itself.
     */
    public interface OnTtAlertWindowListener {
        void onLeftBtnClick(TtExitPopupWindow popup, View btnV);

        void onRightBtnClick(TtExitPopupWindow popup, View btnV);
    }

    private TextView mTvAlert, mTvRightBtn, mTvLeftBtn, mTvAlertTitle;
    private View mVAlertDivider, mVBtnDivider, mVBtnHolder;
    private OnTtAlertWindowListener onTtAlertWindowListener;

    public TtExitPopupWindow(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected View initContentView() {
        // Unlike the alert popup, the root is only a local here, so the backdrop-tap dismissal set
        // below cannot be replaced later.
        View rootV = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_exit_window, null);
        mTvAlertTitle = (TextView) rootV.findViewById(R.id.tv_alert_title);
        mTvAlert = (TextView) rootV.findViewById(R.id.tv_alert);
        mTvRightBtn = (TextView) rootV.findViewById(R.id.tv_right_btn);
        mTvLeftBtn = (TextView) rootV.findViewById(R.id.tv_left_btn);
        mVAlertDivider = rootV.findViewById(R.id.v_divider_alert);
        mVBtnDivider = rootV.findViewById(R.id.v_divider_btn);
        mVBtnHolder = rootV.findViewById(R.id.llyt_btns);
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTtAlertWindowListener != null) {
                    onTtAlertWindowListener.onRightBtnClick(TtExitPopupWindow.this, v);
                }
            }
        });
        mTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTtAlertWindowListener != null) {
                    onTtAlertWindowListener.onLeftBtnClick(TtExitPopupWindow.this, v);
                }
            }
        });
        // The empty listener makes the message consume taps, so taps on it do not dismiss through
        // the root.
        mTvAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return rootV;
    }

    /**
     * Both arguments are color ints passed directly to setTextColor.
     */
    public TtExitPopupWindow setBtnTextColor(int left, int right) {
        mTvLeftBtn.setTextColor(left);
        mTvRightBtn.setTextColor(right);
        return this;
    }

    public TtExitPopupWindow setText(String alertTitleStr, String alertStr, String leftBtnStr, String rightBtnStr) {
        mTvAlert.setText("" + alertStr);
        // The title is always shown. A null title is displayed as the text null, and an empty
        // title leaves the view blank but still visible.
        mTvAlertTitle.setText("" + alertTitleStr);
        // When both labels are empty, the whole button row and the divider above it are hidden.
        if (TextUtils.isEmpty(leftBtnStr) && TextUtils.isEmpty(rightBtnStr)) {
            mVAlertDivider.setVisibility(View.GONE);
            mVBtnHolder.setVisibility(View.GONE);
        } else {
            mVAlertDivider.setVisibility(View.VISIBLE);
            mVBtnHolder.setVisibility(View.VISIBLE);
            // The middle divider is shown only when both labels exist. Either empty branch below
            // hides it again, so ("Cancel", "") ends with only the left button visible.
            if (!TextUtils.isEmpty(leftBtnStr) && !TextUtils.isEmpty(rightBtnStr)) {
                mVBtnDivider.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(leftBtnStr)) {
                mTvLeftBtn.setVisibility(View.GONE);
                mVBtnDivider.setVisibility(View.GONE);
            } else {
                mTvLeftBtn.setVisibility(View.VISIBLE);
                mTvLeftBtn.setText(leftBtnStr);
            }
            if (TextUtils.isEmpty(rightBtnStr)) {
                mTvRightBtn.setVisibility(View.GONE);
                mVBtnDivider.setVisibility(View.GONE);
            } else {
                mTvRightBtn.setVisibility(View.VISIBLE);
                mTvRightBtn.setText(rightBtnStr);
            }
        }
        return this;
    }

    @Override
    public void show() {
        // The context must be an Activity for this cast. The popup is anchored to
        // android.R.id.content at BOTTOM with no offset.
        showAtLocation(
                (View) ((Activity) mContext.get()).getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Darkening and the dismiss listener are set after each show, because the listener removes
        // itself when the popup closes.
        setBackgroundDarker();
        setOnDismissListener(onDismissListener);
    }

    /**
     * Restores the normal background and removes itself, so each show must re-register it.
     */
    protected PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setBackgroundNormal();
            setOnDismissListener(null);
        }
    };

    public TtExitPopupWindow setOnTtAlertWindowListener(OnTtAlertWindowListener onTtAlertWindowListener) {
        this.onTtAlertWindowListener = onTtAlertWindowListener;
        return this;
    }
}
