/*
 * List adapter for device names that marks one row as selected. setData and setItemSelected each
 * store their value and call notifyDataSetChanged, so the list redraws right away. bindViews
 * compares each row's position with the stored index to decide whether that row shows the check
 * icon.
 */
package com.belnomex.bevatingting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

import java.util.List;

public class DevicesAdapter extends BaseAdapter {

    private List<String> mDevices;
    /**
     * Defaults to 0, so the first device shows as selected until setItemSelected is called. A
     * value outside the list, such as -1, marks no row.
     */
    private int mItemSelected;//记录选中的项

    public void setData(List<String> devices) {
        this.mDevices = devices;
        notifyDataSetChanged();
    }

    public void setItemSelected(int position) {
        this.mItemSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices != null ? mDevices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives an empty string instead of throwing.
        return position < mDevices.size() ? mDevices.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_guide_device_item, parent, false);

            ViewHolder holder = new ViewHolder();

            holder.ivSelectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device);

            convertView.setTag(holder);

        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        bindViews(holder, position);

        return convertView;
    }

    private void bindViews(ViewHolder holder, int position) {

        if (mItemSelected == position) {//选中的项显示
            holder.ivSelectedIcon.setVisibility(View.VISIBLE);
        } else {//没选中的项不现实图标
            // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
            // row is selected.
            holder.ivSelectedIcon.setVisibility(View.INVISIBLE);
        }

        holder.tvDeviceName.setText(getItem(position).toString());

    }

    class ViewHolder {
        ImageView ivSelectedIcon;
        TextView tvDeviceName;
    }
}
