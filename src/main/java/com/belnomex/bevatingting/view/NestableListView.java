package com.belnomex.bevatingting.view;

import android.content.Context;
import android.widget.ListView;

/**
 * A list that takes the full height of its rows, so it can sit inside a scrolling parent.
 */
public class NestableListView extends ListView {

    public NestableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
