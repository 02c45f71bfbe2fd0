/*
 * List adapter for albums. Each row shows the album's name, track count, favourite count and
 * cover. Rows are recycled through a ViewHolder stored as the row's tag, and bindViews fills them
 * from the list given to setData. setData keeps the caller's list by reference and does not notify
 * the list view.
 */
package com.belnomex.bevatingting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.media.Album;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    protected List<Album> data;

    public void setData(List<Album> albums) {
        data = albums;
    }

    public List<Album> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Both the item and its id are just the position; callers get the Album from getData().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null root, so the row does not take its layout parameters from the
            // parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_albumlist_item, null);
            ViewHolder holder = new ViewHolder();

            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_item_number);
            holder.mTvCount = (TextView) convertView.findViewById(R.id.tv_item_clickCount);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.mIvMore = (ImageView) convertView.findViewById(R.id.iv_item_more);
            holder.mCbBatch = (CheckBox) convertView.findViewById(R.id.iv_item_batch);

            convertView.setTag(holder);
            // The row is made non-focusable; this is the focus setting applied in the row code
            // shown here.
            convertView.setFocusable(false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindViews(holder, position);

        return convertView;
    }

    protected void bindViews(ViewHolder holder, int position) {
        if(data != null && data.size() > 0) {
            holder.mTvName.setText(data.get(position).getName());
            // The track count is followed by the unit character, so 12 shows as "12首".
            holder.mTvNum.setText(data.get(position).getTrackNum()+"首");
            holder.mTvCount.setText(""+data.get(position).getFavorNum());
            // An album with no picture URL shows the default album icon; otherwise the shared
            // image loader fetches the cover.
            if (!TextUtils.isEmpty(data.get(position).getPicUrl())) {
                BTApplication.getImageLoader().displayImage(data.get(position).getPicUrl(), holder.mIvIcon);
            } else {
                holder.mIvIcon.setImageResource(R.mipmap.ic_album_default);
            }
        }else{
            // Without data, only the name is set, to the label plus the position, so position 3
            // shows "单曲3". The other views keep whatever they held.
            holder.mTvName.setText("单曲"+position);
        }
    }

    class ViewHolder {
        public TextView mTvName;// 名称
        public TextView mTvNum;//数量
        public TextView mTvCount;//点击数
        public ImageView mIvIcon;
        public ImageView mIvMore;
        public CheckBox mCbBatch;
    }
}
