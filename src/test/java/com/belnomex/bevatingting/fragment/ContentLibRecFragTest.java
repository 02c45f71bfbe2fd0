package com.belnomex.bevatingting.fragment;

import static com.belnomex.bevatingting.activity.HomeTestServer.shown;
import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.AlbumDetailActivity;
import com.belnomex.bevatingting.activity.HomeActivity;
import com.belnomex.bevatingting.activity.HomeTestServer;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.media.Track;
import com.belnomex.bevatingting.beans.recommend.Recommend;
import com.belnomex.bevatingting.game.bela.AppActivity;
import com.belnomex.bevatingting.http.TtDataUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentLibRecFragTest {
    @Rule
    public HomeTestServer standin = new HomeTestServer();
    private HomeActivity home;

    @Before
    public void startHome() {
        // setup() drives the activity through create, start and resume, and visible() attaches its
        // window so views can be clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        waitFor(() -> shown(home) instanceof ContentLibFrag && home.findViewById(R.id.lv_content) != null);
    }

    private ListView list() {
        // Looks up lv_content in whichever fragment is shown at the time of the call, so it
        // follows tab switches.
        return (ListView) shown(home).getView().findViewById(R.id.lv_content);
    }

    /** The TextViews of the list's laid-out rows. */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void recommendTabShowsTheStandinsRows() {
        home.findViewById(R.id.llyt_bottomBar_Recommand).performClick();
        waitFor(() -> shown(home) instanceof HomeRecommendFrag && shown(home).getView().findViewById(R.id.lv_content) != null);
        StringBuilder shownText = new StringBuilder();
        ListView list = list();
        // 360 dp at xhdpi is 720 px wide, and the 4000 px height gives the list room to lay out
        // many rows; without a layout the ListView has no row children.
        list.layout(0, 0, 720, 4000);
        texts(list, shownText);
        // picks block and the first album row of the stand-in's "home" page, ad spliced after two rows
        assertTrue(shownText.toString(), shownText.toString().contains("今日推荐|"));
        assertTrue(shownText.toString(), shownText.toString().contains("儿歌|"));
        assertTrue(shownText.toString(), shownText.toString().contains("经典儿歌|"));
    }

    @Test
    public void albumItemOpensItsAlbum() {
        ListView list = list();
        list.layout(0, 0, 720, 4000);
        // findViewById returns the first matching view, which is the left icon of the first album
        // row.
        View cell = list.findViewById(R.id.iv_item_left_icon);
        cell.performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(105, next.getIntExtra("id", -1));
    }

    @Test
    public void scenePlaysItsTagsTracks() {
        ListView list = list();
        list.layout(0, 0, 720, 4000);
        // The first scene slot loads its tag's tracks into the player, and the wait ends once the
        // list is non-empty.
        list.findViewById(R.id.llyt_scene1).performClick();
        waitFor(() -> BTApplication.getAudioPlayer().getPlayerList().getAllTracks() != null
                && !BTApplication.getAudioPlayer().getPlayerList().getAllTracks().isEmpty());
        List<Track> tracks = BTApplication.getAudioPlayer().getPlayerList().getAllTracks();
        assertTrue(tracks.size() <= 20);
    }

    @Test
    public void gameSlotWarnsOnMobileDataThenOpensTheGame() {
        // On mobile data, the fourth scene slot shows a warning popup and starts nothing.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = list();
        list.layout(0, 0, 720, 4000);
        list.findViewById(R.id.llyt_scene4).performClick();
        PopupWindow warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(warning.isShowing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // The popup's right button both starts AppActivity and saves "use_mobile_net" as true.
        warning.getContentView().findViewById(R.id.tv_right_btn).performClick();
        assertEquals(AppActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BTApplication.getPreferenceUtils().getBoolean("use_mobile_net"));
    }

    @Test
    public void albumRowShowsEveryAlbumOfAPartialLine() {
        StringBuilder subs = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            // Builds four album entries numbered 1 to 4, with ids 101 to 104 in their urls.
            subs.append(i > 1 ? "," : "").append("{\"type\":\"1\",\"name\":\"专辑").append(i).append("\",\"url\":\"bevatt://album?id=10").append(i).append("\"}");
        }
        standin.server.override("/ting/v3/recommend/home-chbeva-pf2.json",
                "{\"recommends\":[{\"type\":\"1\",\"name\":\"四张\",\"tagId\":\"1\",\"subRecs\":[" + subs + "]}]}");
        home.findViewById(R.id.llyt_bottomBar_Recommand).performClick();
        waitFor(() -> shown(home) instanceof HomeRecommendFrag && shown(home).getView().findViewById(R.id.lv_content) != null);
        ListView list = list();
        list.layout(0, 0, 720, 4000);
        StringBuilder shownText = new StringBuilder();
        texts(list, shownText);
        // The third and fourth names must sit next to each other in the text, so albums on a line
        // that is not full still show.
        assertTrue(shownText.toString(), shownText.toString().contains("专辑3|专辑4|"));
    }

    @Test
    public void sceneSlotWithNoSceneEntryPlaysTheDefaultTag() {
        // With no recommends at all, the first scene slot still finds tracks to play.
        standin.server.override("/ting/v3/recommend/home-chbeva-pf2.json", "{\"recommends\":[]}");
        home.findViewById(R.id.llyt_bottomBar_Recommand).performClick();
        waitFor(() -> shown(home) instanceof HomeRecommendFrag && shown(home).getView().findViewById(R.id.lv_content) != null);
        ListView list = list();
        list.layout(0, 0, 720, 4000);
        list.findViewById(R.id.llyt_scene1).performClick();
        waitFor(() -> BTApplication.getAudioPlayer().getPlayerList().getAllTracks() != null
                && !BTApplication.getAudioPlayer().getPlayerList().getAllTracks().isEmpty());
    }

    @Test
    public void iconAnimationStopsWithItsView() throws Exception {
        // The recommend child sits in rlyt_container of the shown ContentLibFrag.
        Fragment rec = shown(home).getChildFragmentManager().findFragmentById(R.id.rlyt_container);
        // Reads the private objectAnimator field to see when the re-created view has made a new
        // animator.
        Field field = ContentLibRecFrag.class.getDeclaredField("objectAnimator");
        field.setAccessible(true);
        Object before = field.get(rec);
        // Detaching and attaching again rebuilds the fragment's view; commitNow applies both steps
        // before returning.
        rec.getFragmentManager().beginTransaction().detach(rec).attach(rec).commitNow();
        list().layout(0, 0, 720, 4000);
        // Runs main-looper tasks one at a time until the field holds a new animator, with at most
        // 1000 tasks so the loop cannot spin forever.
        for (int i = 0; i < 1000 && field.get(rec) == before; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Animator animator = (Animator) field.get(rec);
        assertTrue(animator.isStarted());
        // The animator must have stopped as soon as the detach commits.
        rec.getFragmentManager().beginTransaction().detach(rec).commitNow();
        assertFalse(animator.isStarted());
    }

    @Test
    public void searchRecommendCacheKeptWhenAnAnswerHasNone() {
        // The first fetch fills the cache. The override then answers with empty recommends, and
        // after settle the cached value is still there.
        TtDataUtils.cacheTTRecommend4Search();
        waitFor(() -> BTApplication.getPreferenceUtils().get("Recommend4Search", Recommend.class) != null);
        standin.server.override("/ting/v3/recommend/search-chbeva-pf2.json", "{\"recommends\":[]}");
        TtDataUtils.cacheTTRecommend4Search();
        HomeTestServer.settle();
        assertNotNull(BTApplication.getPreferenceUtils().get("Recommend4Search", Recommend.class));
    }
}
