/*
 * Inflates the live block layout into itself and fills three name slots from a LiveProgram's
 * program list. setData stores the list, blanks any slot without a program, and hides the whole
 * view when the list is null or empty. A tap on the view calls onLiveClick and a tap on the join
 * area calls onJoinLiveClick, both with the stored list. Each call happens only when both data and
 * a listener are set.
 */
package com.belnomex.bevatingting.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.beans.live.LiveProgram;
import com.belnomex.bevatingting.beans.live.Program;

import java.util.List;

/**
 * The live block: the names of the next three programs, a tap to listen and "join" to take part.
 */
public class LiveView extends LinearLayout {
    private static final int[] NAMES = {R.id.tv_item_live1, R.id.tv_item_live2, R.id.tv_item_live3};
    private List<Program> programs;
    private OnLiveClickListener onLiveClickListener;

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's contents its children, so the findViewById
        // calls can find the slots and the join area.
        LayoutInflater.from(context).inflate(R.layout.view_contentlib_liveblock, this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLiveClickListener != null && programs != null) {
                    onLiveClickListener.onLiveClick(programs);
                }
            }
        });
        findViewById(R.id.rlyt_joinLive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLiveClickListener != null && programs != null) {
                    onLiveClickListener.onJoinLiveClick(programs);
                }
            }
        });
    }

    public void setData(LiveProgram liveProgram) {
        // Programs after the third stay in the list passed to listeners but are not shown.
        programs = liveProgram == null ? null : liveProgram.programs;
        for (int i = 0; i < NAMES.length; i++) {
            TextView tv = (TextView) findViewById(NAMES[i]);
            // Clears slots the list does not cover, so names from earlier data do not remain.
            tv.setText(programs != null && programs.size() > i ? programs.get(i).name : "");
        }
        setVisibility(programs == null || programs.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnLiveClickListener(OnLiveClickListener listener) {
        this.onLiveClickListener = listener;
    }

    public interface OnLiveClickListener {
        void onLiveClick(List<Program> programs);

        void onJoinLiveClick(List<Program> programs);
    }
}
