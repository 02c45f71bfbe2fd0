/*
 * Tests HomeActivity's start-up paths, with the HomeTestServer rule supplying the server for
 * config and content requests. The paths are the launcher through WelcomeActivity, a server that
 * is down or returns a config that fails its check, deep links and push notifications that pass
 * through the welcome screen before their target opens, the exit popup on back, and the mine tab's
 * entries. Screens are built with setup().visible() in startHome, and HomeTestServer's shown and
 * waitFor poll until home shows the expected fragment.
 */
package com.belnomex.bevatingting.activity;

import static com.belnomex.bevatingting.activity.HomeTestServer.shown;
import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.fragment.ContentLibFrag;
import com.belnomex.bevatingting.fragment.HomeDefaultErrorFrag;
import com.belnomex.bevatingting.fragment.MineFrag;
import com.belnomex.bevatingting.service.UmengMessageService;
import com.belnomex.standin.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Holds the server on which tests stop, replace or override responses.
     */
    @Rule
    public HomeTestServer standin = new HomeTestServer();

    /**
     * Builds the activity visible, so fragments and views are attached before tests look them up.
     */
    private HomeActivity startHome(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
    }

    @Test
    public void launcherGoesToHomeWithConfigAndFirstTab() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome's go button starts HomeActivity and finishes the welcome screen.
        welcome.findViewById(R.id.btn_go_tt).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        final HomeActivity home = startHome(next);
        waitFor(() -> shown(home) instanceof ContentLibFrag);
        // Once the first tab is shown, the loaded URL config passes its check, and the content
        // list fills with more than one row.
        assertTrue(BTApplication.getTtUrlConfig().isCorrect());
        // the tab shows the stand-in's content page
        waitFor(() -> home.findViewById(R.id.lv_content) != null
                && ((ListView) home.findViewById(R.id.lv_content)).getAdapter().getCount() > 1);
    }

    @Test
    public void serverDownShowsErrorPageAndRetryLoadsHome() throws Exception {
        // With the server stopped before start, the config fails to load, so home shows the error
        // fragment and the config stays null.
        standin.server.stop();
        final HomeActivity home = startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        waitFor(() -> shown(home) instanceof HomeDefaultErrorFrag && home.findViewById(R.id.tv_btn2) != null);
        assertEquals(null, BTApplication.getTtUrlConfig());

        // A new server on a free port, followed by the retry button, then loads the content tab
        // and a config that passes its check.
        standin.server = BackendServer.useFor(BackendServer.start(0));
        home.findViewById(R.id.tv_btn2).performClick();
        waitFor(() -> shown(home) instanceof ContentLibFrag);
        assertTrue(BTApplication.getTtUrlConfig().isCorrect());
    }

    @Test
    public void configFailingItsCheckGivesTheErrorPage() {
        // A config whose data holds only a tracks URL and a hash fails the check, so the config is
        // left null and the error page shows.
        standin.server.override("/ting/v3/config/system-chbeva-pf2.json", "{\"data\":{\"systemUrl\":{\"tracks\":\"/t\"},\"hash\":\"h\"}}");
        final HomeActivity home = startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        waitFor(() -> shown(home) instanceof HomeDefaultErrorFrag);
        assertEquals(null, BTApplication.getTtUrlConfig());
    }

    @Test
    public void deepLinkOpensItsTarget() {
        // a cold start hands the link to the splash first
        HomeActivity home = startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        waitFor(() -> BTApplication.getTtUrlConfig() != null);
        // Clears the starts from the launch so that the next started intent is the one caused by
        // onNewIntent.
        shadowOf(home).clearNextStartedActivities();
        home.onNewIntent(new Intent(home, HomeActivity.class).putExtra("extra", "bevatt://album?id=101"));
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), splash.getComponent().getClassName());

        // after the splash, "go" hands it back to home, which opens the album
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, splash).setup().get();
        welcome.findViewById(R.id.btn_go_tt).performClick();
        // The second home receives the welcome's next intent, which carries the link, and starts
        // the album with id 101 at once.
        HomeActivity second = startHome(shadowOf(welcome).getNextStartedActivity());
        Intent album = shadowOf(second).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(101, album.getIntExtra("id", -1));
    }

    /** The intent of the notification that a push with this link gives. */
    private static Intent pushTapped(String link) {
        Context context = RuntimeEnvironment.getApplication();
        // Delivers to the message service a push body whose custom field is the link, then returns
        // the intent saved in the PendingIntent of the first posted notification.
        Robolectric.setupService(UmengMessageService.class).onMessage(context, new Intent().putExtra("body",
                "{\"body\":{\"title\":\"新\",\"text\":\"看看\",\"custom\":\"" + link + "\"}}"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aPushInAFreshProcessOpensItsAlbumAfterTheWelcome() {
        // Home built from the push intent in a fresh process starts the welcome screen and
        // finishes itself; continuing from the welcome screen opens album 103.
        HomeActivity home = startHome(pushTapped("bevatt://album?id=103"));
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(home.isFinishing());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, splash).setup().get();
        welcome.findViewById(R.id.btn_go_tt).performClick();
        Intent album = shadowOf(startHome(shadowOf(welcome).getNextStartedActivity())).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(103, album.getIntExtra("id", -1));
    }

    @Test
    public void aWebPushWhileRunningOpensThePage() {
        // Marks the app as already running, so a pushed web link opens WebViewActivity with the
        // page URL instead of going through the welcome screen.
        BTApplication.appState = BTApplication.AppState.Normal;
        HomeActivity home = startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        waitFor(() -> BTApplication.getTtUrlConfig() != null);
        shadowOf(home).clearNextStartedActivities();
        String page = standin.server.url("/web/activity.html");
        home.onNewIntent(pushTapped(page));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void backTogglesTheExitPopup() {
        HomeActivity home = startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The first back returns true and shows the exit popup; the second back dismisses it
        // without finishing home.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(exit.isShowing());
        assertEquals("您确定要退出示例宝宝吗？", ((TextView) exit.getContentView().findViewById(R.id.tv_alert)).getText().toString());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void mineTabEntriesOpenTheirScreens() {
        final HomeActivity home = startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        waitFor(() -> shown(home) instanceof ContentLibFrag);
        home.findViewById(R.id.llyt_bottomBar_mine).performClick();
        waitFor(() -> shown(home) instanceof MineFrag && home.findViewById(R.id.llyt_mine_favor) != null);
        // The two arrays pair by index: each entry's view must open the screen at the same
        // position, checked in order.
        int[] entries = {R.id.llyt_mine_favor, R.id.llyt_mine_download, R.id.llyt_mine_recent_play, R.id.tv_login, R.id.rlyt_settings};
        Class<?>[] screens = {MyFavouriteActivity.class, MyDownloadActivity.class, RecentPlayActivity.class, LoginActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
