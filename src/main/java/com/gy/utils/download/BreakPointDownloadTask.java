/*
 * Downloads one file in the background and resumes from the bytes already on disk, reporting
 * through an OnDownloadListener. doInBackground checks the bean's url, path and name, then sends a
 * GET whose Range header starts at the stored length. It appends to the file or rewrites it, and
 * updates storedLen, contentLen and downSpeed on the shared DownloadBean while reading. Progress
 * is published about once a second and once at the end. The UI-thread callbacks hand the same bean
 * to the listener, and an optional MD5 check can turn a complete transfer into a failure.
 */
package com.gy.utils.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.gy.utils.http.HttpUtils;
import com.gy.utils.security.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点下载，下载异步任务
 */
public class BreakPointDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    private OnDownloadListener listener;
    /**
     * Shared with the listener: this task writes progress, state and extraMsg into it, and every
     * callback passes it back.
     */
    private DownloadBean bean;

    public BreakPointDownloadTask(DownloadBean bean, OnDownloadListener listener) {
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isSuccess = true;
        // Returning false leads onPostExecute to set STATE_ERROR and call onDownloadError.
        if(TextUtils.isEmpty(bean.url) || TextUtils.isEmpty(bean.storePath) || TextUtils.isEmpty(bean.fileName)) {
            bean.extraMsg = "url, path or other param is empty";
            return false;
        }
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            // 判断存储路径是否存在
            File dir = new File(bean.storePath);
            if(!(dir.exists() && dir.isDirectory())) {
                if(!dir.mkdirs()) {
                    bean.extraMsg = "create file failed";
                    return false;
                }
            }
            URL url = new URL(HttpUtils.resolve(bean.url));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(1000 * 30);
            conn.setReadTimeout(1000 * 30);

            // 获取文件上次下载的临时大小
            File file = new File(dir, bean.fileName);
            // The length already on disk becomes the resume offset; for example, 4096 stored bytes
            // give the header "bytes=4096-".
            bean.storedLen = (file.exists() && !file.isDirectory() ? (int)file.length() : 0);
            // 设置Range，获取该文件未下载部分
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Range", "bytes=" + (bean.storedLen) + "-");
            // 获取该下载文件总大小
            bean.contentLen = conn.getContentLength() + bean.storedLen;
            /*
            1xx 信息性
            2xx 成功相应
            3xx 重定向
            4xx 请求出错
            5xx 服务器端出错
             */
            int responseCode = conn.getResponseCode();
            if(responseCode < 400) {
                bean.lastMordify = System.currentTimeMillis() + "";  //每次更新改时间
                bean.state = DownloadBean.STATE_RUNNING;  //设置下载状态为正在下载中
                // Only 206 answers the Range. Any other code carries the whole file, so the stored
                // bytes are dropped and the file is written again from its start.
                if(responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    // For example, with 4096 bytes stored and a 200 reply of 10000 bytes,
                    // contentLen drops from 14096 to 10000 and storedLen restarts at 0.
                    bean.contentLen -= bean.storedLen;
                    bean.storedLen = 0;
                }
                // 存在两种情况：1. 文件没下载过 -> bean.storedLen = 0 -> 任意值，从头开始下载 ，其中文件被造新 2. 文件已经被下载部分-> bean.storedLen > 0 -> True,接着上次下载的地方继续。
                fos = new FileOutputStream(file, bean.storedLen > 0);
                is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // 下载速度的获取
                long lastUpdateTime = 0;
                // The speed baseline starts at the resumed length, so bytes from an earlier run
                // are not counted as speed.
                int lastUpdateLen = bean.storedLen;

                // 开始下载前的回调
                if(listener != null) {
                    listener.onDownloadStart(bean);
                }

                // isCancelled is checked before each read, so a cancel stops the loop after the
                // current buffer is written.
                while(!isCancelled() && (len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);

                    bean.storedLen += len;

                    // 每1秒更新存储进度条显示
                    long currentTime = System.currentTimeMillis();
                    // lastUpdateTime starts at 0, so the first buffer always triggers a progress
                    // update.
                    if(currentTime - lastUpdateTime > 1000) {
                        // Bytes gained since the last update, divided by the elapsed seconds; for
                        // example, 300000 bytes over 1500 ms gives 200000 bytes per second.
                        bean.downSpeed = (int)((bean.storedLen - lastUpdateLen) / ((currentTime - lastUpdateTime) * 1.0f / 1000));    //每秒下载的大小，单位是字节
                        lastUpdateLen = bean.storedLen;
                        lastUpdateTime = currentTime;
                        publishProgress(new Integer[] {bean.storedLen});
                    }
                }
                // Final publish so the listener sees the last count even when under a second has
                // passed since the previous update.
                publishProgress(new Integer[] {bean.storedLen});
                is.close();
                fos.close();
                conn.disconnect();

                // 如果需要校验md5才进行校验
                if(!TextUtils.isEmpty(bean.md5) && !"null".equals(bean.md5)) {
                    // 校验文件
                    String md5Str = MD5Utils.getFileMD5(file);
                    // Exact, case-sensitive match against the string returned by
                    // MD5Utils.getFileMD5.
                    if (!(bean.md5).equals(md5Str)) {
                        isSuccess = false;
                        bean.extraMsg = "md5 not match";
                    }
                }
            } else {
                bean.extraMsg = "connect failed";
                isSuccess = false;
            }
        } catch (Exception e) {
            bean.extraMsg = "connect failed";
            e.printStackTrace();
            isSuccess = false;
            // Closes what a failed read or write left open.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            if (conn != null) conn.disconnect();
        }
        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if(listener != null) {
            listener.onDownloadProgress(bean);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Runs on the UI thread after doInBackground; an invalid parameter, a code of 400 or
        // above, an exception or an MD5 mismatch all arrive here as false.
        if(success) {
            bean.state = DownloadBean.STATE_FINISHED;  //下载完成
            if(listener != null) {
                listener.onDownloadFinished(bean);
            }
        } else {
            bean.state = DownloadBean.STATE_ERROR;  //下载出错
            if(listener != null) {
                listener.onDownloadError(bean);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener != null) {
            listener.onDownloadPause(bean);
        }
    }
}
