// Stand-in for cocos2d-x's GL surface view: a plain coloured game area; queued events run in order
// on the main thread, which stands in for the engine's GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Cocos2dxGLSurfaceView extends FrameLayout {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x7E, 0xC8, 0xF0));
        TextView scene = new TextView(context);
        scene.setText("Bela");
        scene.setTextColor(Color.rgb(0x20, 0x30, 0x60));
        scene.setTextSize(32);
        addView(scene, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void queueEvent(Runnable event) {
        glHandler.post(event);
    }
}
