/*
 * Tests UpdateManager against a local HomeTestServer whose recommend list is overridden with a
 * single entry. Each check overrides that list, asks for update info and waits for the request and
 * its callbacks to finish. The registered listener appends each callback, in order, to calls.
 */
package com.belnomex.bevatingting.update;

import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.HomeActivity;
import com.belnomex.bevatingting.activity.HomeTestServer;
import com.belnomex.bevatingting.application.BTApplication;
import com.gy.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's versionCode is 1; the stand-in's update entry names the notify and force versions. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * The recommend list that getUpdateInfo reads its update entry from.
     */
    private static final String PATH = "/ting/v3/recommend/listall-id45-chbeva-pf2.json";
    @Rule
    public HomeTestServer standin = new HomeTestServer();
    /**
     * A new list for each test instance, filled in by the listener.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void listen() {
        // UpdateManager is a singleton, so the listener is replaced before every test.
        UpdateManager.getInstance().setOnUpdateListener(new UpdateManager.OnUpdateListener() {
            @Override
            public void forceUpdate(String versionName, String description) {
                calls.add("force " + versionName);
            }

            @Override
            public void notifyUpdate(String versionName, String description) {
                calls.add("notify " + versionName);
            }

            @Override
            public void noNeedUpdate() {
                calls.add("none");
            }
        });
    }

    /**
     * The notify version goes at the end of picUrl and the force version at the end of
     * thumbPicUrl.
     */
    private void check(String notifyVersion, String forceVersion) {
        standin.server.override(PATH, "{\"recommends\":[{\"name\":\"v3.2\",\"title\":\"新版本\",\"picUrl\":\"http://x/" + notifyVersion
                + "\",\"thumbPicUrl\":\"http://x/" + forceVersion + "\",\"gmtPub\":\"0\",\"gmtEnd\":\"4102444800\"}]}");
        UpdateManager.getInstance().getUpdateInfo();
        HomeTestServer.settle();
    }

    @Test
    public void noticeComesAtMostEveryThreeDays() {
        check("5", "0");
        // A second check within three days of the first brings no callback at all, not even
        // noNeedUpdate.
        check("5", "0");
        assertEquals("[notify v3.2]", calls.toString());
        // The stored date uses the "yyyy-MM-dd HH:mm" form and is set four days back, which passes
        // the three-day gap, so the next check notifies again.
        String fourDaysAgo = DateUtils.DateToStr(new Date(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L), "yyyy-MM-dd HH:mm");
        BTApplication.getPreferenceUtils().saveStr("lastUpdateNotifyDate", fourDaysAgo);
        check("5", "0");
        assertEquals("[notify v3.2, notify v3.2]", calls.toString());
    }

    @Test
    public void homeShowsTheForcedUpdateWithOnlyUpgrade() {
        // With the force version set to 1, equal to the app's versionCode, the forced form is
        // expected.
        standin.server.override(PATH, "{\"recommends\":[{\"name\":\"v3.2\",\"picUrl\":\"5\",\"thumbPicUrl\":\"1\",\"gmtPub\":\"0\",\"gmtEnd\":\"4102444800\"}]}");
        // no popup ad, which could come after the update popup
        standin.server.override("/ting/v3/recommend/popup-ch" + com.belnomex.bevatingting.constant.TTConstants.getUmengChannel() + "-pf2.json", "{\"recommends\":[]}");
        // The popup is shown only after the activity is visible and has window focus.
        Robolectric.buildActivity(HomeActivity.class).setup().visible().windowFocusChanged(true);
        HomeTestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof TtUpdatePopupWindow);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("升级", ((TextView) popup.findViewById(R.id.tv_right_btn)).getText().toString());
        // The forced form has only the right-hand "升级" button; the left one is hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.tv_left_btn).getVisibility());
    }
}
