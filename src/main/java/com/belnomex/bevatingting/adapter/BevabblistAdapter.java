/*
 * List adapter for found Bluetooth devices that marks the row at mSelected; selectItem moves the
 * mark and redraws the list. Each row shows the device name, or the device address when the name
 * is null.
 */
package com.belnomex.bevatingting.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;

import java.util.List;

/**
 * The toys found by the Bluetooth search, one row each with a mark on the chosen one.
 */
public class BevabblistAdapter extends BaseAdapter {

    private List<BluetoothDevice> mDevices;
    /**
     * Position of the marked row. A value outside the list, such as -1, marks nothing.
     */
    private int mSelected;
    private OnInnerViewClickListener mOnInnerViewClickListener;

    public BevabblistAdapter(int selected, OnInnerViewClickListener onInnerViewClickListener) {
        // The first selection is given at construction, so a row can be marked before any devices
        // arrive.
        mSelected = selected;
        mOnInnerViewClickListener = onInnerViewClickListener;
    }

    public void setData(List<BluetoothDevice> devices) {
        mDevices = devices;
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null devices count as empty.
        return mDevices != null ? mDevices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_guide_device_item, parent, false);
        }
        // INVISIBLE, not GONE, keeps the mark's space on every row.
        BluetoothDevice device = mDevices.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_selected))
                .setVisibility(position == mSelected ? View.VISIBLE : View.INVISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_device)).setText(device.getName() != null ? device.getName() : device.getAddress());
        return convertView;
    }

    public interface OnInnerViewClickListener {
        void onClean(int position);
    }
}
