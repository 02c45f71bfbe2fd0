/*
 * Lets the user select favourite tracks. The favourite playlist is loaded into a selectable song
 * adapter, and row clicks toggle a selection of list positions. Share and collect are hidden;
 * deletion removes the chosen tracks from favourites and closes the screen, while download goes to
 * the inherited handler.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;

import java.util.ArrayList;
import java.util.List;

public class MyFavSonglistBatchActivity extends RecentPlayBatchActivity {
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MyFavSonglistBatchActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initWidget() {
        super.initWidget();
        mVShare.setVisibility(View.GONE);
        mVCollect.setVisibility(View.GONE);
        mBatchPageController.bindPlayerService(false);
    }
    @Override
    protected void initListAdapter(){
        mTracks = mBatchPageController.getFavPlaylist();
        mSelectedItem = new ArrayList<>();
        mAdapter = new SongListAdapter();
        mLvContent.setAdapter(mAdapter);
        mAdapter.setBatchMode(true);
        mAdapter.setSelectedItem(mSelectedItem);
        mAdapter.setData(mTracks);
        mLvContent.setOnItemClickListener(onItemClickListener);
    }
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(parent, view, position, id);
        }
    };
    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Boxing the position to Integer makes contains and remove work by value, not index:
        // remove(pos) drops the entry equal to 2 rather than the element at index 2.
        Integer pos = position;
        // The checkbox image is changed directly on the tapped row view; the adapter then receives
        // the same selection list again.
        ImageView iv = (ImageView) view.findViewById(R.id.iv_item_batch);
        if (mSelectedItem.contains(pos)) {
            iv.setImageResource(R.mipmap.ic_item_unselected);
            mSelectedItem.remove(pos);
        } else {
            iv.setImageResource(R.mipmap.ic_item_selected);
            mSelectedItem.add(pos);
        }
        // The bottom bar gets its white background only while at least one row is selected.
        if(mSelectedItem.size()>0){
            setBottomBarWhiteBg(true);
        }else {
            setBottomBarWhiteBg(false);
        }
        mAdapter.setSelectedItem(mSelectedItem);
    }

    @Override
    protected void onDeleteClick() {
        if(mSelectedItem!=null && mSelectedItem.size()>0) {
            // Positions are mapped to ids first; each id then triggers a scan of the whole list,
            // so every track carrying that id is removed from favourites, not only the selected
            // row.
            List<Integer> ids = new ArrayList<>();
            for (Integer i : mSelectedItem) {
                ids.add(mTracks.get(i).getId());
            }
            for (Integer id : ids) {
                for (int i = 0; i < mTracks.size(); i++) {
                    Track t = mTracks.get(i);
                    if (t.getId() == id) {
                        mBatchPageController.deleteTrackFromMyFav(t);
                    }
                }
            }
            TipToast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            TipToast.makeText(MyFavSonglistBatchActivity.this,"你还没有选择任何单曲",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDownloadClick() {
        // The selected favourites are queued for download, as on the other batch screens.
        super.onDownloadClick();
    }
}
