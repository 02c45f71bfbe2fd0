package com.belnomex.bevatingting.advertise;

import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertEquals;

import com.belnomex.bevatingting.activity.HomeTestServer;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.http.TtDataUtils;
import com.gy.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdervertiseManagerTest {
    @Rule
    public HomeTestServer standin = new HomeTestServer();
    private final List<String> shown = new ArrayList<>();

    private void check() {
        AdervertiseManager.getInstance().getAdervertiseInfo();
        HomeTestServer.settle();
    }

    @Test
    public void popupAdShowsAtMostOnceADayFunctionalFirst() {
        TtDataUtils.initSearchUrl();
        waitFor(() -> BTApplication.getTtUrlConfig() != null);
        AdervertiseManager.getInstance().setOnAdvertiseListener((name, url, picUrl) -> shown.add(name));

        check();
        // A second ask on the same day adds nothing, so the list still holds one name.
        check();
        assertEquals("[贝拉乐园上线啦]", shown.toString());

        // next day: the functional ad was shown lately, so the normal one comes
        String yesterday = DateUtils.DateToStr(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L), "yyyy-MM-dd HH:mm");
        // The value uses the same "yyyy-MM-dd HH:mm" pattern as DateUtils.DateToStr: at 10:30 it
        // stores yesterday at 10:30, exactly 24 hours back.
        BTApplication.getPreferenceUtils().saveStr("advertise3time", yesterday);
        check();
        assertEquals("[贝拉乐园上线啦, 新年活动]", shown.toString());
    }
}
