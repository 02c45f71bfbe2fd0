/*
 * Hosts the connect-guide pages and hands all of their content to GuidePageController. The
 * optional backToGuide extra, read as false when absent, decides which goConnectGuidePage overload
 * runs. The one-argument startSelf does not set the extra, so a screen launched that way always
 * takes the no-argument path.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.GuidePageController;

public class ConnectGuideActivity extends BaseFragmentActivity {
	
	private GuidePageController mGuidePageController;

	public static void startSelf(Context context) {
		Intent intent = new Intent(context, ConnectGuideActivity.class);
		context.startActivity(intent);
	}
	
	public static void startSelf(Context context,boolean backToGuide) {
		Intent intent = new Intent(context, ConnectGuideActivity.class);
		intent.putExtra("backToGuide", backToGuide);
		context.startActivity(intent);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_connect_guide);
	}
	
	@Override
	protected void findViews() {
		
	}
	
	@Override
	protected void initWidget() {
		mGuidePageController = new GuidePageController(this);
		// Read only after the controller exists, since either branch calls into it.
		if(getIntent().getBooleanExtra("backToGuide", false)){
			mGuidePageController.goConnectGuidePage(true);
		}else{
			mGuidePageController.goConnectGuidePage();
		}
	}

	@Override
	protected void adjustWidgetSize() {
		
	}

}
