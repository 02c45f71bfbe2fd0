package com.belnomex.bevatingting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.AudioPlayer;
import com.belnomex.bevatingting.audioplayer.PlaybackFixture;
import com.belnomex.bevatingting.service.PlayService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest {
    @Rule
    public PlaybackFixture fixture = new PlaybackFixture();

    private AudioPlayer player() {
        return BTApplication.getAudioPlayer();
    }

    private PlayingActivity open() {
        PlayService service = Robolectric.setupService(PlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class), service.onBind(null));
        player().play(fixture.tracks("101001", "101002", "101003"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity.class).putExtra("hasPlist", true);
        return Robolectric.buildActivity(PlayingActivity.class, intent).setup().visible().get();
    }

    private View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void controlsDriveThePlayer() {
        PlayingActivity activity = open();
        activity.findViewById(R.id.iv_play_or_pause).performClick();
        assertEquals(0, player().getPlayerStatus().isPlaying);
        activity.findViewById(R.id.iv_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, player().getPlayerList().getCurrentPos());
        assertEquals(1, player().getPlayerStatus().isPlaying);
        activity.findViewById(R.id.iv_play_mode).performClick();
        assertEquals(2, player().getPlayerList().getPlayMode());
        assertEquals(2, BTApplication.getPreferenceUtils().getInt("PlayMode"));
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playlistPopupRemovesATrackAndClearsAll() {
        PlayingActivity activity = open();
        activity.findViewById(R.id.iv_plist).performClick();
        ListView list = (ListView) popupView(R.id.listView);
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.llyt_clean).performClick();
        assertEquals(2, player().getPlayerList().getAllTracks().size());
        assertEquals(2, list.getAdapter().getCount());

        popupView(R.id.btn_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popupView(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player().getPlayerList().isEmpty());
        assertEquals(0, player().getPlayerStatus().isPlaying);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLocksItselfAndTheLockButtonUnlocksIt() {
        PlayingActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        int pos = player().getPlayerList().getCurrentPos();
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals(pos, player().getPlayerList().getCurrentPos());
        activity.findViewById(R.id.iv_playing_lock).performClick();
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals((pos + 1) % 3, player().getPlayerList().getCurrentPos());
    }
}
