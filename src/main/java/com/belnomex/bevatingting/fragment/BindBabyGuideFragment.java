/*
 * Shows one step of a setup guide: a title, back and finish buttons, and a list of devices with
 * one row marked selected. Back asks the guide controller for the Wi-Fi choice step, and finish
 * asks for the connecting step. The list holds six fixed names with the fourth row preselected,
 * and a row tap moves the selection. initViews makes its own controller if none was passed in, so
 * the buttons always have one to call.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.DevicesAdapter;
import com.belnomex.bevatingting.controller.GuidePageController;

import java.util.ArrayList;
import java.util.List;

public class BindBabyGuideFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvNext;
    private TextView mTvPrePage;
    private TextView mTvTitle;
    private ListView mLvDevices;
    private DevicesAdapter mDevicesAdapter;
    private GuidePageController mGuidePageController;

    public static BindBabyGuideFragment newInstance(GuidePageController guidePageController) {
        BindBabyGuideFragment bindBabyGuideFragment = new BindBabyGuideFragment();
        bindBabyGuideFragment.setGuidePageController(guidePageController);
        return bindBabyGuideFragment;
    }

    /**
     * Private, so newInstance sets the controller; a fragment the system re-creates gets one in
     * initViews.
     */
    private void setGuidePageController(GuidePageController guidePageController) {
        mGuidePageController = guidePageController;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root keeps its layout params
        // and the fragment manager adds it later.
        return inflater.inflate(R.layout.fragment_bind_baby_guide, container, false);
    }

    @Override
    protected void findViews(View rootV) {
        // initViews reads all four of these views, so this lookup must run before it.
        mTvNext = (TextView) rootV.findViewById(R.id.tv_next);
        mTvPrePage = (TextView) rootV.findViewById(R.id.tv_back);
        mTvTitle = (TextView) rootV.findViewById(R.id.tv_title);
        mLvDevices = (ListView) rootV.findViewById(R.id.lv_devices);
    }

    @Override
    protected void initViews() {
        if (mGuidePageController == null) {
            // Re-created by the system through the no-argument constructor, so newInstance never
            // set the controller.
            mGuidePageController = new GuidePageController(getActivity());
        }
        mTvNext.setOnClickListener(this);
        mTvPrePage.setOnClickListener(this);
        mTvPrePage.setText(getResources().getString(R.string.pre_step));
        mTvTitle.setText(getResources().getString(R.string.bind_baby));
        mTvNext.setText(getResources().getString(R.string.finish));

        // 临时数据
        List<String> devices = new ArrayList<>();
        devices.add("Devices1");
        devices.add("Devices2");
        devices.add("Devices3");
        devices.add("Devices4");
        devices.add("Devices5");
        devices.add("Devices6");

        // The adapter gets its data and its selection before it is attached to the list.
        mDevicesAdapter = new DevicesAdapter();
        mDevicesAdapter.setData(devices);
        // Index 3 is the fourth name, Devices4, so that row starts selected.
        mDevicesAdapter.setItemSelected(3);
        mLvDevices.setAdapter(mDevicesAdapter);
        mLvDevices.setOnItemClickListener(mOnDevicesItemClickListener);
    }


    @Override
    protected void adjustWidgetSize() {

    }

    private AdapterView.OnItemClickListener mOnDevicesItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selection follows the tapped row's position; no controller call is made here, so
            // the choice goes no further than the adapter.
            mDevicesAdapter.setItemSelected(position);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the next and back buttons are given this listener; any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.tv_next:
                mGuidePageController.goConnectingGuideFragment();
                break;
            case R.id.tv_back:
                mGuidePageController.goChooseWifiGuideFragment();
                break;
        }
    }
}
