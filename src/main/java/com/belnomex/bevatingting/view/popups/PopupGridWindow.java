/*
 * Base for bottom sheets that show a grid of icon-and-label items and hand the tapped position to
 * a subclass. initPopupView inflates the layout, then calls initGridBeans, where a subclass fills
 * mGridBeans, and only then initViews. initViews binds a GridAdapter over that array and makes the
 * outside area and cancel row dismiss. The adapter tags each cell with its position and routes
 * taps to onGridItemClick. The content slides up on show and down on hide over 200 ms.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

public abstract class PopupGridWindow extends BasePopupWindow implements IPopupView {

    protected View mVRoot;
    protected View mVOutSide;
    protected View mVPopupContent;
    protected TextView mTvTitle;
    protected TextView mTvCancel;
    protected GridView mGvContent;
    /**
     * Filled by subclasses in initGridBeans; null means an empty grid, since getCount then returns
     * 0.
     */
    protected GridBean[] mGridBeans;


    public PopupGridWindow(Context context) {
        super(context);
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        // With no context reference nothing is inflated and null is returned instead of this.
        if (mContext == null) {
            return null;
        }
        mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_grid_window, null);
        mVOutSide = mVRoot.findViewById(R.id.v_popup_outside);
        mTvTitle = (TextView) mVRoot.findViewById(R.id.tv_popup_title);
        mTvCancel = (TextView) mVRoot.findViewById(R.id.tv_popup_cancel);
        mGvContent = (GridView) mVRoot.findViewById(R.id.gv_popup_content);
        mVPopupContent = mVRoot.findViewById(R.id.llyt_popup_content);

        setContentView(mVRoot);
        // Must run before initViews so the adapter created there sees the items.
        initGridBeans();
        initViews();
        return this;
    }

    protected void initGridBeans() {

    }

    protected void initViews() {
        GridAdapter adapter = new GridAdapter();
        mGvContent.setAdapter(adapter);

        mVOutSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Animation getInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation getOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public void startInAnimation(Animation animation) {
        if (mVPopupContent != null) {
            mVPopupContent.startAnimation(animation);
        }
    }

    @Override
    public void startOutAnimation(Animation animation) {
        if (mVPopupContent != null) {
            mVPopupContent.startAnimation(animation);
        }
    }

    class GridAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return mGridBeans == null ? 0 : mGridBeans.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused, so the click
            // listener and tag below are set fresh each time.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_grid_window_item, null);
            // Guards against a position beyond the array; such a cell keeps the layout's default
            // icon and text.
            if (position < mGridBeans.length) {
                GridBean gridBean = mGridBeans[position];
                ImageView iv = (ImageView) view.findViewById(R.id.iv_item_icon);
                TextView tv = (TextView) view.findViewById(R.id.tv_item_name);
                iv.setImageResource(gridBean.itemIcon);
                tv.setText(gridBean.itemName);
            }
            view.setOnClickListener(this);
            // The tag holds the boxed position that onClick unboxes back to an int.
            view.setTag(position);
            return view;
        }

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            onGridItemClick(pos);
        }
    }

    /**
     * Receives the index into mGridBeans of the tapped cell, for example 2 for the third item.
     */
    protected abstract void onGridItemClick(int pos);

    /**
     * Inner, not static, so instances are created from within a PopupGridWindow instance; the
     * constructor takes the name before the icon resource id.
     */
    class GridBean {
        public int itemIcon;
        public String itemName;

        public GridBean(String name, int icon) {
            this.itemIcon = icon;
            this.itemName = name;
        }
    }
}
