/*
 * Four-slot scene row. bindDatas walks the slot, icon and name id arrays together and passes each
 * index with its three views to the callback. The callback gets them once to fill them, then again
 * on every click of that slot.
 */
package com.belnomex.bevatingting.view.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

/**
 * The row of four scene slots; the callback fills each slot and receives its clicks.
 */
public class SceneView extends LinearLayout {
    /**
     * SLOTS, ICONS and NAMES are read by the same index, so slot i's views sit at position i of
     * each array.
     */
    private static final int[] SLOTS = {R.id.llyt_scene1, R.id.llyt_scene2, R.id.llyt_scene3, R.id.llyt_scene4};
    private static final int[] ICONS = {R.id.iv_scene1, R.id.iv_scene2, R.id.iv_scene3, R.id.iv_scene4};
    private static final int[] NAMES = {R.id.tv_scene1, R.id.tv_scene2, R.id.tv_scene3, R.id.tv_scene4};
    private SceneCallBack sceneCallBack;

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this layout, so the slot ids are found with findViewById on this view.
        LayoutInflater.from(context).inflate(R.layout.view_scene_block, this, true);
    }

    public void setOnSceneCallback(SceneCallBack callBack) {
        this.sceneCallBack = callBack;
    }

    /**
     * With no callback yet, nothing is filled. The click listeners still look up sceneCallBack at
     * tap time, so a callback set later receives the clicks.
     */
    public void bindDatas() {
        for (int i = 0; i < SLOTS.length; i++) {
            final int position = i;
            final View parent = findViewById(SLOTS[i]);
            final ImageView imgV = (ImageView) findViewById(ICONS[i]);
            final TextView txtV = (TextView) findViewById(NAMES[i]);
            if (sceneCallBack != null) {
                sceneCallBack.bindData(position, parent, imgV, txtV);
            }
            parent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sceneCallBack != null) {
                        sceneCallBack.onItemClick(position, parent, imgV, txtV);
                    }
                }
            });
        }
    }

    public interface SceneCallBack {
        void bindData(int position, View parent, ImageView imgV, TextView txtV);

        void onItemClick(int position, View parent, ImageView imgV, TextView txtV);
    }
}
