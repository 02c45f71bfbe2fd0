/*
 * One step of a guide flow that shows a title and back/next texts and passes taps to a
 * GuidePageController. Next moves to the Wi-Fi choosing step, and back returns to the connect
 * guide page. findViews fills the view fields that initViews then configures.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.GuidePageController;

public class OpenWifiGuideFragment extends BaseFragment implements View.OnClickListener{
    private TextView mTvNext;
    private TextView mTvPrePage;
    private TextView mTvTitle;
    private ImageView mIVBabyIcon;
    private GuidePageController mGuidePageController;

    /**
     * This factory sets the controller; a fragment the system re-creates gets one in initViews().
     */
    public static OpenWifiGuideFragment newInstance(GuidePageController pageController){
        OpenWifiGuideFragment openWifiGuideFragment =new OpenWifiGuideFragment();
        openWifiGuideFragment.setGuidePageController(pageController);
        return openWifiGuideFragment;
    }

    /**
     * Private, so only the factory sets the controller from outside.
     */
    private void setGuidePageController(GuidePageController pageController){
        mGuidePageController = pageController;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_open_wifi_guid,container,false);
    }

    @Override
    protected void findViews(View rootV){
        mIVBabyIcon = (ImageView) rootV.findViewById(R.id.iv_baby_icon);
        mTvNext = (TextView) rootV.findViewById(R.id.tv_next);
        mTvPrePage = (TextView) rootV.findViewById(R.id.tv_back);
        mTvTitle = (TextView) rootV.findViewById(R.id.tv_title);
    }

    @Override
    protected void initViews(){
        if (mGuidePageController == null) {
            // Re-created by the system through the no-argument constructor, so newInstance never
            // set the controller.
            mGuidePageController = new GuidePageController(getActivity());
        }
        mTvNext.setOnClickListener(this);
        mTvPrePage.setOnClickListener(this);
        // The back label and the title come from string resources.
        mTvPrePage.setText(getResources().getString(R.string.go_back));
        mTvTitle.setText(getResources().getString(R.string.open_baby));
    }

    @Override
    protected void adjustWidgetSize(){

    }

    @Override
    public void onClick(View v) {
        // Only the next and back texts have this listener; any other id is ignored.
        switch (v.getId()){
            case R.id.tv_next:
                mGuidePageController.goChooseWifiGuideFragment();
                break;
            case R.id.tv_back:
                mGuidePageController.goConnectGuidePage();
                break;

            default:
                break;
        }
    }
}
