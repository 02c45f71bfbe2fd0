/*
 * List adapter for search keywords, kept in the order given. Each row's delete icon reports its
 * position to the listener set by setOnInnerViewClickListener, which decides what deleting does.
 */
package com.belnomex.bevatingting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

import java.util.List;

/**
 * Searched keywords, newest first, each with a delete button that goes to the listener.
 */
public class SearchHistoryListAdapter extends BaseAdapter {
    private List<String> mData;
    private OnInnerViewClickListener mOnInnerViewClickListener;

    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnInnerViewClickListener(OnInnerViewClickListener listener) {
        mOnInnerViewClickListener = listener;
    }

    @Override
    public int getCount() {
        // Null data counts as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mData.get(position));
        // A new click listener is set on each bind and captures that bind's position. A recycled
        // row therefore reports the keyword it now shows, not the one it showed before.
        convertView.findViewById(R.id.iv_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the delete icon do nothing.
                if (mOnInnerViewClickListener != null) {
                    mOnInnerViewClickListener.onDelete(position);
                }
            }
        });
        return convertView;
    }

    public interface OnInnerViewClickListener {
        void onDelete(int position);
    }
}
