/*
 * Lists tracks with name, singer, duration and file size, colouring the row at mIndex with the
 * theme's light colour and the others black and gray. Each row has a clean button whose tag is
 * reset to the row position on every bind. One shared click listener reads that tag and reports
 * the row to the OnInnerViewClickListener, so the right position arrives even after a view is
 * recycled.
 */
package com.belnomex.bevatingting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.utils.StringFormatUtil;

import java.util.List;

public class PlistAdapter extends BaseAdapter {
    /**
     * Receives clean clicks; may be null, in which case clicks are ignored.
     */
    protected OnInnerViewClickListener mListener;
    private List<Track> data;
    /**
     * Position of the highlighted row; a value outside the list, such as -1, highlights nothing.
     */
    private int mIndex;

    public PlistAdapter(OnInnerViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the list keeps showing the old rows until something
     * refreshes it.
     */
    public void setData(List<Track> tracks, int index) {
        this.data = tracks;
        mIndex = index;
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

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plist, null);

            ViewHolder holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvSinger = (TextView) convertView.findViewById(R.id.tv_singer);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
            holder.llytClean = (LinearLayout) convertView.findViewById(R.id.llyt_clean);
            // One listener object serves every row and tells rows apart by the tag set in getView.
            holder.llytClean.setOnClickListener(mOnCleanClickListener);

            convertView.setTag(holder);
            // Keeps the row from taking focus, so item clicks on the list are not absorbed by the
            // row.
            convertView.setFocusable(false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Set on every bind, not just on inflation, because a recycled row may have held another
        // position.
        holder.llytClean.setTag(position);
        bindViews(holder, position);

        return convertView;
    }

    protected void bindViews(ViewHolder holder, int position) {
        if (data != null && data.size() > 0) {
            // Both colour branches set all four text views, so a recycled row never keeps the
            // highlight of its previous position.
            if (mIndex == position) {
                holder.tvName.setTextColor(BTApplication.getContext().getResources().getColor(R.color.theme_color_light));
                holder.tvSinger.setTextColor(BTApplication.getContext().getResources().getColor(R.color.theme_color_light));
                holder.tvTime.setTextColor(BTApplication.getContext().getResources().getColor(R.color.theme_color_light));
                holder.tvSize.setTextColor(BTApplication.getContext().getResources().getColor(R.color.theme_color_light));
            } else {
                holder.tvName.setTextColor(BTApplication.getContext().getResources().getColor(R.color.text_color_black));
                holder.tvSinger.setTextColor(BTApplication.getContext().getResources().getColor(R.color.text_color_gray));
                holder.tvTime.setTextColor(BTApplication.getContext().getResources().getColor(R.color.text_color_gray));
                holder.tvSize.setTextColor(BTApplication.getContext().getResources().getColor(R.color.text_color_gray));
            }

            // Null or empty names fall back to a placeholder title; the singer below does the same
            // with its own placeholder.
            if (TextUtils.isEmpty(data.get(position).getName())) {
                holder.tvName.setText("未命名");
            } else {
                holder.tvName.setText(data.get(position).getName());
            }

            if (TextUtils.isEmpty(data.get(position).getSinger())) {
                holder.tvSinger.setText("佚名");
            } else {
                holder.tvSinger.setText(data.get(position).getSinger());
            }

            holder.tvTime.setText(StringFormatUtil.formatTimeSecond(data.get(position).getDuration()));
            holder.tvSize.setText(StringFormatUtil.formatFileSize(data.get(position).getSize()));
        }
    }

    private View.OnClickListener mOnCleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Unboxes the row position that getView stored in the tag.
                int listPos = (int) v.getTag();
                mListener.onClean(listPos);
            }
        }
    };

    /**
     * Implemented by the owner to handle a row's clean button; position is the row index in the
     * list passed to setData.
     */
    public interface OnInnerViewClickListener {
        void onClean(int position);
    }

    class ViewHolder {
        public LinearLayout llytClean;
        public TextView tvName, tvSinger, tvTime, tvSize;
    }
}
