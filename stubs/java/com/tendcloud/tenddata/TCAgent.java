// Stand-in for the TalkingData analytics SDK's TCAgent: counts resumed screens in memory.
package com.tendcloud.tenddata;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {
    private static final List<String> resumed = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Activity activity) {
        resumed.add(activity.getClass().getSimpleName());
    }
}
