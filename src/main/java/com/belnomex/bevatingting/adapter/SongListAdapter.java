/*
 * Lists tracks with name, singer, duration and size, highlighting the row whose track id matches
 * the playing track; in batch mode a check mark takes the place of the more button. setData and
 * updatePlayingItem refresh the list themselves, while setBatchMode and setSelectedItem only store
 * values and need a refresh to show. setData clears the playing track, so updatePlayingItem must
 * run after it to restore the highlight. Each more button carries its row position in its tag,
 * which the shared click listener passes to OnInnerViewClickListener.
 */
package com.belnomex.bevatingting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.utils.StringFormatUtil;

import java.util.List;

public class SongListAdapter extends BaseAdapter {

    private boolean isBatchMode;
    private List<Track> data;
    private Track mPlayingItem;
    /**
     * Positions of checked rows; must be set before batch mode is drawn, since getView reads it
     * without a null check.
     */
    private List<Integer> selectedItem;
    /**
     * May stay null; more-button clicks are then ignored.
     */
    protected OnInnerViewClickListener mListener;

    public void setOnInnerViewClickListener(OnInnerViewClickListener listener) {
        mListener = listener;
    }

    public void updatePlayingItem(Track playingTrack) {
        mPlayingItem = playingTrack;
        notifyDataSetChanged();
    }

    public void setBatchMode(boolean isBatchMode) {
        this.isBatchMode = isBatchMode;
    }

    public void setSelectedItem(List<Integer> selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setData(List<Track> tracks) {
        this.data = tracks;
        mPlayingItem = null;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored list itself, so changes made to it show in the rows after the next
     * refresh.
     */
    public List<Track> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data != null && data.size() > 0 ? data.size() : 0;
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

        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_songlist_item, null);

            ViewHolder holder = new ViewHolder();
            holder.mIvBatch = (ImageView) convertView.findViewById(R.id.iv_item_batch);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvSource = (TextView) convertView.findViewById(R.id.tv_item_source);
            holder.mTvLength = (TextView) convertView.findViewById(R.id.tv_item_length);
            holder.mTvSize = (TextView) convertView.findViewById(R.id.tv_item_size);
            holder.mTvState = (TextView) convertView.findViewById(R.id.tv_item_state);
            holder.mIvMore = (ImageView) convertView.findViewById(R.id.iv_item_more);

            holder.mIvMore.setOnClickListener(mOnMoreClickListener);

            convertView.setFocusable(false);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Batch mode swaps the more button for the check mark; each branch sets both views so a
        // recycled row shows the right one.
        if (isBatchMode) {
            holder.mIvBatch.setVisibility(View.VISIBLE);
            holder.mIvMore.setVisibility(View.GONE);
            // Membership is by boxed position, so row 2 is checked when the list holds Integer 2.
            if (selectedItem.contains(position)) {
                holder.mIvBatch.setImageResource(R.mipmap.ic_item_selected);
            } else {
                holder.mIvBatch.setImageResource(R.mipmap.ic_item_unselected);
            }
        } else {
            holder.mIvMore.setVisibility(View.VISIBLE);
            holder.mIvBatch.setVisibility(View.GONE);
        }

        // The state label is hidden on every row, whatever the mode.
        holder.mTvState.setVisibility(View.GONE);
        // Reset on each bind because a recycled row may have shown another position before.
        holder.mIvMore.setTag(position);
        bindViews(holder, position);

        return convertView;
    }

    protected void bindViews(ViewHolder holder, int position) {
        if (data != null && data.size() > 0) {
            Track track = data.get(position);

            // Rows match the playing track by id, not by object, so a track with id 42 is
            // highlighted even when it comes from a newly loaded list.
            if ((mPlayingItem != null) && (mPlayingItem.getId() == track.getId())) {
                //正在播放
                int color = holder.mTvName.getResources().getColor(R.color.theme_color_light);
                holder.mTvName.setTextColor(color);
                holder.mTvSource.setTextColor(color);
                holder.mTvLength.setTextColor(color);
                holder.mTvSize.setTextColor(color);
            } else {
                // Non-playing rows use black for all four fields, clearing any highlight left on a
                // recycled row.
                int color = holder.mTvName.getResources().getColor(R.color.text_color_black);
                holder.mTvName.setTextColor(color);
                holder.mTvSource.setTextColor(color);
                holder.mTvLength.setTextColor(color);
                holder.mTvSize.setTextColor(color);
            }

            String singerName = track.getSinger();
            // A null or empty singer shows a placeholder; the name is shown as it is.
            if (TextUtils.isEmpty(singerName)) {
                singerName = "佚名";
            }

            holder.mTvName.setText(track.getName());
            holder.mTvSource.setText(singerName);
            holder.mTvLength.setText(StringFormatUtil.formatTimeSecond(track.getDuration()));
            holder.mTvSize.setText(StringFormatUtil.formatFileSize(track.getSize()));
        }
    }

    private View.OnClickListener mOnMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Unboxes the row position that getView stored in the tag.
                int listPos = (int) v.getTag();
                mListener.onMoreClick(listPos);
            }
        }
    };

    /**
     * Implemented by the owner to act on a row's more button; position indexes the list passed to
     * setData.
     */
    public interface OnInnerViewClickListener {
        void onMoreClick(int position);
    }

    class ViewHolder {
        public ImageView mIvBatch, mIvMore;
        public TextView mTvName, mTvSource, mTvLength, mTvSize, mTvState;
    }
}
