package com.belnomex.bevatingting.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belnomex.bevatingting.utils.SharedPreferencesUtils;
import com.belnomex.bevatingting.view.popups.TwoButtonPopupWindow;

/**
 * Asked on mobile data while only Wi-Fi is allowed: "use mobile data" allows it from then on
 * (the "use_mobile_net" setting), "cancel" keeps waiting for Wi-Fi.
 */
public class NetworkChooseWindow extends TwoButtonPopupWindow {

    public NetworkChooseWindow(final Context context) {
        super(context, new OnTipContentClickListener() {
            @Override
            public void firstButton(PopupWindow window) {
                SharedPreferencesUtils.setOnlyWifi(false);
                TipToast.makeText(context, "已允许使用移动网络", Toast.LENGTH_SHORT).show();
                window.dismiss();
            }

            @Override
            public void secondButton(PopupWindow window) {
                window.dismiss();
            }
        });
        tvTitle.setText("当前为移动网络，是否使用流量播放和下载？");
        btnFirst.setText("使用流量");
        btnSecond.setText("取消");
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
