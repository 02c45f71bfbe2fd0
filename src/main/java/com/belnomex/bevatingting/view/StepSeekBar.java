/*
 * Draws a two-thumb range slider over six evenly spaced stops and reports the range when the
 * finger lifts. points holds the two thumbs' stop indexes. stopX maps an index to an x position,
 * and both drawing and touch handling use it. onTouchEvent maps the touch's x back to the nearest
 * stop. On ACTION_DOWN the nearer thumb is chosen and then follows each move; on ACTION_UP the
 * listener gets both indexes. movePoint1To and movePoint2To set a thumb without notifying the
 * listener.
 */
package com.belnomex.bevatingting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range slider with two thumbs on six stops (the age filter): the thumb nearest the touch follows
 * it and snaps to a stop when released; the listener gets both thumbs' stop indexes.
 */
public class StepSeekBar extends View {
    private static final int STOPS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] points = {0, STOPS - 1};
    private int lineWidth;
    /**
     * Index into points of the thumb being dragged, or -1 when none is.
     */
    private int dragging = -1;
    private OnChangedListener listener;

    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        requestLayout();
    }

    public void movePoint1To(int index) {
        points[0] = index;
        invalidate();
    }

    public void movePoint2To(int index) {
        points[1] = index;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    private float stopX(int i) {
        // A positive lineWidth limits the track width, and the track is centred in the view.
        float width = lineWidth > 0 ? Math.min(lineWidth, getWidth()) : getWidth();
        float left = (getWidth() - width) / 2f + getHeight() / 4f;
        // Stops are inset by a quarter of the height, the thumb radius, at each end. Example:
        // width 300, height 40 and no lineWidth give left 10 and span 280, so stop 2 lies at 10 +
        // 280*2/5 = 122.
        return left + (width - getHeight() / 2f) * i / (STOPS - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (32 * getResources().getDisplayMetrics().density);
        // The desired width is lineWidth, which applies only under an UNSPECIFIED spec; the
        // desired height is 32dp.
        setMeasuredDimension(getDefaultSize(lineWidth, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(getHeight() / 10f);
        paint.setColor(Color.GRAY);
        canvas.drawLine(stopX(0), y, stopX(STOPS - 1), y, paint);
        paint.setColor(0xFFFF8800);
        // The highlighted segment joins the two thumbs in whichever order they lie.
        canvas.drawLine(stopX(points[0]), y, stopX(points[1]), y, paint);
        for (int p : points) {
            canvas.drawCircle(stopX(p), y, getHeight() / 4f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = stopX(1) - stopX(0);
        // Rounds the touch to the nearest stop and clamps it to 0..5. A view of zero width gives
        // step 0 and maps every touch to stop 0.
        int stop = step > 0 ? Math.max(0, Math.min(STOPS - 1, Math.round((event.getX() - stopX(0)) / step))) : 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Ties go to the first thumb, so when both thumbs share a stop the first one moves.
            dragging = Math.abs(stop - points[0]) <= Math.abs(stop - points[1]) ? 0 : 1;
        }
        if (dragging >= 0) {
            points[dragging] = stop;
            invalidate();
        }
        // The listener is told only on ACTION_UP; after ACTION_CANCEL the moved thumb stays and
        // dragging keeps its value until the next down.
        if (event.getAction() == MotionEvent.ACTION_UP && dragging >= 0) {
            dragging = -1;
            if (listener != null) {
                listener.OnChanged(this, points[0], points[1]);
            }
        }
        return true;
    }

    public interface OnChangedListener {
        void OnChanged(StepSeekBar seekBar, int point1, int point2);
    }
}
