/*
 * Shows a web page whose address and title arrive as extras in the launching intent, with a
 * loading indicator, an offline hint, and chat links and downloads handed to other apps. onCreate
 * reports the start to the push and analytics agents, then runs setContentLayout, findViews and
 * initWidgets in that order, because each step needs the fields the one before it filled. The back
 * key first walks back through the page history. Leaving replaces the page with a blank one and
 * finishes, and opens the home screen first when the page was opened from the splash screen.
 */
package com.belnomex.bevatingting.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.utils.DeviceInfoManager;
import com.belnomex.bevatingting.utils.NetUtil;
import com.belnomex.bevatingting.view.TipToast;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.umeng.message.PushAgent;

public class WebViewActivity extends FragmentActivity implements OnClickListener{

	private final String TAG = getClass().getSimpleName();
	private WebView webView;
	private String url;
	public Intent mIntent;//用于获取Intent随之携带的数据
	
	private View returnView;
	private View loadingProg;
	private TextView titleTv;
	private ImageButton ibtnBack;//返回按钮
	/**
	 * When true, the device IMEI is added to the URL as a query parameter before loading.
	 */
	private boolean isBevaShop = false;
	
	private TextView mHintTv;//没有网络提示
	private String title;
	/**
	 * When true, leaving this screen starts HomeActivity before finishing.
	 */
	private boolean mIsSplashRec = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		PushAgent.getInstance(this).onAppStart();
		
		TCAgent.onResume(this);
		
		// url and title are read here and used by initWidgets, and the views are bound in
		// findViews, so these three calls must stay in this order.
		this.setContentLayout();
		this.findViews();
		this.initWidgets();
		
	}
	
	
	public void setContentLayout() {
		setContentView(R.layout.webview_layout);
		
		mIntent = getIntent();
		url = mIntent.getStringExtra("url");
		title = mIntent.getStringExtra("title");
		isBevaShop = mIntent.getBooleanExtra("isBevaShop", false);
		mIsSplashRec = mIntent.getBooleanExtra("isSplashRec", false);
		
		// The separator depends on whether a query already exists: "shop/list" becomes
		// "shop/list?imei=…", while "shop/list?p=2" becomes "shop/list?p=2&imei=…".
		if(isBevaShop){
			if(!url.contains("?")){
				url+="?imei="+DeviceInfoManager.getInstance(this).getIMEI();
			}else{
				url+="&imei="+DeviceInfoManager.getInstance(this).getIMEI();
			}
		}
		Log.i(TAG, "Promotion Url---" + url);
	}

	public void findViews() {
		webView = (WebView) findViewById(R.id.promotion_webview);
		returnView = findViewById(R.id.promotion_return);
		loadingProg = findViewById(R.id.loading_layout);
		titleTv = (TextView) findViewById(R.id.promotion_title);
		mHintTv = (TextView) findViewById(R.id.promotion_hint);
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		// The top image button and the return view (handled in onClick) both lead to
		// backToPrePage.
		ibtnBack.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToPrePage();
			}
		});
	}

	public void initWidgets() {
		WebChromeClient webChromeClient = new WebChromeClient();
		MobclickAgentJSInterface jsInterface = new MobclickAgentJSInterface(this, webView,webChromeClient);
		
		// A null or empty title leaves the text the layout gives the title view.
		if(title != null && !"".equals(title)){
			titleTv.setText(title);
		}
		Log.i(TAG, "initWidgets");
		returnView.setOnClickListener(this);
		
		// 复写WebViewClient类的shouldOverrideUrlLoading方法
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Chat links open through whatever app handles ACTION_VIEW for them. Every other
				// URL loads in this same WebView, and returning true tells the WebView not to
				// handle the navigation itself.
				if(url.startsWith("mqqwpa://")){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri contentUri = Uri.parse(url);
					intent.setData(contentUri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app on this device handles the chat link; the page stays as it is.
					}
				}else{
					webView.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The indicator stays visible from onPageStarted until the page finishes.
				loadingProg.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingProg.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only the error's description is shown to the user, in a short toast.
				TipToast.makeText(getBaseContext(), "网页错误:"+description, Toast.LENGTH_SHORT).show();
			}
		});

		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Only API levels 11 to 16 get the interface removal. removeJavascriptInterface exists
		// only from API 11, which is why fixWebView carries the NewApi suppression.
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) { 
			fixWebView();
		} 	 
		
		
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        
        
		// The thread policy covers the calling thread and only logs. The VM policy covers the
		// whole process and logs a leaked SQLite object.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
				.detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(threadPolicy);
		
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyLog().build();
		StrictMode.setVmPolicy(vmPolicy);
		
		
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		//如果连接不是一个网页文件，而是一个 ect, 将由另一个 android application 来下载该文件
		webView.setDownloadListener(new WebViewDownloadListener());
		
		// Offline, the WebView is hidden, the hint is shown and nothing is loaded. Nothing in this
		// class retries when the network comes back.
		if(NetUtil.isNetworkConnected()){
			webView.setVisibility(View.VISIBLE);
			mHintTv.setVisibility(View.GONE);
			webView.loadUrl(url);
		}else{
			webView.setVisibility(View.GONE);
			mHintTv.setVisibility(View.VISIBLE);
		}
		
		

	}
	
	//防止webview出现searchBoxJavaBridge_漏洞的修复代码
	@SuppressLint("NewApi")
	private void fixWebView(){
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promotion_return:
			backToPrePage();
			
			break;

		default:
			break;
		}
	}
	
	private void backToPrePage(){
		// The current page is replaced by a tiny blank one before the activity finishes.
		loadBlank();
		if(mIsSplashRec){
			HomeActivity.startSelf(this);
			finish();
		}else{
			finish();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back steps through the WebView history and leaves only when there is no earlier page.
		// Returning true stops the default back handling from finishing the activity; every other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				backToPrePage();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Any download is handed to another app as ACTION_VIEW on the URL; nothing is saved here.
	 * If no app matches, nothing happens.
	 */
	private class WebViewDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri path = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, path);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app can view it; the page stays as it is.
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The class's simple name is reported as the page name, so every instance of this screen
		// is counted under one name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	
	private void loadBlank(){
		// Loads an inline one-line HTML document encoded as UTF-8 in place of the current page.
		webView.loadData("<a>blank</a>", "text/html", "utf-8");
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
