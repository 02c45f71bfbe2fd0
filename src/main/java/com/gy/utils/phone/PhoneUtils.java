/*
 * Forwards the system's call-state changes to registered listeners. The first getInstance call
 * builds the one instance, whose constructor subscribes a PhoneStateListener to the
 * TelephonyManager. Each state change is then passed to every listener in the order they were
 * added. With no telephony service, or without the permission, the instance still exists but no
 * events arrive.
 */
package com.gy.utils.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Call state: tells its listeners when the phone rings, a call is taken and the line is idle again.
 */
public class PhoneUtils {
    public interface OnPhoneStateListener {
        void onRinging();

        void onOffHook();

        void onIdle();
    }

    /**
     * Created once and reused; the Context given on any later call is ignored.
     */
    private static PhoneUtils instance;
    private final List<OnPhoneStateListener> listeners = new ArrayList<>();

    private PhoneUtils(Context context) {
        // Only the application context is used to look up the service.
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        try {
            tm.listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    // Looping over a copy lets a listener register another one during dispatch
                    // without a ConcurrentModificationException.
                    for (OnPhoneStateListener l : new ArrayList<>(listeners)) {
                        if (state == TelephonyManager.CALL_STATE_RINGING) {
                            l.onRinging();
                        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                            l.onOffHook();
                        } else {
                            // Any state other than ringing or off-hook, CALL_STATE_IDLE included,
                            // lands here.
                            l.onIdle();
                        }
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException ignored) {
            // without the phone-state permission there are no call events
        }
    }

    public static synchronized PhoneUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneUtils(context);
        }
        return instance;
    }

    public void addOnPhoneStateListener(OnPhoneStateListener listener) {
        // Null and already-registered listeners are skipped, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
