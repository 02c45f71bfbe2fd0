/*
 * Reuses the connecting guide step for a Bluetooth flow. It hides the inherited next button and
 * title after the parent has set them up, and its back button goes to the connect guide page.
 */
package com.belnomex.bevatingting.fragment;

import android.view.View;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.GuidePageController;

public class BluetoothConnectingGuideFragment extends ConnectingGuideFragment implements View.OnClickListener {
    public static BluetoothConnectingGuideFragment newInstance(GuidePageController guidePageController) {
        BluetoothConnectingGuideFragment connectingGuideFragment = new BluetoothConnectingGuideFragment();
        connectingGuideFragment.setGuidePageController(guidePageController);
        return connectingGuideFragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super.initViews, so these views end up hidden whatever the parent set.
        mTvNext.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void adjustWidgetSize() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // With no controller set, back does nothing.
                if (mGuidePageController != null) {
                    mGuidePageController.goConnectGuidePage();
                }
                break;
            default:
                //nothings happen
        }
    }
}
