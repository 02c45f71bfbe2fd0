package com.belnomex.bevatingting.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older screens that are open, in the order they were opened; closes the toy-connection guide
 * as a whole.
 */
public class ActivityManager {
    private static final List<String> CONNECT_GUIDE = Arrays.asList("ConnectGuideActivity",
            "ConnectBevabbGuideActivity", "SearchBevabbActivity", "ConnectBevabbActivity");
    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open screen of the toy-connection guide. */
    public void finishBevabbConnectGuideActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (CONNECT_GUIDE.contains(activity.getClass().getSimpleName())) {
                activity.finish();
            }
        }
    }
}
