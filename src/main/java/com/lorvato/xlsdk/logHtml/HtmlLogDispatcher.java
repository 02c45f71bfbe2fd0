/*
 * Consumer thread that blocks on the shared queue and appends each message to the file as one HTML
 * paragraph with a timestamp, tag and text. The file is opened in append mode and closed again for
 * every line. The path is read from LogHtml.filePath at write time, so a later LogHtml.init
 * redirects output, and a null path drops the message. The loop ends only through shutdown.
 */
package com.lorvato.xlsdk.logHtml;

import android.text.Html;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;

/**
 * 取出 HTML 日志逐条追加到 LogHtml 的文件，错误行标红
 */
public class HtmlLogDispatcher extends Thread {
    private final BlockingQueue<HtmlLogMessage> queue;
    /**
     * Volatile so the flag that shutdown sets on another thread is seen when the interrupt wakes
     * take.
     */
    private volatile boolean stopped = false;

    public HtmlLogDispatcher(BlockingQueue<HtmlLogMessage> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            HtmlLogMessage message;
            try {
                message = queue.take();
            } catch (InterruptedException e) {
                // An interrupt without shutdown is ignored and the loop keeps waiting. Messages
                // still queued when shutdown returns are not written.
                if (stopped) {
                    return;
                }
                continue;
            }
            write(message);
        }
    }

    private void write(HtmlLogMessage message) {
        String path = LogHtml.filePath;
        if (path == null) {
            return;
        }
        // Priorities at LEVEL_THREE or above, such as those from LogHtml.e, are red. Lower ones,
        // such as LogHtml.i, are black.
        String color = message.getPriority() >= HtmlLogMessage.LEVEL_THREE ? "red" : "black";
        // The tag and text are escaped so markup such as <b> shows literally, and String.valueOf
        // turns null into the text null.
        String line = "<p style=\"color:" + color + "\">" + new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date())
                + " [" + Html.escapeHtml(String.valueOf(message.getTag())) + "] "
                + Html.escapeHtml(String.valueOf(message.getMsg())) + "</p>\n";
        FileWriter writer = null;
        try {
            writer = new FileWriter(path, true);
            writer.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void shutdown() {
        // The flag is set before the interrupt, so the woken loop sees it and returns.
        stopped = true;
        interrupt();
    }
}
