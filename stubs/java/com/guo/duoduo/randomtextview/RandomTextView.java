// Stand-in for the RandomTextView widget: shows each keyword as a clickable text at a scattered place.
package com.guo.duoduo.randomtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomTextView extends FrameLayout {
    public interface OnRippleViewClickListener {
        void onRippleViewClicked(View view);
    }

    private final List<String> keywords = new ArrayList<String>();
    private final Random random = new Random();
    private OnRippleViewClickListener listener;

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleViewClickListener(OnRippleViewClickListener listener) {
        this.listener = listener;
    }

    public void addKeyWord(String keyword) {
        if (!keywords.contains(keyword)) {
            keywords.add(keyword);
        }
    }

    public void show() {
        removeAllViews();
        for (String keyword : keywords) {
            TextView text = new TextView(getContext());
            text.setText(keyword);
            text.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int width = Math.max(getWidth(), 1), height = Math.max(getHeight(), 1);
            params.leftMargin = random.nextInt(Math.max(width * 2 / 3, 1));
            params.topMargin = random.nextInt(Math.max(height * 4 / 5, 1));
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRippleViewClicked(v);
                    }
                }
            });
            addView(text, params);
        }
    }
}
