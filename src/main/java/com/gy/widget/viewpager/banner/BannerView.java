/*
 * Stacks a ViewPager and a centred row of dots in a FrameLayout. setCount sets the page count and
 * builds one dot per page, and setBannerCallback supplies the pictures and taps. The adapter shows
 * no pages until a callback is set. The next Runnable turns one page at a time; restartAuto,
 * attaching and detaching start, stop and restart it, so at most one copy is pending.
 */
package com.gy.widget.viewpager.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A paged picture banner with dot indicators; it can turn to the next page by itself, back to the
 * first after the last. Pictures and taps go through its BannerCallback.
 */
public class BannerView extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private BannerCallback callback;
    /**
     * Number of pages and of dots; zero until setCount is called.
     */
    private int count;
    private boolean autoStart;
    /**
     * Milliseconds between automatic page turns.
     */
    private int interval;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                // The modulo wraps the last page to the first: with 3 pages, page 2 goes to (2 +
                // 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            // Reposts on every run, whatever the count, until restartAuto or detaching removes it.
            postDelayed(this, interval);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The adapter is a field initializer, which Java runs before this constructor body, so it
        // is already set here.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setAutoStart(boolean autoStart, int interval) {
        this.autoStart = autoStart;
        this.interval = interval;
        restartAuto();
    }

    public void setCount(int count) {
        this.count = count;
        // Dots are 6 dp wide with 3 dp on each side; at density 2 that is 12 px dots with 6 px
        // margins.
        int size = (int) (getResources().getDisplayMetrics().density * 6);
        indicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            indicator.addView(dot, lp);
        }
        // Pages appear only if a callback is already set, since getCount returns 0 until then.
        adapter.notifyDataSetChanged();
        updateIndicator(viewPager.getCurrentItem());
        restartAuto();
    }

    public void setBannerCallback(BannerCallback callback) {
        this.callback = callback;
        ((LayoutParams) indicator.getLayoutParams()).bottomMargin = callback == null ? 0 : callback.getIndicatorBottomMargin();
        // Setting the adapter again makes the pager rebuild its pages, so displayImage runs
        // through the new callback.
        viewPager.setAdapter(adapter);
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is white and the others are white at half alpha; an out-of-range
            // index leaves all of them dimmed.
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void restartAuto() {
        removeCallbacks(next);
        // Removing first keeps at most one turn pending; nothing is scheduled with one page or
        // none, or with a non-positive interval.
        if (autoStart && interval > 0 && count > 1) {
            postDelayed(next, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops page turns while off screen; onAttachedToWindow starts them again.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAuto();
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Reporting no pages until a callback exists keeps instantiateItem from calling a null
            // callback.
            return callback == null ? 0 : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(imageView, position);
                }
            });
            callback.displayImage(imageView, position);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
