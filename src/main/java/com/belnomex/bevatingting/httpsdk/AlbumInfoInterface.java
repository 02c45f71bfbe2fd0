package com.belnomex.bevatingting.httpsdk;

public interface AlbumInfoInterface {
    /** Answers a media.Album. */
    void getAlbumInfo(int albumId, HttpRequestCallbackListener listener);

    /** Answers an AlbumlistByTagIDJson. */
    void getAlbumsByTagId(int tagId, int start, int len, HttpRequestCallbackListener listener);

    /** Answers a SonglistJson. */
    void getSongListByPlistId(int plistId, int start, int len, HttpRequestCallbackListener listener);
}
