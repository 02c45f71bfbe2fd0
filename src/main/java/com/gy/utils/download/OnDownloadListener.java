/*
 * Callbacks about the one DownloadBean a BreakPointDownloadTask works on; DownloadManager acts
 * only on finish, error and pause.
 */
package com.gy.utils.download;

/**
 * Progress of one BreakPointDownloadTask.
 */
public interface OnDownloadListener {
    void onDownloadStart(DownloadBean bean);

    void onDownloadProgress(DownloadBean bean);

    void onDownloadFinished(DownloadBean bean);

    void onDownloadError(DownloadBean bean);

    void onDownloadPause(DownloadBean bean);
}
