/*
 * The first connection screen, where the user picks Wi-Fi or Bluetooth setup, skips setup, or goes
 * back. Choosing Wi-Fi shows a ChatTipPopupWindow tip, and choosing Bluetooth starts
 * ConnectBevabbGuideActivity. Both choices log the same statistics event, told apart by the key in
 * their map. Skip sends the user home through the GuidePageController and finishes the
 * connect-guide activity through ActivityManager. Back either finishes the hosting activity or
 * opens the welcome screen, depending on the backToGuide argument read in initViews. onResume and
 * onPause report page start and end under the class's simple name.
 */
package com.belnomex.bevatingting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.ConnectBevabbGuideActivity;
import com.belnomex.bevatingting.activity.WelcomeActivity;
import com.belnomex.bevatingting.application.ActivityManager;
import com.belnomex.bevatingting.controller.GuidePageController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.view.popups.ChatTipPopupWindow;
import com.belnomex.bevatingting.view.popups.OpenBtoochFailPopupWindow;

import java.util.HashMap;

/**
 * 选择连接方式
 */
public class ConnectGuideFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llytChooseWifi; //wifi  引导连接
    private LinearLayout llytChooseBtooch; // 蓝牙 引导连接
    private Button btnGott;
    private ImageView ivBack;

    private GuidePageController mGuidePageController; // 更改layout 用GuidePageController
    private OpenBtoochFailPopupWindow openBtoochFailPopupWindow; // 蓝牙开启失败提示
    /**
     * Read from the "backToGuide" argument in initViews; it decides what the back icon does.
     */
    private boolean backToGuide;
    View root;
    public static ConnectGuideFragment newInstance(GuidePageController guidePageController) {
        ConnectGuideFragment fragment = new ConnectGuideFragment();
        fragment.setGuidePageController(guidePageController);
        return fragment;
    }
    private void setGuidePageController (GuidePageController guidePageController) {
        this.mGuidePageController = guidePageController;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_bevabb_type, container, false);
    }

    @Override
    protected void findViews(View rootV) {
        btnGott = (Button) rootV.findViewById(R.id.btn_go_tt);
        ivBack = (ImageView) rootV.findViewById(R.id.iv_back);
        llytChooseBtooch = (LinearLayout) rootV.findViewById(R.id.llyt_choose_btooch);
        llytChooseWifi = (LinearLayout) rootV.findViewById(R.id.llyt_choose_wifi);
        root = rootV.findViewById(R.id.llyt_firstGuide_root);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports page start with the same name and flag that onPause passes to onPageEnd, so the
        // statistics get a matching pair for each visible period.
        StatisticsUtil.onPageStart(getClass().getSimpleName(), 1);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(getClass().getSimpleName(), 1);
    }

    @Override
    protected void initViews() {
        if (mGuidePageController == null) {
            // Re-created by the system through the no-argument constructor, so newInstance never
            // set the controller.
            mGuidePageController = new GuidePageController(getActivity());
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so a bundle without this key
            // behaves the same as no bundle at all.
            backToGuide = bundle.getBoolean("backToGuide");
        } else {
            backToGuide = false;
        }

        llytChooseBtooch.setOnClickListener(this);
        llytChooseWifi.setOnClickListener(this);
        btnGott.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void adjustWidgetSize() {

    }

    // 点击监听类 引导连接wifi， 蓝牙，跳过，返回
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_choose_wifi:// wifi连接
                // A new popup is built on every tap; its close callback dismisses the window it
                // receives.
                ChatTipPopupWindow chatTipPopupWindow = new ChatTipPopupWindow(getActivity(), new ChatTipPopupWindow.OnTipContentClickListener() {
                    @Override
                    public void onCloseBtnClick(PopupWindow chatTipPopupWindow) {
                        chatTipPopupWindow.dismiss();
                    }
                });
                // Anchored to this fragment's root view at the bottom-left corner with zero
                // offsets.
                chatTipPopupWindow.showAtLocation(ConnectGuideFragment.this.getView(), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("wifi_connect", "wifi版连接");
                // Wi-Fi and Bluetooth share the event id "beva2_bevabb_connect"; only the map key
                // ("wifi_connect" or "bluetooch_connect") tells them apart.
                StatisticsUtil.onEvent(getActivity(), "beva2_bevabb_connect",map,1);
                break;
            case R.id.llyt_choose_btooch:// 蓝牙连接
                Intent intent = new Intent(getActivity(), ConnectBevabbGuideActivity.class);
                // This fragment's activity stays open underneath, so leaving the Bluetooth guide
                // returns here.
                startActivity(intent);
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("bluetooch_connect", "蓝牙版连接");
                StatisticsUtil.onEvent(getActivity(), "beva2_bevabb_connect",map2,1);
                break;
            case R.id.btn_go_tt://跳过连接
                // The home screen opens first, then the connect-guide activity is finished through
                // ActivityManager.
                if (mGuidePageController != null) {
                    mGuidePageController.goHomeActivity();
                    ActivityManager.getInstance().finishBevabbConnectGuideActivity();
                }
                break;
            case R.id.iv_back:
                // false, the default, finishes the hosting activity; true instead calls
                // WelcomeActivity.startSelf without finishing anything here.
                if (!backToGuide) {
                    getActivity().finish();
                } else {
                    WelcomeActivity.startSelf(getActivity());
                }
                break;
        }
    }



}
