package com.belnomex.bevatingting.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.standin.server.BackendServer;
import com.gy.utils.img.ImageLoaderUtils;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** The back end stand-in for one test, the app pointed at it and no config loaded yet. */
public class HomeTestServer extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // granted at install on a phone; Robolectric grants only what a test asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        server = BackendServer.useFor(BackendServer.start(0));
        BTApplication.setTtUrlConfig(null);
        BTApplication.appState = BTApplication.AppState.NewerCreated;
    }

    @Override
    protected void after() {
        server.stop();
        // images still loading would call back into the next test's screens
        ImageLoaderUtils.getInstance(RuntimeEnvironment.getApplication()).stop();
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for answers that change nothing the test could wait for. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The fragment shown (not hidden) in the home content area, or null. */
    public static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.flyt_content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
