package com.belnomex.bevatingting.function;

import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;

/**
 * The older home page's banner and recommended rows, from the back end (a HomePageData).
 */
public class HomePageDataController {

    public void getHomePageData(HttpRequestCallbackListener listener) {
        HttpRequstUtils.getHomePageData(listener);
    }
}
