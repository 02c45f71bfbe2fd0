/*
 * Robolectric tests check that HttpUtils sends any absolute URL to the host named in the
 * "bevatt.server" system property and delivers results on the main looper. They also check that
 * BreakPointDownloadTask rewrites a partial file when the server sends the whole body with status
 * 200. Each networking test starts a local com.sun HttpServer, points the property at it, then
 * alternates short sleeps with idling the main looper until the callbacks arrive. tearDown clears
 * the property and stops the server so one test's port never reaches the next.
 */
package com.gy.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import com.gy.appbase.application.BaseApplication;
import com.gy.utils.download.BreakPointDownloadTask;
import com.gy.utils.download.DownloadBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpUtilsTest {
    /**
     * Target type for the JSON the test server writes; the tests expect getObject and postObject
     * to fill these public fields by name.
     */
    public static class Result {
        public String path;
        public String body;
    }

    /**
     * Set only by the networking tests and stays null in the resolve test, hence the null check in
     * tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("bevatt.server");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void resolvePointsAnyHostAtTheSetting() {
        // With the property unset, resolve is expected to return the URL unchanged.
        System.clearProperty("bevatt.server");
        assertEquals("http://iface.example/a?b=1", HttpUtils.resolve("http://iface.example/a?b=1"));
        System.setProperty("bevatt.server", "127.0.0.1:9");
        assertEquals("http://127.0.0.1:9/ting/x.json?wd=a", HttpUtils.resolve("https://iface.example:8443/ting/x.json?wd=a"));
        assertEquals("http://127.0.0.1:9?q", HttpUtils.resolve("http://203.0.113.5?q"));
        // A relative path has no host to replace and passes through as it is.
        assertEquals("/local", HttpUtils.resolve("/local"));
    }

    @Test
    public void requestsGoToTheSettingAndAnswerOnTheMainThread() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back with getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // Paths under /ok answer 200 and all others answer 404, so one server covers both
            // success and failure.
            boolean found = exchange.getRequestURI().getPath().startsWith("/ok");
            // Echoes the request URI (path plus query) and the raw form body, so the assertions
            // can check what the client actually sent.
            byte[] out = ("{\"path\":\"" + exchange.getRequestURI() + "\",\"body\":\"" + form + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("bevatt.server", "127.0.0.1:" + server.getAddress().getPort());

        // Each request writes into its own slot, and the latch counts down once per callback,
        // whether success or error.
        final Object[] got = new Object[3];
        final CountDownLatch latch = new CountDownLatch(3);
        HttpUtils http = new HttpUtils();
        http.postObject("http://iface.example/ok/post", Collections.singletonMap("trackIds", "1,2"), Result.class, listener(got, 0, latch));
        http.getJson("http://iface.example/ok/json?x=1", listener(got, 1, latch));
        http.getObject("http://iface.example/missing", Result.class, listener(got, 2, latch));
        // Runs at most 100 rounds of 50 ms, about 5 s; results posted to the main looper run only
        // when Robolectric idles it, so sleeping alone would never deliver them.
        for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Result post = (Result) got[0];
        assertEquals("/ok/post", post.path);
        // Expected form encoding: the comma in "1,2" is sent as %2C.
        assertEquals("trackIds=1%2C2", post.body);
        assertEquals("/ok/json?x=1", ((org.json.JSONObject) got[1]).getString("path"));
        // The 404 is expected to arrive through onError with "http 404", which listener prefixes
        // with "error:".
        assertEquals("error:http 404", got[2]);
    }

    @Test
    public void resumedDownloadStartsOverWhenTheServerIgnoresTheRange() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "hello world".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty("bevatt.server", "127.0.0.1:" + server.getAddress().getPort());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Seeds a 3-byte partial file "hel" so the task has something to resume from.
        Files.write(new File(dir, "a.mp3").toPath(), "hel".getBytes(StandardCharsets.UTF_8));
        DownloadBean bean = new DownloadBean();
        bean.url = "http://iface.example/a.mp3";
        bean.storePath = dir.getPath();
        bean.fileName = "a.mp3";
        // Passes no listener; progress is watched through bean.state instead.
        new BreakPointDownloadTask(bean, null).execute();
        for (int i = 0; i < 100 && bean.state != DownloadBean.STATE_FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(DownloadBean.STATE_FINISHED, bean.state);
        // Appending to the partial file would give "helhello world"; the expected text is exactly
        // the server's 11-byte body.
        assertEquals("hello world", new String(Files.readAllBytes(new File(dir, "a.mp3").toPath()), StandardCharsets.UTF_8));
        assertEquals(11, bean.contentLen);
    }

    private static OnRequestListener listener(final Object[] got, final int i, final CountDownLatch latch) {
        return new OnRequestListener() {
            @Override
            public void onResponse(String url, Object responseData) {
                // Only success callbacks check that they run on the main looper; onError does not
                // check.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got[i] = responseData;
                latch.countDown();
            }

            @Override
            public void onError(String msg) {
                got[i] = "error:" + msg;
                latch.countDown();
            }
        };
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies in 1 KB chunks until read reports end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
