/*
 * A guide step with a next and a back control, both of which hand navigation to a
 * GuidePageController. Next opens the open-Wi-Fi step and back goes to the bind-baby step. The
 * controller comes from newInstance, or is created in initViews when missing. The fields and the
 * setter are protected, so subclasses can reuse the layout binding and the controller.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.GuidePageController;

/**
 * 正在连接
 */
public class ConnectingGuideFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set by newInstance through setGuidePageController, or created in initViews; onClick uses it
     * without a null check.
     */
    protected GuidePageController mGuidePageController;

    protected TextView mTvNext;
    protected TextView mTvTitle;
    /**
     * Bound as a plain View because only its click listener is used.
     */
    protected View mVBack;

    /**
     * This factory sets the controller; a fragment the system re-creates gets one in initViews.
     */
    public static ConnectingGuideFragment newInstance(GuidePageController guidePageController) {
        ConnectingGuideFragment fragment = new ConnectingGuideFragment();
        fragment.setGuidePageController(guidePageController);
        return fragment;
    }

    protected void setGuidePageController (GuidePageController guidePageController) {
        this.mGuidePageController = guidePageController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connecting_guide, container, false);
    }

    @Override
    protected void findViews(View rootV) {
        mTvNext = (TextView) rootV.findViewById(R.id.tv_next);
        mTvTitle = (TextView) rootV.findViewById(R.id.tv_title);
        mVBack = rootV.findViewById(R.id.tv_back);
    }

    @Override
    protected void initViews() {
        if (mGuidePageController == null) {
            // Re-created by the system through the no-argument constructor, so newInstance never
            // set the controller.
            mGuidePageController = new GuidePageController(getActivity());
        }
        mTvNext.setOnClickListener(this);
        // The next label is set in code from R.string.goto_guid, replacing any text the layout
        // gives it.
        mTvNext.setText(getResources().getString(R.string.goto_guid));

        mVBack.setOnClickListener(this);
    }

    @Override
    protected void adjustWidgetSize() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Next leads to the open-Wi-Fi step through the controller.
                mGuidePageController.goOpenWifiGuidePage();
                break;
            case R.id.tv_back:
                // Back returns to the device pick step that led here.
                mGuidePageController.goBindBabyGuideFragment();
                break;
        }
    }
}
