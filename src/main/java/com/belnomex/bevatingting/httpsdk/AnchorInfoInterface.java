package com.belnomex.bevatingting.httpsdk;

public interface AnchorInfoInterface {
    /** Answers an AnchorInfo with its albums. */
    void getAnchorDetailsById(String anchorId, HttpRequestCallbackListener listener);

    /** Answers a List of AnchorInfo. */
    void getMoreAnchor(int start, int len, HttpRequestCallbackListener listener);
}
