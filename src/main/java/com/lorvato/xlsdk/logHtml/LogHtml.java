/*
 * Static front end for debug logging. Each call writes to logcat at once, and when init has
 * created the queue, it also enqueues a message for the HTML file. The queue is started only by
 * the first init with a non-null path. Later init calls change only filePath, which the writer
 * reads for each message.
 */
package com.lorvato.xlsdk.logHtml;

import android.util.Log;

/**
 * 本地调试日志：写入 logcat，并在设置了文件后以 HTML 行追加到该文件。可在任意线程调用，不抛异常
 */
public class LogHtml {
    private static HtmlLogQueue queue;
    /**
     * Package-private so HtmlLogDispatcher can read the current path when it writes.
     */
    static String filePath;

    /** 打开 HTML 日志文件；null 时只写 logcat */
    public static synchronized void init(String path) {
        filePath = path;
        if (queue == null && path != null) {
            queue = new HtmlLogQueue();
            queue.start();
        }
    }

    public static void i(String tag, String msg) {
        log(tag, msg, HtmlLogMessage.LEVEL_ONE);
    }

    public static void e(String tag, String msg) {
        log(tag, msg, HtmlLogMessage.LEVEL_THREE);
    }

    private static void log(String tag, String msg, int priority) {
        try {
            if (priority == HtmlLogMessage.LEVEL_THREE) {
                // Concatenating with "" turns a null msg into the text null before it reaches Log.
                Log.e(tag, "" + msg);
            } else {
                Log.i(tag, "" + msg);
            }
            if (queue != null) {
                HtmlLogMessage message = new HtmlLogMessage();
                message.setTag(tag);
                message.setMsg(msg);
                message.setPriority(priority);
                queue.enqueue(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
