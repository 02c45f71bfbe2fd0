/*
 * Shows the current play queue as a bottom sheet with a track count, a clear-all button and
 * per-row removal. The caller's list and marked index go to a PlistAdapter. Its onClean callback
 * removes a row from both that list and the player, shifts the marked index and refreshes the
 * count. A row tap reports the position to the listener and rebinds the adapter with it as the
 * marked row. Close clicks, clear-all and item taps go to OnPlistPopupWindowClickListener, and
 * initViews needs the views that initPopupView found.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.PlistAdapter;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.utils.LogUtil;

import java.util.List;

public class PlistPopupWindow extends BasePopupWindow implements IPopupView, View.OnClickListener {

    protected View mVRoot;
    protected TextView tvCount;
    protected Button btnClean;
    protected ListView listView;
    protected LinearLayout llytClose;
    protected LinearLayout llytPlist;
    private PlistAdapter adapter;

    /**
     * This is the caller's own list, so removals in onClean also change it for the caller; they
     * are also removed from the player's list.
     */
    private List<Track> data;
    /**
     * Position of the marked track in data, shifted by onClean as rows are removed.
     */
    private int mIndex = 0;

    private OnPlistPopupWindowClickListener onPlistPopupWindowClickListener;

    public void setOnPlistPopupWindowClickListener(OnPlistPopupWindowClickListener onPlistPopupWindowClickListener) {
        this.onPlistPopupWindowClickListener = onPlistPopupWindowClickListener;
    }

    public PlistPopupWindow(Context context, List<Track> data, int mIndex) {
        super(context);
        this.data = data;
        this.mIndex = mIndex;
        initViews();
    }

    public PlistPopupWindow(Context context, List<Track> data,
                            int mIndex, OnPlistPopupWindowClickListener onPlistPopupWindowClickListener) {
        super(context);
        this.onPlistPopupWindowClickListener = onPlistPopupWindowClickListener;
        this.data = data;
        this.mIndex = mIndex;
        initViews();
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_plist, null);
        tvCount = (TextView) mVRoot.findViewById(R.id.tv_count);
        btnClean = (Button) mVRoot.findViewById(R.id.btn_clean);
        listView = (ListView) mVRoot.findViewById(R.id.listView);
        llytClose = (LinearLayout) mVRoot.findViewById(R.id.llyt_close);
        llytPlist = (LinearLayout) mVRoot.findViewById(R.id.llyt_plist);
        setContentView(mVRoot);
        return this;
    }

    protected void initViews() {
        // The count is the number of tracks followed by 首, the measure word for songs.
        tvCount.setText(data.size() + "首");
        adapter = new PlistAdapter(new PlistAdapter.OnInnerViewClickListener() {
            @Override
            public void onClean(int position) {
                // With one track left the row is not removed; clear-all is requested instead, so
                // the list is never emptied here.
                if (data.size() > 1) {
                    data.remove(position);
                    // The same position is passed to the player, so this relies on the player's
                    // current playlist having the same order as data.
                    BTApplication.getAudioPlayer().removeFromCurrentPlaylist(position);
                    // Example with 5 tracks and mIndex 3: removing position 1 gives mIndex 2,
                    // still the same track. Removing position 3 leaves mIndex 3, now the track
                    // that followed. Removing position 4 with mIndex 4 leaves 4 tracks, so mIndex
                    // 4 is out of range and becomes 0.
                    if (position < mIndex) {
                        mIndex--;
                    } else if (mIndex >= data.size()) {
                        // The marked track was the last one; the player wraps to the first.
                        mIndex = 0;
                    }
                    // The adapter gets the shifted index before the refresh so it marks the right
                    // row.
                    adapter.setData(data, mIndex);
                    adapter.notifyDataSetChanged();
                    tvCount.setText(data.size() + "首");
                } else {
                    onPlistPopupWindowClickListener.onCleanAll();
                }
            }
        });
        adapter.setData(data, mIndex);
        listView.setAdapter(adapter);
        // Clicks on the root and the close area become close requests; llytPlist gets a listener
        // too, so taps inside the list panel are consumed there and do not reach the root.
        mVRoot.setOnClickListener(this);
        llytClose.setOnClickListener(this);
        llytPlist.setOnClickListener(this);
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlistPopupWindowClickListener.onCleanAll();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("wl", "播放列表被点击" + position);
                if (onPlistPopupWindowClickListener != null) {
                    onPlistPopupWindowClickListener.onItemClick(position);
                    // Rebinds the adapter with the tapped position as the marked row, but only
                    // when a listener exists.
                    adapter.setData(data, position);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (onPlistPopupWindowClickListener != null) {
            LogUtil.d("wl", "---------111-----------");
            // llytPlist clicks are ignored so taps on the panel itself never close the popup.
            if (v.getId() != R.id.llyt_plist) {
                onPlistPopupWindowClickListener.onCloseBtnClick(this);
            }
        }
    }

    @Override
    public Animation getInAnimation() {
        // Slides the list panel up from one own height below; the out animation drops it by the
        // same height, both over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation getOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public void startInAnimation(Animation animation) {
        // Animations target llytPlist, so the root does not move.
        if (llytPlist != null) {
            llytPlist.startAnimation(animation);
        }
    }

    @Override
    public void startOutAnimation(Animation animation) {
        if (llytPlist != null) {
            llytPlist.startAnimation(animation);
        }
    }

    public interface OnPlistPopupWindowClickListener {
        void onItemClick(int position);

        void onCloseBtnClick(PopupWindow window);

        void onCleanAll();
    }
}
