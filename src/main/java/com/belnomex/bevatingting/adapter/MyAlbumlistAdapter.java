/*
 * Feeds a list view with album rows showing each album's name and track count, plus a selection
 * mark while in batch mode. setData swaps the list and refreshes at once, while setBatchMode and
 * setSelectedItem only store their values, so a caller changing them must trigger a refresh
 * itself. Rows are recycled through a view holder kept in each row's tag.
 */
package com.belnomex.bevatingting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.media.Album;

import java.util.List;

public class MyAlbumlistAdapter extends BaseAdapter {

    protected List<Album> data;
    protected boolean isBatchMode;
    /**
     * Positions of the checked rows, read only in batch mode, where it must not be null. Matching
     * uses the boxed row position, so row 3 is checked when the list holds Integer 3.
     */
    protected List<Integer> selectedItem;

    public void setData(List<Album> albums) {
        this.data = albums;
        notifyDataSetChanged();
    }

    public void setBatchMode(boolean isBatchMode) {
        this.isBatchMode = isBatchMode;
    }

    public void setSelectedItem(List<Integer> selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        // Gives zero for a null or empty list, so an adapter with no data shows no rows.
        return data != null && data.size()>0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the album, as getItemId does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_myalbumlist_item, null);

            ViewHolder holder = new ViewHolder();
            holder.mIvBatch = (ImageView) convertView.findViewById(R.id.iv_item_batch);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_item_number);
            holder.mIvMore = (ImageView) convertView.findViewById(R.id.iv_item_more);

            // Set once on inflation, since the setting stays with the view when it is recycled for
            // another row.
            holder.mTvName.setSingleLine();

            convertView.setTag(holder);
        }

        // New or recycled, the row's views come from the holder stored in its tag at inflation.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (isBatchMode) {
            holder.mIvBatch.setVisibility(View.VISIBLE);

            if (selectedItem.contains(position)) {
                holder.mIvBatch.setImageResource(R.mipmap.ic_item_selected);
            } else {
                holder.mIvBatch.setImageResource(R.mipmap.ic_item_unselected);
            }
        } else {
            // GONE also removes the mark's space from the row layout, not just its image.
            holder.mIvBatch.setVisibility(View.GONE);
        }

        if (data != null) {
            holder.mTvName.setText(data.get(position).getName());
            // Track count plus a fixed suffix, so 12 becomes "12首".
            holder.mTvNumber.setText(data.get(position).getTrackNum() + "首");
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView mIvBatch, mIvIcon, mIvMore;
        public TextView mTvName, mTvNumber;
    }
}
