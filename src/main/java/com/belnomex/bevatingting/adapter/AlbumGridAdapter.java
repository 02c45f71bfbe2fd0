/*
 * Grid adapter for one block of home-page recommendations. It binds each RecData's name, play
 * count, "new" badge and cover image into an inflated grid cell. The list is held by reference
 * from setData, and setData does not call notifyDataSetChanged. bindViews is protected, so a
 * subclass can change how a cell is filled.
 */
package com.belnomex.bevatingting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bean.HomePageData;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

    protected List<HomePageData.RecData> data;

    public void setData(List<HomePageData.RecData> recDatas) {
        data = recDatas;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero cells.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    public List<HomePageData.RecData> getData(){
        return data;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // convertView is null on this path, so the cell is inflated with no parent.
            convertView = inflater.inflate(R.layout.view_grid_item, (ViewGroup) convertView, false);

            ViewHolder mHolder = new ViewHolder();

            mHolder.ivNew = (ImageView) convertView.findViewById(R.id.iv_item_newIcon);
            mHolder.llytListen = (LinearLayout) convertView.findViewById(R.id.llyt_item_listen);
            mHolder.tvListen = (TextView) convertView.findViewById(R.id.tv_item_listen);
            mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);

            // The badge and listen-count views start visible. bindViews then hides the badge per
            // item, and the listen-count block stays visible.
            mHolder.ivNew.setVisibility(View.VISIBLE);
            mHolder.llytListen.setVisibility(View.VISIBLE);

            convertView.setTag(mHolder);
        }

        ViewHolder mHolder = (ViewHolder) convertView.getTag();

        // The cover is reset to the placeholder on every call, so a recycled cell never shows the
        // previous item's picture before its own arrives.
        mHolder.ivIcon.setImageResource(R.mipmap.ic_starring_default);

        if (data != null) {
            bindViews(position, mHolder);
        }

        return convertView;
    }

    protected void bindViews(int position, ViewHolder holder) {
        HomePageData.RecData itemData = data.get(position);
        // Concatenating with "" turns a null name or play count into the text "null" instead of
        // throwing.
        holder.tvName.setText("" + itemData.name);
        holder.tvListen.setText("" + itemData.playNum);

        // Only the exact string "Y" shows the badge; any other value, including null, hides it.
        if ("Y".equals(itemData.isNew)) {
            holder.ivNew.setVisibility(View.VISIBLE);
        } else {
            holder.ivNew.setVisibility(View.GONE);
        }

        String picUrl = itemData.picUrl;
        // An item without a picture URL keeps the placeholder; otherwise the shared image loader
        // loads the URL into the icon.
        if (TextUtils.isEmpty(picUrl)) {
            holder.ivIcon.setImageResource(R.mipmap.ic_starring_default);
        } else {
            BTApplication.getImageLoader().displayImage(picUrl, holder.ivIcon);
        }
    }

    class ViewHolder {
        public ImageView ivNew;
        public LinearLayout llytListen;
        public TextView tvListen;
        public ImageView ivIcon;
        public TextView tvName;
    }
}
