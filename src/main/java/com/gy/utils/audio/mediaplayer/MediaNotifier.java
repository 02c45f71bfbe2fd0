/*
 * Builds and posts the single media notification under a fixed id, so each show replaces the
 * previous one and cancel removes it. The play/pause and next buttons send broadcasts limited to
 * this app's package. A receiver, registered lazily on the first show, turns those broadcasts into
 * calls on the static click listener. The jump page is read at each show and the click listener at
 * each click, so either can be set or changed at any time.
 */
package com.gy.utils.audio.mediaplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.gy.utils.R;

/**
 * The media notification: cover, name, singer, play/pause and next. A tap opens the jump page.
 */
public class MediaNotifier {
    private static final int NOTIFICATION_ID = 0x6d70;
    private static final String CHANNEL_ID = "media_player";
    private static final String ACTION_PLAY_OR_PAUSE = "com.gy.utils.audio.PLAY_OR_PAUSE";
    private static final String ACTION_NEXT = "com.gy.utils.audio.NEXT";

    private static Class<?> jumpPage;
    private static NotificationClickListener clickListener;
    private static BroadcastReceiver receiver;

    public interface NotificationClickListener {
        void playOrPause();

        void next();
    }

    public static void setJumpPage(Class<?> page) {
        jumpPage = page;
    }

    public static void setNotificationClickListener(NotificationClickListener listener) {
        clickListener = listener;
    }

    /**
     * Does nothing when info is null; info supplies the "name" and "singer" texts for both
     * layouts.
     */
    static void show(Context context, Bundle info, boolean playing) {
        if (info == null) {
            return;
        }
        registerReceiver(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does not add a second one, so this runs
            // safely on every show.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "player", NotificationManager.IMPORTANCE_LOW));
        }
        RemoteViews small = views(context, R.layout.util_media_notification_contentv, info, playing);
        RemoteViews large = views(context, R.layout.util_media_notification_largev, info, playing);
        // The small view is the collapsed layout and the large one the expanded layout; both get
        // the same texts and buttons from views.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.util_notification_default)
                .setContent(small)
                .setCustomBigContentView(large)
                .setOngoing(playing);
        // Without a jump page the notification has no tap action.
        if (jumpPage != null) {
            Intent intent = new Intent(context, jumpPage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    static void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    private static RemoteViews views(Context context, int layout, Bundle info, boolean playing) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        views.setTextViewText(R.id.tv_name, info.getString("name"));
        views.setTextViewText(R.id.tv_singer, info.getString("singer"));
        views.setImageViewResource(R.id.iv_icon, R.drawable.util_notification_default);
        // While playing, the button shows the stop image, meaning a tap pauses; otherwise it shows
        // the play image.
        views.setImageViewResource(R.id.iv_playOrPause, playing ? R.drawable.notification_player_stop : R.drawable.notification_player_play);
        views.setOnClickPendingIntent(R.id.iv_playOrPause, broadcast(context, ACTION_PLAY_OR_PAUSE));
        views.setOnClickPendingIntent(R.id.iv_next, broadcast(context, ACTION_NEXT));
        return views;
    }

    private static PendingIntent broadcast(Context context, String action) {
        // setPackage limits the broadcast to this app, which the not-exported receiver below also
        // requires.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // Both buttons use request code 0, but their different actions make them distinct
        // PendingIntents, so one does not replace the other.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private static void registerReceiver(Context context) {
        // The receiver is static and registered only once per process on the application context,
        // so repeated shows do not stack receivers.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Clicks that arrive before a listener is set are dropped.
                if (clickListener == null) {
                    return;
                }
                if (ACTION_PLAY_OR_PAUSE.equals(intent.getAction())) {
                    clickListener.playOrPause();
                } else if (ACTION_NEXT.equals(intent.getAction())) {
                    clickListener.next();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PLAY_OR_PAUSE);
        filter.addAction(ACTION_NEXT);
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }
}
