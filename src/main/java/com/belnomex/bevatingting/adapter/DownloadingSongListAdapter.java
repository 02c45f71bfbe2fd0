/*
 * List adapter for download jobs. Each row shows the track name and a state label, the speed while
 * the job is downloading, and a selection icon in batch mode. The batch flag and the selected
 * positions come from the caller. Their setters do not redraw, so the caller refreshes the list
 * after changing them.
 */
package com.belnomex.bevatingting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;

import java.util.List;

/**
 * The download queue: each job's track name, state (0 waiting, 1 downloading, 3 paused, 4 failed)
 * and speed.
 * In batch mode each row shows a selection icon from the caller's list of selected positions.
 */
public class DownloadingSongListAdapter extends BaseAdapter {
    private List<DownloadJob> data;
    private boolean isBatchMode;
    private List<Integer> selectedItem;

    public void setData(List<DownloadJob> jobs) {
        this.data = jobs;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_downloading_item, parent, false);
        }
        DownloadJob job = data.get(position);
        ImageView ivBatch = (ImageView) convertView.findViewById(R.id.iv_item_batch);
        ivBatch.setVisibility(isBatchMode ? View.VISIBLE : View.GONE);
        if (isBatchMode) {
            // Batch mode needs setSelectedItem to have supplied a list. contains boxes position to
            // an Integer and compares by value, so position 2 matches a stored 2.
            ivBatch.setImageResource(selectedItem.contains(position) ? R.mipmap.ic_item_selected : R.mipmap.ic_item_unselected);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(job.getTrack().getName());
        // State 0 is waiting, 1 is downloading with its percentage, 4 is failed, and every other
        // value, 3 included, shows paused. The speed is shown only in state 1, divided by 1024;
        // other states clear it so a reused row shows no old speed.
        int status = job.getStatus();
        ((TextView) convertView.findViewById(R.id.tv_item_state)).setText(status == 0 ? "等待下载"
                : status == 1 ? "下载中 " + job.getProgress() + "%" : status == 4 ? "下载失败" : "已暂停");
        ((TextView) convertView.findViewById(R.id.tv_item_speed)).setText(status == 1 ? job.getDownloadSpeed() / 1024 + "kb/s" : "");
        return convertView;
    }
}
