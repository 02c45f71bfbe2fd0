/*
 * Shows a bottom sheet listing the audio player's current playlist, with a track count, a remove
 * control on each row, a clear-all action and a close button. initContentView reads the player's
 * tracks into tracks, binds the ListView to TrackAdapter and registers the sheet as an
 * OnAudioPlayerListener so status changes repaint the rows. Removing a row asks the player to drop
 * that index and then re-reads the list; an emptied list stops playback and closes the sheet.
 * Clear closes this sheet and opens a TtAlertPopupWindow to confirm. The dismiss listener
 * unregisters the sheet from the player and restores the background.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.OnAudioPlayerListener;
import com.belnomex.bevatingting.audioplayer.PlayerList;
import com.belnomex.bevatingting.beans.media.Track;
import com.belnomex.bevatingting.constant.TTConstants;
import com.gy.utils.audio.mediaplayer.MediaStatus;
import com.gy.utils.string.StringUtils;
import com.gy.widget.popup.BaseBottomPopupWindow;

import java.util.List;

public class TtTrackListPopupWindow extends BaseBottomPopupWindow  implements OnAudioPlayerListener {
    /**
     * 当前播放列表
     */
    private List<Track> tracks;
    //ui
    private ListView mLvContent;
    private TextView tvNum, tvClear, tvClose;
    private TrackAdapter mAdapter;
    /**
     * Resolved color ints loaded in initContentView. themeColor marks the row at the player's
     * current position, and textBlackColor marks every other row.
     */
    private int textBlackColor, themeColor;
    /**
     * Shared by every row's remove view; the row index comes from the tag that getView sets.
     * tracks is re-fetched from the player rather than edited in place, so the rows and the count
     * match the player. Removing the last track leaves a null or empty list, which stops playback
     * and closes the sheet.
     */
    private View.OnClickListener onItemRemoveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BTApplication.getAudioPlayer().removeFromCurrentPlaylist((Integer) v.getTag(R.id.tag_key));
            tracks = BTApplication.getAudioPlayer().getPlayerList().getAllTracks();
            if (tracks == null || tracks.size() <= 0) {
                BTApplication.getAudioPlayer().stop();
                dismiss();
            } else {
                mAdapter.notifyDataSetChanged();
                tvNum.setText("" + (tracks == null ? 0 : tracks.size()) + "首");
            }
        }
    };

    public TtTrackListPopupWindow(Context context) {
        // Full width, with the height wrapping the list content.
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected View initContentView() {
        // Read before the adapter is created, because getCount depends on tracks.
        tracks = BTApplication.getAudioPlayer().getPlayerList().getAllTracks();
        View rootV = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_track_list, null);
        tvNum = (TextView) rootV.findViewById(R.id.tv_num);
        tvClear = (TextView) rootV.findViewById(R.id.tv_clear);
        tvClose = (TextView) rootV.findViewById(R.id.tv_close);
        mLvContent = (ListView) rootV.findViewById(R.id.lv_content);
        // The onDismissListener checks this same flag before it unregisters from the player and
        // restores the background.
        enableBackgroundDarkWhileShown(true);
        mAdapter = new TrackAdapter();
        mLvContent.setDivider(TTConstants.getDrawable(mContext.get(), R.drawable.shap_track_list_divider));
        mLvContent.setDividerHeight(1);
        mLvContent.setVerticalScrollBarEnabled(false);
        mLvContent.setAdapter(mAdapter);
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only tells the player to jump; the rows are repainted in onStatusChanged.
                BTApplication.getAudioPlayer().skipToPosition(position);
            }
        });
        // The count is followed by the song unit, so 12 tracks display as "12首".
        tvNum.setText("" + (tracks == null ? 0 : tracks.size()) + "首");
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sheet closes before the confirmation opens. The left button only cancels;
                // the right button clears the player's playlist. Both dismiss the alert
                // themselves.
                dismiss();
                new TtAlertPopupWindow(mContext.get()).setText("", "清空当前播放列表？", "取消", "清空").setOnTtAlertWindowListener(new TtAlertPopupWindow.OnTtAlertWindowListener() {
                    @Override
                    public void onLeftBtnClick(TtAlertPopupWindow popup, View btnV) {
                        popup.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(TtAlertPopupWindow popup, View btnV) {
                        BTApplication.getAudioPlayer().clearPlaylist();
                        popup.dismiss();
                    }
                }).enableKeyBackDismiss().show();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textBlackColor = TTConstants.getColor(mContext.get(), R.color.text_color_black);
        themeColor = TTConstants.getColor(mContext.get(), R.color.theme_color);
        // Registered each time initContentView runs, and removed only in onDismissListener.
        BTApplication.getAudioPlayer().addOnAudioPlayerListener(this);
        return rootV;
    }

    @Override
    public void onMpdConnectSuccess(String host) {
    }

    @Override
    public void onMpdConnectFail(String host) {
    }

    @Override
    public void onReconnectMpd(String host) {
    }

    @Override
    public void onPlaylistChanged(PlayerList playlist, MediaStatus status) {
    }

    @Override
    public void onStatusChanged(PlayerList playlist, MediaStatus status) {
        // Repaints the rows so the highlight follows the player's getCurrentPos.
        mAdapter.notifyDataSetChanged();
    }

    private class TrackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tracks == null ? 0 : tracks.size();
        }

        @Override
        public Object getItem(int position) {
            // ListView only asks for positions below getCount, and getCount is 0 while tracks is
            // null.
            return tracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A row is inflated only when ListView has none to reuse; otherwise
            // the ViewHolder in the tag saves the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_track_list_track_item, parent, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvArtist = (TextView) convertView.findViewById(R.id.tv_artist);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvLength = (TextView) convertView.findViewById(R.id.tv_length);
                holder.vRemove = convertView.findViewById(R.id.rlyt_remove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Track track = (Track) getItem(position);
            String nameStr = TextUtils.isEmpty(track.name) ? "" : track.name;
            String artistStr = TextUtils.isEmpty(track.singer) ? "" : track.singer;
            // An artist name longer than four characters is cut, so a seven-character name shows
            // its first four characters followed by "...".
            if (artistStr.length() > 4)
                artistStr = artistStr.substring(0, 4) + "...";
            String timeStr = "", lengthStr = "";
            // duration and size are numeric strings. A parse failure is swallowed and leaves the
            // remaining labels empty; because duration is parsed first, a bad duration also blanks
            // the size.
            try {
                int seconds = Integer.parseInt(track.duration);
                timeStr = StringUtils.formatTimeSecond(seconds);
                int size = Integer.parseInt(track.size);
                lengthStr = StringUtils.formatFileSize(size);
            } catch (Exception e) {
            }
            holder.tvName.setText(nameStr);
            holder.tvArtist.setText(artistStr);
            holder.tvLength.setText(lengthStr);
            holder.tvTime.setText(timeStr);
            // The tag is rewritten on every bind because a recycled row can move to a new
            // position, and onItemRemoveClick reads it.
            holder.vRemove.setTag(R.id.tag_key, position);
            holder.vRemove.setOnClickListener(onItemRemoveClick);
            // All four colors are set in both branches so a recycled row never keeps the highlight
            // from its previous position.
            if (BTApplication.getAudioPlayer().getPlayerList().getCurrentPos() == position) {
                holder.tvName.setTextColor(themeColor);
                holder.tvArtist.setTextColor(themeColor);
                holder.tvTime.setTextColor(themeColor);
                holder.tvLength.setTextColor(themeColor);
            } else {
                holder.tvName.setTextColor(textBlackColor);
                holder.tvArtist.setTextColor(textBlackColor);
                holder.tvTime.setTextColor(textBlackColor);
                holder.tvLength.setTextColor(textBlackColor);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvName, tvArtist, tvTime, tvLength;
            View vRemove;
        }
    }

    @Override
    public void show() {
        super.show();
        // Re-registered on each show because the listener clears itself when the sheet closes.
        setOnDismissListener(onDismissListener);
    }

    protected PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // All three clean-up steps depend on the darkening flag, which initContentView sets to
            // true.
            if (enableBackgroundDarkWhileShown) {
                BTApplication.getAudioPlayer().removeOnAudioPlayerListener(TtTrackListPopupWindow.this);
                setBackgroundNormal();
                setOnDismissListener(null);
            }
        }
    };

}
