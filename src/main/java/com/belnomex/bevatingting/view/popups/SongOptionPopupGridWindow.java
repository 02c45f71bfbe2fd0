/*
 * Track menu built on PopupGridWindow. mItems holds item codes in display order, and refresh turns
 * them into the GridBean labels and icons of the grid, so a grid position maps back to its action
 * through mItems. Callers remove entries with the hide methods and set listeners before showing. A
 * click runs the action, then dismisses unless a listener answered false.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.AddToMyAlbumActivity;
import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A track's menu: favourite, download and add to my album are done here; share, push and delete
 * go to the caller's listeners, and a listener that answers true closes the menu.
 */
public class SongOptionPopupGridWindow extends PopupGridWindow {
    /**
     * These codes are stored in mItems and only identify items; display order comes from the list,
     * not from these values.
     */
    private static final int FAV = 0, DOWN = 1, ADD = 2, SHARE = 3, PUSH = 4, DELETE = 5;
    private final List<Integer> mItems = new ArrayList<Integer>();
    private Track mTrack;
    private OnDeleteClickListener mOnDeleteClickListener;
    private OnShareClickListener mOnShareClickListener;
    private OnPushClickListener mOnPushClickListener;

    public SongOptionPopupGridWindow(Context context, Track track) {
        super(context);
        mTrack = track;
        Collections.addAll(mItems, FAV, DOWN, ADD, SHARE, PUSH, DELETE);
        // The track must be non-null, and its name becomes the menu title.
        mTvTitle.setText(track.getName());
        refresh();
    }

    private void refresh() {
        // Favourite state is read once per refresh to pick the label and icon. Toggling it in
        // onGridItemClick also dismisses the menu, so the menu is never relabelled while open.
        boolean fav = new MyCollectionManage().checkFavState(mTrack);
        // A new array sized to the remaining items. With FAV and DOWN hidden it has 4 entries:
        // positions 0 to 3 for ADD, SHARE, PUSH and DELETE.
        mGridBeans = new GridBean[mItems.size()];
        for (int i = 0; i < mGridBeans.length; i++) {
            switch (mItems.get(i)) {
                case FAV:
                    mGridBeans[i] = fav ? new GridBean("取消收藏", R.mipmap.img_batch_add2fav_tracks_added) : new GridBean("收藏", R.mipmap.img_batch_add2fav_tracks);
                    break;
                case DOWN:
                    mGridBeans[i] = new GridBean("下载", R.mipmap.img_batch_down2local);
                    break;
                case ADD:
                    mGridBeans[i] = new GridBean("添加到歌单", R.mipmap.img_albumdetail_batch);
                    break;
                case SHARE:
                    mGridBeans[i] = new GridBean("分享", R.mipmap.img_batch_share);
                    break;
                case PUSH:
                    mGridBeans[i] = new GridBean("推送", R.mipmap.img_batch_down2device);
                    break;
                // DELETE is the only code left for default.
                default:
                    mGridBeans[i] = new GridBean("删除", R.mipmap.img_batch_delete);
                    break;
            }
        }
        ((BaseAdapter) mGvContent.getAdapter()).notifyDataSetChanged();
    }

    public void hideFav() {
        // Integer.valueOf makes this remove(Object), which removes the code by value; a plain int
        // would remove by index instead. Hiding twice is harmless because the second call finds
        // nothing.
        mItems.remove(Integer.valueOf(FAV));
        refresh();
    }

    public void hideDown() {
        mItems.remove(Integer.valueOf(DOWN));
        refresh();
    }

    public void hideDelete() {
        mItems.remove(Integer.valueOf(DELETE));
        refresh();
    }

    @Override
    protected void onGridItemClick(int pos) {
        Context context = mContext.get();
        // Built-in actions always close the menu. Listener items close when there is no listener
        // or when it returns true.
        boolean close = true;
        switch (mItems.get(pos)) {
            case FAV:
                MyCollectionManage collection = new MyCollectionManage();
                if (collection.checkFavState(mTrack)) {
                    collection.deleteOneInFavPlaylist(mTrack);
                    TipToast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    collection.addOneInFavPlaylist(mTrack);
                    TipToast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case DOWN:
                ((BaseFragmentActivity) context).download(mTrack);
                break;
            case ADD:
                // A one-track list, copied into an ArrayList for the album screen.
                AddToMyAlbumActivity.startSelf(context, new ArrayList<Track>(Collections.singletonList(mTrack)));
                break;
            case SHARE:
                // A false answer keeps the menu open and leaves closing to the listener, which
                // receives the window.
                close = mOnShareClickListener == null || mOnShareClickListener.onClick(this, mTrack);
                break;
            case PUSH:
                close = mOnPushClickListener == null || mOnPushClickListener.onClick(this, mTrack);
                break;
            default:
                close = mOnDeleteClickListener == null || mOnDeleteClickListener.onClick(this, mTrack);
                break;
        }
        if (close) {
            dismiss();
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        mOnShareClickListener = listener;
    }

    public void setOnPushClickListener(OnPushClickListener listener) {
        mOnPushClickListener = listener;
    }

    public interface OnDeleteClickListener {
        boolean onClick(SongOptionPopupGridWindow window, Track track);
    }

    public interface OnShareClickListener {
        boolean onClick(SongOptionPopupGridWindow window, Track track);
    }

    public interface OnPushClickListener {
        boolean onClick(SongOptionPopupGridWindow window, Track track);
    }
}
