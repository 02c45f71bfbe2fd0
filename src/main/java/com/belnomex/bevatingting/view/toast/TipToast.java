package com.belnomex.bevatingting.view.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short tip shown at the bottom of the screen; duration 0 short, otherwise long.
 */
public class TipToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }
}
