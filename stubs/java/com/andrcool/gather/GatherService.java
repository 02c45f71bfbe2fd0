// Stand-in for the andrcool gather SDK: remembers that gathering was started, gathers nothing.
package com.andrcool.gather;

import android.content.Context;

public class GatherService {
    private static volatile boolean started;

    public static void startGather(Context context) {
        started = context != null;
    }
}
