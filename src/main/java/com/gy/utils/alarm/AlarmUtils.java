/*
 * Keeps one process-wide receiver for the clock app's alarm broadcasts and passes each one to the
 * registered listeners. The alert action becomes onAlert, and done, snooze and dismiss all become
 * onDone. The receiver is registered once, when getInstance first builds the instance, and it
 * stays registered for the life of the process.
 */
package com.gy.utils.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm-clock state: tells its listeners when the clock app starts ringing and when the alarm is done
 * (dismissed or snoozed), from the clock's broadcasts.
 */
public class AlarmUtils {
    public interface OnAlarmStateListener {
        void onAlert();

        void onDone();
    }

    private static final String ACTION_ALARM_ALERT = "com.android.deskclock.ALARM_ALERT";
    private static final String ACTION_ALARM_DONE = "com.android.deskclock.ALARM_DONE";
    private static final String ACTION_ALARM_SNOOZE = "com.android.deskclock.ALARM_SNOOZE";
    private static final String ACTION_ALARM_DISMISS = "com.android.deskclock.ALARM_DISMISS";

    private static AlarmUtils instance;
    private final List<OnAlarmStateListener> listeners = new ArrayList<>();

    /**
     * Registers on the application context, so the receiver is tied to the process and not to
     * whichever component first called getInstance.
     */
    private AlarmUtils(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_ALARM_ALERT);
        filter.addAction(ACTION_ALARM_DONE);
        filter.addAction(ACTION_ALARM_SNOOZE);
        filter.addAction(ACTION_ALARM_DISMISS);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean alert = ACTION_ALARM_ALERT.equals(intent.getAction());
                // Iterates over a copy, so a listener may add another listener inside its
                // callback.
                for (OnAlarmStateListener l : new ArrayList<>(listeners)) {
                    if (alert) {
                        l.onAlert();
                    } else {
                        l.onDone();
                    }
                }
            }
        };
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and later the receiver must be declared exported, because these broadcasts
            // come from another app.
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    /**
     * Only the first call's context is used; every later call returns that same instance.
     */
    public static synchronized AlarmUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmUtils(context);
        }
        return instance;
    }

    /**
     * Null and already added listeners are ignored, so each listener is called once per broadcast.
     */
    public void addOnAlarmStateListener(OnAlarmStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
