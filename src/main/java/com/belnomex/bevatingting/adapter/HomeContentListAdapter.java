/*
 * Home-page list adapter in which each row is a titled section holding a three-column grid of
 * albums. recType 1 uses a StarringAlbumGridAdapter and shows a "more" link; recType 2 uses a
 * plain AlbumGridAdapter and hides that link. Each row's position is stored as a tag on its grid
 * and its "more" view. Two shared listeners read that tag back and report (row, cell) or row
 * clicks to the one OnInnerViewClickListener.
 */
package com.belnomex.bevatingting.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.bean.HomePageData;
import com.belnomex.bevatingting.view.NestableGridView;

import java.util.List;

/**
 * 首页的列表适配器
 */
public class HomeContentListAdapter extends BaseAdapter {

    private List<HomePageData.Recommended> data;
    private OnInnerViewClickListener mListener;

    public void setOnInnerViewClickListener(OnInnerViewClickListener listener) {
        this.mListener = listener;
    }

    public void setData(List<HomePageData.Recommended> recommendeds) {
        data = recommendeds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (data != null && data.size() > 0) ? data.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_homelist_item, parent, false);

            ViewHolder mHolder = new ViewHolder();

            mHolder.ivLineTip = (ImageView) convertView.findViewById(R.id.iv_item_lineTip);
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
            mHolder.llytMore = (LinearLayout) convertView.findViewById(R.id.llyt_item_more);

            mHolder.gvContent = (NestableGridView) convertView.findViewById(R.id.gv_item_content);
            // A color of 0 is fully transparent, so tapped grid cells show no highlight.
            mHolder.gvContent.setSelector(new ColorDrawable(0));
            // The shared listeners are attached once, when the row is inflated. They work for
            // whichever position the row later shows, because they read the position from the tag
            // set below.
            mHolder.gvContent.setOnItemClickListener(mOnGridItemClickListener);
            mHolder.gvContent.setFocusable(false);
            mHolder.llytMore.setOnClickListener(mOnMoreClickListener);

            convertView.setTag(mHolder);
        }

        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        // The tags are refreshed on every bind, so a recycled row reports its current position and
        // not the one it was first built for.
        mHolder.llytMore.setTag(position);
        mHolder.gvContent.setTag(position);
        mHolder.tvTitle.setText(data.get(position).title);

        bindViews(position, mHolder);


        return convertView;
    }

    private void bindViews(int position, ViewHolder holder) {

        AlbumGridAdapter adapter;
        if(data.get(position).recType == 1){
            holder.ivLineTip.setImageResource(R.mipmap.ic_home_line_p);
            holder.llytMore.setVisibility(View.VISIBLE);
            adapter = new StarringAlbumGridAdapter();
        }else if(data.get(position).recType == 2){
            holder.ivLineTip.setImageResource(R.mipmap.ic_home_line_r);
            holder.llytMore.setVisibility(View.GONE);
            adapter = new AlbumGridAdapter();
        }else{
            // For any recType other than 1 or 2, the line tip, "more" link and grid are left as
            // they were.
            return;
        }
        // A new grid adapter is built on every bind and fed the section's list.
        adapter.setData(data.get(position).list);
        holder.gvContent.setAdapter(adapter);
        holder.gvContent.setNumColumns(3);
    }

    private AdapterView.OnItemClickListener mOnGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListener != null) {
                // The tag holds a boxed Integer from setTag(position), so this cast unboxes it
                // back to the section's row.
                int listPos = (int) parent.getTag();
                mListener.onGridItemClick(listPos, position);
            }
        }
    };

    private View.OnClickListener mOnMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                int listPos = (int) v.getTag();
                mListener.onMoreClick(listPos);
            }
        }
    };

    class ViewHolder {
        public ImageView ivLineTip;
        public TextView tvTitle;
        public LinearLayout llytMore;
        public NestableGridView gvContent;
    }

    public interface OnInnerViewClickListener {

        /**
         * Item内部的点击事件
         *
         * @param listPos 列表的位置
         * @param gridPos Grid的位置
         */
        public void onGridItemClick(int listPos, int gridPos);

        /**
         * 加载更多的点击事件
         *
         * @param listPos 列表的位置
         */
        public void onMoreClick(int listPos);
    }
}
