/*
 * Shows album search hits as rows with name, cover image, track count and play count. setData only
 * stores the list, so the rows change on the next refresh. Rows are recycled through a view holder
 * in each row's tag, and bindViews fills them only when the list is non-empty.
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
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.media.Album;

import java.util.List;

public class QuickSearchResultListAdapter extends BaseAdapter {

    private List<Album> data;

    public void setData(List<Album> albums) {
        this.data = albums;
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

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_search_result, null);

            ViewHolder holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTrackNum = (TextView) convertView.findViewById(R.id.tv_tracknum);
            holder.tvPlayNum = (TextView) convertView.findViewById(R.id.tv_playnum);
            holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);

            convertView.setTag(holder);
            // Keeps the row from taking focus so item clicks reach the list view.
            convertView.setFocusable(false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindViews(holder, position);

        return convertView;
    }

    protected void bindViews(ViewHolder holder, int position) {
        if (data != null && data.size() > 0) {
            // Null or empty names show a placeholder instead.
            if (TextUtils.isEmpty(data.get(position).getName())) {
                holder.tvName.setText("未命名");
            } else {
                holder.tvName.setText(data.get(position).getName());
            }

            // Loads the cover through the application's shared image loader on every bind, so a
            // recycled row gets the new row's cover URL.
            BTApplication.getImageLoader().displayImage(data.get(position).getPicUrl(), holder.ivCover);

            // Track count with a fixed suffix, so 8 gives "8首".
            holder.tvTrackNum.setText(data.get(position).getTrackNum() + "首");

            // Appending an empty string turns the number into text for setText.
            holder.tvPlayNum.setText(data.get(position).getPlayNum() + "");

        }
    }

    class ViewHolder {
        public TextView tvName, tvTrackNum, tvPlayNum;
        public ImageView ivCover;
    }
}
