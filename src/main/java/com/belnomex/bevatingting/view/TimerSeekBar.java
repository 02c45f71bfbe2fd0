/*
 * Draws a five-stop slider with a label under each stop and a thumb that snaps when released.
 * While a finger is down, dragX holds the clamped touch position and the thumb follows it freely.
 * On release or cancel, moveTo rounds that position to the nearest stop and the listener gets the
 * index. index is the stop drawn when no drag is running; moveTo or a finished drag sets it.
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
 * Sleep-timer slider: a line with stops for off, 15, 30, 45 and 60 minutes; the thumb snaps to
 * the nearest stop when released and the listener is told the stop's index.
 */
public class TimerSeekBar extends View {
    private static final String[] LABELS = {"关", "15", "30", "45", "60"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;
    /**
     * -1 means no drag is running, and the thumb is then drawn at the current stop.
     */
    private float dragX = -1;
    private OnChangedListener listener;

    public TimerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /** Puts the thumb on a stop without telling the listener. */
    public void moveTo(int index) {
        this.index = Math.max(0, Math.min(LABELS.length - 1, index));
        invalidate();
    }

    public int getIndex() {
        return index;
    }

    private float stopX(int i) {
        float pad = getHeight() / 2f;
        // The ends are inset by half the height so that the thumbs and labels at the end stops
        // fit. Example: width 400 and height 80 put the stops at 40, 120, 200, 280 and 360.
        return pad + (getWidth() - 2 * pad) * i / (LABELS.length - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line sits at a third of the height and the labels sit near the bottom; the thumb
        // radius is an eighth of the height.
        float y = getHeight() / 3f;
        float r = getHeight() / 8f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(r / 2);
        canvas.drawLine(stopX(0), y, stopX(LABELS.length - 1), y, paint);
        for (int i = 0; i < LABELS.length; i++) {
            paint.setColor(i == index ? 0xFFFF8800 : Color.DKGRAY);
            canvas.drawCircle(stopX(i), y, r / 2, paint);
            canvas.drawText(LABELS[i], stopX(i), getHeight() - r / 2, paint);
        }
        paint.setColor(0xFFFF8800);
        canvas.drawCircle(dragX >= 0 ? dragX : stopX(index), y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The finger's x is clamped between the end stops, so the thumb never leaves the line.
        dragX = Math.max(stopX(0), Math.min(stopX(LABELS.length - 1), event.getX()));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            float step = stopX(1) - stopX(0);
            // Example: with stops 80 apart starting at 40, a release at x 170 gives round(130/80)
            // = 2, the 30-minute stop.
            moveTo(step > 0 ? Math.round((dragX - stopX(0)) / step) : 0);
            dragX = -1;
            if (listener != null) {
                // The listener is called on every release or cancel, even when the stop did not
                // change.
                listener.OnChanged(this, index);
            }
        }
        invalidate();
        return true;
    }

    public interface OnChangedListener {
        void OnChanged(TimerSeekBar seekBar, int index);
    }
}
