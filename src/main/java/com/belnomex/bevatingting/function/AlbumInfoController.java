package com.belnomex.bevatingting.function;

import com.belnomex.bevatingting.httpsdk.AlbumInfoInterface;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;

/**
 * Albums from the back end: one album, the albums of a tag, the tracks of an album (a page each).
 */
public class AlbumInfoController implements AlbumInfoInterface {

    @Override
    public void getAlbumInfo(int albumId, HttpRequestCallbackListener listener) {
        HttpRequstUtils.getAlbumInfo(albumId, listener);
    }

    @Override
    public void getAlbumsByTagId(int tagId, int start, int len, HttpRequestCallbackListener listener) {
        HttpRequstUtils.getAlbumsByTagId(tagId, start, len, listener);
    }

    @Override
    public void getSongListByPlistId(int plistId, int start, int len, HttpRequestCallbackListener listener) {
        HttpRequstUtils.getSongListByPlistId(plistId, start, len, listener);
    }
}
