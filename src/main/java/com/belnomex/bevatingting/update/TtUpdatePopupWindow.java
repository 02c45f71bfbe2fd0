/*
 * A bottom-anchored popup with an optional title, a message and up to two buttons. The content
 * view is inflated and wired in initContentView: a tap on the root closes the popup, the buttons
 * forward to the listener, and the message swallows its own taps. The setters return this for
 * chaining and use fields assigned there. Showing the popup darkens the background and installs a
 * dismiss listener that restores it.
 */
package com.belnomex.bevatingting.update;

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

public class TtUpdatePopupWindow extends BasePopupWindow {

    private View rootV;

    private TextView mTvAlertTitle;// 提示标题
    private TextView mTvAlert;// 提示内容
    private TextView mTvRightBtn;// 按钮
    private TextView mTvLeftBtn;// 按钮
    private View mVAlertDivider;// 提示栏底部分隔线
    private View mVBtnDivider;// 按钮间分隔线
    private View mVBtnHolder;// 按钮栏

    /**
     * May be null; button taps are then ignored.
     */
    private OnTtUpdateWindowListener onTtAlertWindowListener;

    public TtUpdatePopupWindow(Context context) {
        super(context, -1, -1);
    }

    @Override
    protected View initContentView() {
        rootV = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_update_window, null);
        mTvAlertTitle = (TextView) rootV.findViewById(R.id.tv_alert_title);
        mTvAlert = (TextView) rootV.findViewById(R.id.tv_alert);
        mTvRightBtn = (TextView) rootV.findViewById(R.id.tv_right_btn);
        mTvLeftBtn = (TextView) rootV.findViewById(R.id.tv_left_btn);
        mVAlertDivider = rootV.findViewById(R.id.v_divider_alert);
        mVBtnDivider = rootV.findViewById(R.id.v_divider_btn);
        mVBtnHolder = rootV.findViewById(R.id.llyt_btns);

        // A tap that reaches the root, outside any child that consumes it, closes the popup;
        // disableOutsideClick replaces this.
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 外层点击
                dismiss();
            }
        });
        mTvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTtAlertWindowListener != null) {
                    onTtAlertWindowListener.onRightBtnClick(TtUpdatePopupWindow.this, v);
                }
            }
        });
        mTvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTtAlertWindowListener != null) {
                    onTtAlertWindowListener.onLeftBtnClick(TtUpdatePopupWindow.this, v);
                }
            }
        });

        mTvAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 吃掉点击事件，不作处理，防止向上传递被外层监听捕获
            }
        });
        return rootV;
    }

    /**
     * 改变getContentView的点击事件(屏蔽外层点击)
     */
    public TtUpdatePopupWindow disableOutsideClick() {
        // Swaps the root listener for one that does nothing, so only the buttons, through the
        // listener, or a dismiss from code can close the popup.
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 吃掉事件

            }
        });

        return this;

    }

    /**
     * Doubles the message height and grows its container by the original message height. The
     * container must be updated first: with a message of 100 and a container of 200, the result is
     * container 300 and message 200. This adds up only when both heights are explicit sizes.
     */
    public TtUpdatePopupWindow useLargerContent() {
        View alertRootV = rootV.findViewById(R.id.rlyt_alert_content);
        ViewGroup.LayoutParams alertRootVParams = alertRootV.getLayoutParams();
        ViewGroup.LayoutParams alertTvParams = mTvAlert.getLayoutParams();
        alertRootVParams.height += alertTvParams.height;
        alertTvParams.height += alertTvParams.height;
        alertRootV.setLayoutParams(alertRootVParams);
        mTvAlert.setLayoutParams(alertTvParams);
        return this;
    }

    /**
     * 设置提示中按钮的提示文字颜色
     *
     * @param leftBtnColor  左侧按钮的颜色
     * @param rightBtnColor 右侧按钮的颜色
     */
    public TtUpdatePopupWindow setBtnTextColor(int leftBtnColor, int rightBtnColor) {
        mTvLeftBtn.setTextColor(leftBtnColor);
        mTvRightBtn.setTextColor(rightBtnColor);
        return this;
    }

    /**
     * 设置该提示框的提示语和各个按钮的文字，如果传入的按钮文字为null，则对应的按钮将不显示
     *
     * @param alert          提示显示内容
     * @param leftBtnStr  按钮提示文字
     * @param rightBtnStr 按钮提示文字
     */
    public TtUpdatePopupWindow setText(String alertTitle, String alert, String leftBtnStr, String rightBtnStr) {
        // String concatenation makes a null alert show as the text "null".
        mTvAlert.setText("" + alert);
        if (TextUtils.isEmpty(alertTitle)) {// 隐藏标题
            mTvAlertTitle.setVisibility(View.GONE);
        } else {// 显示标题
            mTvAlertTitle.setVisibility(View.VISIBLE);
            mTvAlertTitle.setText(alertTitle);
        }

        // An empty string hides a button just as null does, because TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(leftBtnStr) || !TextUtils.isEmpty(rightBtnStr)) {// 显示按钮
            mVAlertDivider.setVisibility(View.VISIBLE);
            mVBtnHolder.setVisibility(View.VISIBLE);

            // The button divider is made visible only here, and the two checks below hide it
            // whenever either button is missing, so it shows only between two buttons.
            if (!TextUtils.isEmpty(leftBtnStr) && !TextUtils.isEmpty(rightBtnStr)) {// 同时显示两个按钮
                mVBtnDivider.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(leftBtnStr)) {// 只显示右侧按钮
                mTvLeftBtn.setVisibility(View.GONE);
                mVBtnDivider.setVisibility(View.GONE);
            } else {
                mTvLeftBtn.setVisibility(View.VISIBLE);
                mTvLeftBtn.setText(leftBtnStr);
            }

            if (TextUtils.isEmpty(rightBtnStr)) {// 只显示左侧按钮
                mTvRightBtn.setVisibility(View.GONE);
                mVBtnDivider.setVisibility(View.GONE);
            } else {
                mTvRightBtn.setVisibility(View.VISIBLE);
                mTvRightBtn.setText(rightBtnStr);
            }
        } else {// 隐藏按钮
            mVAlertDivider.setVisibility(View.GONE);
            mVBtnHolder.setVisibility(View.GONE);
        }

        return this;
    }

    @Override
    public void show() {
        // The context must be an Activity; the popup is anchored to its content view at the bottom
        // with no offset.
        showAtLocation((View) ((Activity) mContext.get()).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The background change is paired with setBackgroundNormal in onDismissListener, which is
        // installed again on each show.
        setBackgroundDarker();
        setOnDismissListener(onDismissListener);
    }

    protected PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {// 还原背景
            setBackgroundNormal();
            // The listener removes itself after restoring, so each dismiss restores the background
            // once for the show before it.
            setOnDismissListener(null);
        }
    };

    public TtUpdatePopupWindow setOnTtAlertWindowListener(OnTtUpdateWindowListener onTtAlertWindowListener) {
        this.onTtAlertWindowListener = onTtAlertWindowListener;
        return this;
    }

    /**
     * Both callbacks receive the window, so a handler can dismiss it itself.
     */
    public interface OnTtUpdateWindowListener {
        void onLeftBtnClick(TtUpdatePopupWindow popupWindow, View v);

        void onRightBtnClick(TtUpdatePopupWindow popupWindow, View v);
    }
}
