package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.activity.ConnectGuideActivity;

/**
 * Shown when a track is pushed while no toy is connected; its button opens the connect guide.
 */
public class ConnectBevaBabyWindow extends OneButtonPopupWindow {

    public ConnectBevaBabyWindow(final Context context) {
        super(context, new OnTipContentClickListener() {
            @Override
            public void onClick(PopupWindow window) {
                window.dismiss();
                ConnectGuideActivity.startSelf(context);
            }
        });
        tvTitle.setText("还没有连接贝瓦宝宝，请先连接");
        button.setText("去连接");
    }
}
