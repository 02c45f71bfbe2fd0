// Stand-in for the Umeng push SDK's PushAgent: registers locally and reports through the callbacks.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private String deviceToken;
    private Class<?> pushIntentServiceClass;
    private boolean debugMode = true;
    private int appStarts;

    private PushAgent(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        appStarts++;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void register(IUmengRegisterCallback callback) {
        if (!enabled || context == null) {
            if (callback != null) {
                callback.onFailure("-1", enabled ? "no context" : "push is disabled");
            }
            return;
        }
        // The token is a random 32-hex-digit string made on the first successful call and reused
        // after that, and the callback runs at once on the caller's thread; the Umeng SDK gets its
        // token from its servers and calls back later.
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onSuccess(deviceToken);
        }
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
