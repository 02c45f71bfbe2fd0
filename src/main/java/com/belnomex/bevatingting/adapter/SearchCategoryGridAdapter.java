/*
 * Grid adapter that shows the name of each category in a SearchCues object. It reads the category
 * list from that object on each call.
 */
package com.belnomex.bevatingting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.bean.SearchCues;

/**
 * The search page's categories, one named cell each, in the order of getCategorys().
 */
public class SearchCategoryGridAdapter extends BaseAdapter {
    private SearchCues mSearchCues;

    public void setData(SearchCues searchCues) {
        mSearchCues = searchCues;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero cells while the cues or their category list are null, so getView is asked only for
        // positions that exist.
        return mSearchCues != null && mSearchCues.getCategorys() != null ? mSearchCues.getCategorys().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSearchCues.getCategorys().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are inflated only when none can be reused, and the name is set on every bind.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_category_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mSearchCues.getCategorys().get(position).name);
        return convertView;
    }
}
