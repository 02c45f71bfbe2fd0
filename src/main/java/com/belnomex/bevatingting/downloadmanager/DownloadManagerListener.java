package com.belnomex.bevatingting.downloadmanager;

/**
 * Asked before a download is queued.
 */
public interface DownloadManagerListener {
    /** @return true when the network may be used for the download */
    boolean onNetState();
}
