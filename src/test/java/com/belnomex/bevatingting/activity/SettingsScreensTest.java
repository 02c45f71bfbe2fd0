package com.belnomex.bevatingting.activity;

import static com.belnomex.bevatingting.activity.AccountScreensTest.type;
import static com.belnomex.bevatingting.activity.AccountScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.standin.server.BackendServer;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** Settings, about, feedback and the web page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static boolean pref(String key, boolean def) {
        // Reads the stored preference, falling back to def when the key has never been written.
        return BTApplication.getPreferenceUtils().getBoolean(key, def);
    }

    private static boolean pushEnabled() throws Exception {
        // The push agent's on/off state is read from its private field enabled by reflection.
        Field f = PushAgent.class.getDeclaredField("enabled");
        f.setAccessible(true);
        return f.getBoolean(PushAgent.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void switchesChangeWhatPlayerAndPushRead() throws Exception {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Mobile data use starts off, and one tap both stores true and selects the switch view.
        assertFalse(pref("use_mobile_net", false));
        a.findViewById(R.id.rlyt_use_mobile_net).performClick();
        assertTrue(pref("use_mobile_net", false));
        assertTrue(a.findViewById(R.id.v_use_mobile_net).isSelected());

        // Push is turned off and then on again; both the preference and the push agent follow each
        // tap.
        a.findViewById(R.id.rlyt_enable_push).performClick();
        assertFalse(pref("enable_push", true));
        assertFalse(pushEnabled());
        a.findViewById(R.id.rlyt_enable_push).performClick();
        assertTrue(pref("enable_push", true));
        assertTrue(pushEnabled());
    }

    @Test
    public void sleepTimerPausesAfterItsTime() throws Exception {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.rlyt_timer).performClick();
        View seeker = a.findViewById(R.id.seeker_timer_seeker);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlyt_timer_seeker).getVisibility());
        // Gives the seeker a 600 by 100 size so a touch position maps onto it; x = 150 is a
        // quarter of the way along.
        seeker.layout(0, 0, 600, 100);
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP at that point is enough to pick a time and start the timer.
        seeker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 50, 0));
        assertTrue(pref("enable_timer", false));
        String minutes = ((TextView) a.findViewById(R.id.tv_timer_time)).getText().toString();
        assertTrue(minutes, minutes.endsWith("分钟"));
        // The label reads a number of minutes followed by the 分钟 suffix; stripping the suffix and
        // parsing gives N, and N minutes of looper time are run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Integer.parseInt(minutes.replace("分钟", ""))));
        // Once that time has passed the timer has fired and its preference is off again.
        assertFalse(pref("enable_timer", false));
    }

    @Test
    public void clearCacheEmptiesTheCacheDir() throws Exception {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File f = new File(a.getCacheDir(), "img/x.bin");
        f.getParentFile().mkdirs();
        // Puts 300000 zero bytes in a nested cache subfolder so the clear must reach below the top
        // level.
        java.nio.file.Files.write(f.toPath(), new byte[300000]);
        a.findViewById(R.id.rlyt_clear_cache).performClick();
        assertFalse(f.exists());
        // After clearing, the size label shows zero megabytes.
        assertEquals("0.0M", ((TextView) a.findViewById(R.id.tv_clear_cache)).getText().toString());
        a.findViewById(R.id.rlyt_about_beva).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        // The about screen is built from the intent the settings row started.
        AboutBevaTTActivity ab = Robolectric.buildActivity(AboutBevaTTActivity.class, about).setup().get();
        assertTrue(((TextView) ab.findViewById(R.id.tv_version)).getText().toString().startsWith("V"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // Port 0 lets the server take any free port.
        BackendServer server = BackendServer.start(0);
        BackendServer.useFor(server);
        try {
            SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            s.findViewById(R.id.rlyt_feedback).performClick();
            FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
            a.findViewById(R.id.tv_feedback_send).performClick();
            // Sending with empty content only shows a prompt toast.
            assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
            type(a, R.id.edt_feedback_content, "希望多一些儿歌");
            type(a, R.id.edt_feedback_contact, "13800000009");
            a.findViewById(R.id.tv_feedback_send).performClick();
            // The screen finishes once the send succeeds; the server then holds exactly one
            // feedback with the typed content.
            waitFor(a::isFinishing);
            assertEquals(1, server.feedbacks().size());
            assertEquals("希望多一些儿歌", server.feedbacks().get(0).get("content"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void webPageLoadsItsUrlAndShopAddsTheDeviceId() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            String url = server.url("/shop/index.html");
            WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent().putExtra("url", url).putExtra("title", "小店")).setup().get();
            WebView web = (WebView) a.findViewById(R.id.promotion_webview);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertEquals("小店", ((TextView) a.findViewById(R.id.promotion_title)).getText().toString());
            // A link in the chat-app scheme is taken over by the page, which returns true and
            // starts a VIEW intent for it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=1"));
            Intent qq = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, qq.getAction());
            assertEquals("mqqwpa://im/chat?uin=1", qq.getDataString());
            // From here Robolectric checks that a started intent has a handler, as on a phone
            // without the chat app.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a phone without the chat app
            // The page must still claim the link when no app can open it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=2"));
            Field mask = StrictMode.VmPolicy.class.getDeclaredField("mask");
            mask.setAccessible(true);
            // The VM policy read after the page has loaded must not include the death penalty bit.
            assertEquals("a leaked cursor ends no process", 0, mask.getInt(StrictMode.getVmPolicy()) & StrictMode.PENALTY_DEATH);

            a = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent().putExtra("url", url + "?a=1").putExtra("isBevaShop", true)).setup().get();
            // The shop flag appends an imei parameter after the existing query with &.
            assertTrue(shadowOf((WebView) a.findViewById(R.id.promotion_webview)).getLastLoadedUrl().startsWith(url + "?a=1&imei="));

            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the page shows its hint view.
            shadowOf(cm).setActiveNetworkInfo(null);
            a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.promotion_hint).getVisibility());
        } finally {
            // the page's process-wide policy stays out of later tests
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            server.stop();
        }
    }
}
