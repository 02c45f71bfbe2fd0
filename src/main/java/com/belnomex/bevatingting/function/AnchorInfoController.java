package com.belnomex.bevatingting.function;

import com.belnomex.bevatingting.httpsdk.AnchorInfoInterface;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;

/**
 * Anchors from the back end: one anchor with its albums, and a page of the anchors list.
 */
public class AnchorInfoController implements AnchorInfoInterface {

    @Override
    public void getAnchorDetailsById(String anchorId, HttpRequestCallbackListener listener) {
        HttpRequstUtils.getAnchorDetailsById(anchorId, listener);
    }

    @Override
    public void getMoreAnchor(int start, int len, HttpRequestCallbackListener listener) {
        HttpRequstUtils.getMoreAnchor(start, len, listener);
    }
}
