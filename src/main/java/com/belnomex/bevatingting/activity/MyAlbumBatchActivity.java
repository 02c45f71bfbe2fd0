/*
 * Lets the user pick several of their own albums and delete them together, using the batch screen
 * it extends, with the other actions hidden or left empty. The album list comes from the shared
 * batch controller. Selections are kept as row positions in mSelectedItem, which the adapter also
 * holds to draw check marks. Taps, select-all and deselect-all update that list and the bottom-bar
 * colour; delete maps the positions to album ids, hands them to the controller and closes the
 * screen.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.MyAlbumlistAdapter;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.view.TipToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单批量管理主页
 *
 */
public class MyAlbumBatchActivity extends BatchActivity {
    protected MyAlbumlistAdapter mAdapter;
    protected List<Album> mAlbums;
    /**
     * Row positions into mAlbums, in the order they were picked, and shared by reference with the
     * adapter.
     */
    protected List<Integer> mSelectedItem;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MyAlbumBatchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mVDownload.setVisibility(View.GONE);
        mVAddToMyAlbum.setVisibility(View.GONE);
        mVPush.setVisibility(View.GONE);
        mVShare.setVisibility(View.GONE);
        mVCollect.setVisibility(View.GONE);
    }

    @Override
    protected void initListAdapter() {
        mAlbums = mBatchPageController.getMyAlbumList();
        mSelectedItem = new ArrayList<Integer>();
        mAdapter = new MyAlbumlistAdapter();
        mLvContent.setAdapter(mAdapter);
        mAdapter.setBatchMode(true);
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.setData(mAlbums);
        mLvContent.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onSelectAllClick() {
        // Unlike a tap, select-all sets the bar white without checking the count, so an empty
        // album list still gets the white bar.
        setBottomBarWhiteBg(true);
        mSelectedItem.clear();
        int items = mAlbums.size();
        for (int i = 0; i < items; i++) {
            Integer pos = i;
            mSelectedItem.add(pos);
        }
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDeselectAllClick() {
        setBottomBarWhiteBg(false);
        mSelectedItem.clear();
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Routes list taps to onListItemClick, which a subclass can override.
     */
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(parent, view, position, id);
        }

    };

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Boxed so that remove(pos) drops this value rather than the element at index pos.
        Integer pos = position;
        ImageView iv = (ImageView) view.findViewById(R.id.iv_item_batch);
        if (mSelectedItem.contains(pos)) {
            mSelectedItem.remove(pos);
            iv.setImageResource(R.mipmap.ic_item_unselected);
        } else {
            mSelectedItem.add(pos);
            iv.setImageResource(R.mipmap.ic_item_selected);
        }

        if (mSelectedItem.size() > 0) {
            setBottomBarWhiteBg(true);
        } else {
            setBottomBarWhiteBg(false);
        }

        mAdapter.setSelectedItem(mSelectedItem);
    }

    @Override
    protected void onCollect() {
    }

    @Override
    protected void onShare() {
    }

    @Override
    protected void onDeleteClick() {
        // With nothing selected, only a toast is shown and the screen stays open.
        if (mSelectedItem.size() <= 0) {
            TipToast.makeText(this, "你还没有选择任何单曲", Toast.LENGTH_SHORT).show();
        } else {
            // Ids are collected before deleting, so the positions still index the list as shown;
            // selecting rows 0 and 2 sends the ids of those two albums.
            List<Integer> deleteAlbumIds = new ArrayList<Integer>();
            for (Integer i : mSelectedItem) {
                deleteAlbumIds.add(mAlbums.get(i).getId());
            }
            TipToast.makeText(this, "删除" + mSelectedItem.size() + "个歌单", Toast.LENGTH_SHORT).show();
            mBatchPageController.deleteMyAlbum(deleteAlbumIds);
            // The local list and the selection are reset and reloaded, and the adapter is updated,
            // before the screen closes.
            mAlbums.clear();
            mSelectedItem.clear();
            mAlbums = mBatchPageController.getMyAlbumList();
            mAdapter.setSelectedItem(mSelectedItem);
            mAdapter.setData(mAlbums);
            finish();
        }
    }

    @Override
    protected void onDownloadClick() {
    }

    @Override
    protected void onAddToMyAlbumClick() {
    }

    @Override
    protected void onPushClick() {
    }
}
