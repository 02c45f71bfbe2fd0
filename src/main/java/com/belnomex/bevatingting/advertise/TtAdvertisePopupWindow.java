/*
 * Displays a full-screen popup with a square advertisement image and a close button, and forwards
 * taps to an optional listener. initContentView builds the views and wires the clicks, and show
 * anchors the window to the hosting activity's content view. showAtLocation then darkens the
 * background and registers a dismiss listener that restores it. The setters return the window so
 * calls can be chained.
 */
package com.belnomex.bevatingting.advertise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;
import com.gy.widget.popup.BasePopupWindow;

public class TtAdvertisePopupWindow extends BasePopupWindow {


    private ImageView mIvAdvertise;
    private ImageView mIvClose;

    public TtAdvertisePopupWindow(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View rootV;

    @Override
    protected View initContentView() {
        rootV = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_advertise_window, null);
        mIvAdvertise = (ImageView) rootV.findViewById(R.id.iv_ad);
        ViewGroup.LayoutParams lp = mIvAdvertise.getLayoutParams();
        DisplayMetrics dm = mContext.get().getResources().getDisplayMetrics();
        // Makes the image a square 30 dp narrower than the screen; at 1080 px wide and density 3
        // each side is 1080 - 90 = 990 px.
        lp.width = (int) (dm.widthPixels - 30 * dm.density);
        lp.height = lp.width;
        mIvAdvertise.setLayoutParams(lp);
        mIvAdvertise.requestLayout();
        mIvClose = (ImageView) rootV.findViewById(R.id.iv_close);
        // The root fills the screen, so a tap outside the image lands here and closes the popup
        // unless disableOutsideClick has replaced this handler.
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified first, and the window is dismissed afterwards even if
                // the listener throws.
                try {
                    if (onTtAdvertiseWindowListener != null) {
                        onTtAdvertiseWindowListener.onAdvertiseClose(TtAdvertisePopupWindow.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
        mIvAdvertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image tap does not dismiss by itself; the listener decides, and the window
                // closes here only when the listener throws.
                try {
                    if (onTtAdvertiseWindowListener != null) {
                        onTtAdvertiseWindowListener.onAdvertiseClick(TtAdvertisePopupWindow.this, v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismiss();
                }

            }
        });
        return rootV;
    }

    /**
     * Uses the view created in initContentView, so call it only after the content view exists.
     */
    public TtAdvertisePopupWindow setAdvertiseBitmap(Bitmap bitmap) {
        mIvAdvertise.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 禁止点击外部区域关闭
     */
    public TtAdvertisePopupWindow disableOutsideClick() {
        // Replaces the dismissing root handler with one that does nothing, so taps outside the
        // image no longer close the window.
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return this;
    }


    /**
     * 以全屏的状态显示
     */
    @Override
    public void show() {
        // mContext must hold an Activity; the window is anchored at the bottom of that activity's
        // content view.
        showAtLocation((View) ((Activity) mContext.get()).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundDarker();
        setBackgroundDarker();
        // Registered again on every showing because the listener clears itself when the window
        // closes.
        setOnDismissListener(onDismissListener);
    }

    public interface OnTtAdvertiseWindowListener {
        void onAdvertiseClose(TtAdvertisePopupWindow attachedPopupWindow);

        void onAdvertiseClick(TtAdvertisePopupWindow attachedPopupWindow, View v);
    }

    private OnTtAdvertiseWindowListener onTtAdvertiseWindowListener;
    protected PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // 还原背景色
            setBackgroundNormal();
            // Unregisters itself so the background is restored once per showing.
            setOnDismissListener(null);
        }
    };

    public TtAdvertisePopupWindow setOnTtAdvertiseWindowListener(OnTtAdvertiseWindowListener listener) {
        this.onTtAdvertiseWindowListener = listener;
        return this;
    }
}
