/*
 * Builds each popup over a throwaway activity and drives it through button taps and main-looper
 * time. Callbacks append to calls, and the order of that list is what the tests assert. Most tests
 * run on a plain Application, but the song menu test runs on the app's own.
 */
package com.belnomex.bevatingting.view.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.media.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's popups: shown over a screen, closed after their out animation, their buttons reach the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupWindowsTest {
    /**
     * Filled by the popups' callbacks in the order they fire.
     */
    private final List<Object> calls = new ArrayList<Object>();

    /**
     * Builds a new activity on every call, so a popup and the view it is shown over can come from
     * different activities.
     */
    private View anchor() {
        return Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
    }

    /**
     * Advances the main looper by ms, which runs the out animations and any delayed self-dismissal
     * due by then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pushItemClosesAndTellsTheItem() {
        PushPopupWindow popup = new PushPopupWindow(anchor().getContext(), new PushPopupWindow.OnPushClickListener() {
            @Override
            public void onCloseBtnClick(PopupWindow window) {
                calls.add(window);
            }

            @Override
            public void onPushItemClick(int item) {
                calls.add(item);
            }
        });
        popup.showAtLocation(anchor(), Gravity.BOTTOM, 0, 0);
        popup.getContentView().findViewById(R.id.tv_push_shop).performClick();
        // Tapping the shop entry sends item 2 to onPushItemClick.
        assertEquals(2, calls.get(0));
        assertTrue("closes after its out animation", popup.isShowing());
        // After 250 ms of looper time, the out animation has ended and the popup is gone.
        idle(250);
        assertFalse(popup.isShowing());

        popup.showAtLocation(anchor(), Gravity.BOTTOM, 0, 0);
        popup.getContentView().findViewById(R.id.tv_push_close).performClick();
        // The close button hands the popup itself to its listener.
        assertSame(popup, calls.get(1));
    }

    @Test
    public void buttonsReachTheirCallbacks() {
        TwoButtonPopupWindow two = new TwoButtonPopupWindow(anchor().getContext(), new TwoButtonPopupWindow.OnTipContentClickListener() {
            @Override
            public void firstButton(PopupWindow window) {
                calls.add("first");
            }

            @Override
            public void secondButton(PopupWindow window) {
                calls.add("second");
                window.dismiss();
            }
        });
        two.showAtLocation(anchor(), Gravity.CENTER, 0, 0);
        // The first button only reports. The second dismisses its window inside the callback,
        // which closes the popup once 250 ms have passed.
        two.btnFirst.performClick();
        two.btnSecond.performClick();
        idle(250);
        assertFalse(two.isShowing());

        CleanTipPopupWindow clean = new CleanTipPopupWindow(anchor().getContext(), new CleanTipPopupWindow.OnTipContentClickListener() {
            @Override
            public void onCloseBtnClick(PopupWindow window) {
                calls.add("close");
            }

            @Override
            public void onCleanAll() {
                calls.add("clean");
            }
        });
        // The clean popup is never shown, but its ok and cancel buttons still call onCleanAll and
        // onCloseBtnClick.
        clean.getContentView().findViewById(R.id.ok).performClick();
        clean.getContentView().findViewById(R.id.cancel).performClick();
        assertEquals("[first, second, clean, close]", calls.toString());
    }

    @Test
    public void buttonTextInTheThemeColourDiffersFromItsBackground() {
        // Both button backgrounds are ColorDrawables and must differ from this text colour. Both
        // popups can be built with a null listener.
        int text = anchor().getContext().getColor(R.color.theme_color_light); // the register and toy search popups' button text
        assertNotEquals(text, ((ColorDrawable) new OneButtonPopupWindow(anchor().getContext(), null).button.getBackground()).getColor());
        assertNotEquals(text, ((ColorDrawable) new TwoButtonPopupWindow(anchor().getContext(), null).btnFirst.getBackground()).getColor());
    }

    @Test
    public void tipToastClosesItself() {
        // With 2, the toast is still up after 1000 ms and gone after 2000 ms of looper time.
        TipToastWindow tip = new TipToastWindow(anchor().getContext(), "歌单已存在", 2);
        tip.showAtLocation(anchor(), Gravity.TOP, 0, 0);
        idle(1000);
        assertTrue(tip.isShowing());
        idle(1000);
        assertFalse(tip.isShowing());
    }

    @Test
    @Config(application = BTApplication.class)
    public void songMenuKeepsItsItemsAfterHidingSome() {
        Track track = new Track();
        track.setId(5);
        SongOptionPopupGridWindow menu = new SongOptionPopupGridWindow(anchor().getContext(), track);
        menu.setOnShareClickListener(new SongOptionPopupGridWindow.OnShareClickListener() {
            @Override
            public boolean onClick(SongOptionPopupGridWindow window, Track t) {
                calls.add("share " + t.getId());
                return false;
            }
        });
        // With download and delete hidden, share is at grid position 2 and favourite at position
        // 0.
        menu.hideDown();
        menu.hideDelete();
        menu.showAtLocation(anchor(), Gravity.BOTTOM, 0, 0);
        idle(250);
        menu.mGvContent.getChildAt(2).performClick();
        idle(250);
        assertEquals("[share 5]", calls.toString());
        // Because the share listener returned false, the menu stays open.
        assertTrue("a listener answering false keeps the menu", menu.isShowing());
        menu.mGvContent.getChildAt(0).performClick();
        idle(250);
        // Tapping favourite stores the track and then closes the menu.
        assertTrue(new MyCollectionManage().checkFavState(track));
        assertFalse(menu.isShowing());
    }
}
