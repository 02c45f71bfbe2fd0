/*
 * A guide step that lets the user pick a Wi-Fi name from a spinner and shows that name in a text
 * view, while the next and back controls hand navigation to a GuidePageController. newInstance
 * stores the controller, findViews binds the widgets, and initViews wires listeners and fills the
 * spinner; initViews uses the widgets that findViews binds, so findViews must run first. A spinner
 * selection does not set the text directly: the listener posts a MSG_CHANGE_WIFI message carrying
 * the chosen name, and mHandler writes it into the SSID text view when the message is delivered.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.GuidePageController;

/**
 * 选择设置wifi
 *
 */
public class ChooseWifiGuideFragment extends BaseFragment implements View.OnClickListener{

    private GuidePageController mGuidePageController;

    // 下一步 上一步
    private TextView mTvNext;
    private TextView mTvPrePage;

    private TextView mTvTitle;

    /**
     * Shows the current choice, written only by mHandler.
     */
    private TextView mTvWifiSsid;
    private Spinner mSpWifiSSid;

    /**
     * The fixed list of four names offered by the spinner; a spinner position is used directly as
     * an index into this array.
     */
    String[] wifiNames = {"wififfifif","ahahahah","sfsdfsdf","afjoasidfj"};

    /**
     * Holds the message codes that mHandler understands; both spinner callbacks send
     * MSG_CHANGE_WIFI.
     */
    private static class MSG {
        public static final int MSG_CHANGE_WIFI = 0x01;
    }

    /**
     * This factory sets the controller; a fragment the system re-creates gets one in initViews.
     */
    public static ChooseWifiGuideFragment newInstance(GuidePageController guidePageController) {
        ChooseWifiGuideFragment fragment = new ChooseWifiGuideFragment();
        fragment.setGuidePageController(guidePageController);
        return fragment;
    }

    private void setGuidePageController (GuidePageController guidePageController) {
        this.mGuidePageController = guidePageController;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_wifi_guide, container, false);
    }

    @Override
    protected void findViews(View rootV) {
        mTvNext = (TextView) rootV.findViewById(R.id.tv_next);
        mTvPrePage = (TextView) rootV.findViewById(R.id.tv_back);
        mTvTitle = (TextView) rootV.findViewById(R.id.tv_title);
        mTvWifiSsid = (TextView) rootV.findViewById(R.id.tv_wifi_ssid);
        mSpWifiSSid = (Spinner) rootV.findViewById(R.id.sp_wifi_ssid);
    }

    @Override
    protected void initViews() {
        if (mGuidePageController == null) {
            // Re-created by the system through the no-argument constructor, so newInstance never
            // set the controller.
            mGuidePageController = new GuidePageController(getActivity());
        }
        // set listener
        mTvNext.setOnClickListener(this);
        mTvPrePage.setOnClickListener(this);

        // init content
        mTvPrePage.setText(getResources().getString(R.string.pre_step));
        mTvTitle.setText(getResources().getString(R.string.connect_my_wifi));

        // The adapter is backed by wifiNames, so spinner positions line up with wifiNames indexes.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,wifiNames);
        mSpWifiSSid.setAdapter(adapter);
        mSpWifiSSid.setOnItemSelectedListener(mOnSpinnerItemSelectedListener);
    }

    @Override
    protected void adjustWidgetSize() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Next always leads to the bind-baby step, whatever name is selected.
                mGuidePageController.goBindBabyGuideFragment();
                break;
            case R.id.tv_back:
                // Back returns to the open-Wi-Fi step.
                mGuidePageController.goOpenWifiGuidePage();
                break;
        }
    }

    // 选择Wifi的监听
    private AdapterView.OnItemSelectedListener mOnSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The position comes from the adapter built over wifiNames, so it is in range 0 to 3;
            // position 0 yields the first entry.
            String extraInfo = wifiNames[position];
            Message msg = Message.obtain();
            msg.what = MSG.MSG_CHANGE_WIFI;
            msg.obj = extraInfo;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // With nothing selected, the prompt text from R.string.choose_wifi is shown instead of
            // a name.
            String extraInfo = getResources().getString(R.string.choose_wifi);
            Message msg = Message.obtain();
            msg.what = MSG.MSG_CHANGE_WIFI;
            msg.obj = extraInfo;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created with the no-argument constructor while the fragment is built, so it delivers
     * messages on the looper of the thread that constructed the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG.MSG_CHANGE_WIFI:
                    // msg.obj is always a String here, because both spinner callbacks store one.
                    mTvWifiSsid.setText(msg.obj.toString());
                    break;
            }
        }
    };
}
