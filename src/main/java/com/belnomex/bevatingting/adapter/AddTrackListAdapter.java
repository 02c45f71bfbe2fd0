/*
 * List adapter that shows each track's name and singer in a row view, reusing row views where it
 * can. setData swaps the list and refreshes the list view.
 */
package com.belnomex.bevatingting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

/**
 * Tracks offered for adding to one of my albums: name and singer, tapping a row adds it.
 */
public class AddTrackListAdapter extends BaseAdapter {
    private List<Track> data;

    /**
     * The list is kept by reference, and getData returns that same list.
     */
    public void setData(List<Track> tracks) {
        this.data = tracks;
        notifyDataSetChanged();
    }

    public List<Track> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A missing list counts as empty, so the list view can be attached before setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no view to reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_addtrack_item, parent, false);
        }
        // Both text views are set on every bind, so a reused row shows nothing stale. A null or
        // empty singer shows a placeholder name instead.
        Track track = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(track.getName());
        ((TextView) convertView.findViewById(R.id.tv_singer)).setText(TextUtils.isEmpty(track.getSinger()) ? "佚名" : track.getSinger());
        return convertView;
    }
}
