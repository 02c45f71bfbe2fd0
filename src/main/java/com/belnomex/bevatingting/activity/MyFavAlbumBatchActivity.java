/*
 * Lets the user select favourite albums for deletion. initListAdapter loads them from the batch
 * controller into a selectable album adapter. mSelectedItem holds positions into mAlbums and is
 * the same list the adapter receives. The download, add-to-album and push buttons are hidden in
 * initWidget, and their handlers, like collect and share, have empty bodies.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belnomex.bevatingting.adapter.MyFavouriteAlbumlistAdapter;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.view.TipToast;

import java.util.ArrayList;
import java.util.List;

public class MyFavAlbumBatchActivity extends MyAlbumBatchActivity {
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MyFavAlbumBatchActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initWidget() {
        super.initWidget();
        mVDownload.setVisibility(View.GONE);
        mVAddToMyAlbum.setVisibility(View.GONE);
        mVPush.setVisibility(View.GONE);
    }
    @Override
    protected void initListAdapter(){
        mAlbums = mBatchPageController.getFavAlbumlist();
        mSelectedItem = new ArrayList<>();
        mAdapter = new MyFavouriteAlbumlistAdapter();
        mLvContent.setAdapter(mAdapter);
        mAdapter.setBatchMode(true);
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.setData(mAlbums);
        mLvContent.setOnItemClickListener(onItemClickListener);
    }
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(parent, view, position, id);
        }
    };

    @Override
    protected void onCollect() {

    }

    @Override
    protected void onShare() {

    }

    @Override
    protected void onDeleteClick() {
        if(mSelectedItem!=null && mSelectedItem.size()>0) {
            List<Album> deleteAlbums = new ArrayList<>();
            for (Integer i : mSelectedItem) {
                // Positions are first resolved to Album objects, e.g. {1, 4} gives mAlbums.get(1)
                // and mAlbums.get(4), so every lookup reads the list as it was loaded before any
                // deletion.
                deleteAlbums.add(mAlbums.get(i));
            }
            for(int i=0;i<deleteAlbums.size();i++){
                // Each album is removed from favourites by its own controller call; the screen
                // then closes after the toast.
                mBatchPageController.deleteAlbumFromMyFav(deleteAlbums.get(i));
            }
            TipToast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            TipToast.makeText(MyFavAlbumBatchActivity.this,"你还没有选择任何单曲",Toast.LENGTH_SHORT).show();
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
