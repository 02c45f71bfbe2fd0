/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius is set in pixels; a
 * radius of zero or less leaves the drawing unclipped.
 */
package com.gy.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rectangle with round corners.
 */
public class RoundRectImageView extends ImageView {
    private int radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundRectRadus(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            path.reset();
            // The rectangle is rebuilt from the current size on each draw, so a resize needs no
            // extra step.
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // Clipping before super.onDraw confines the image; the background is drawn before
            // onDraw and stays square.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
