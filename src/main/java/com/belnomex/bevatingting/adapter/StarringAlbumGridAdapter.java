package com.belnomex.bevatingting.adapter;

import android.view.View;

/**
 * Grid of anchors: the album grid's cell with the picture and name only.
 */
public class StarringAlbumGridAdapter extends AlbumGridAdapter {

    @Override
    protected void bindViews(int position, ViewHolder holder) {
        super.bindViews(position, holder);
        holder.ivNew.setVisibility(View.GONE);
        holder.llytListen.setVisibility(View.GONE);
    }
}
