package com.belnomex.bevatingting.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The older screens' short tip: a plain toast.
 */
public class TipToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
