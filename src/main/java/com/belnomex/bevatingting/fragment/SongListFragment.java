/*
 * Base list page with a menu bar of three buttons, two icons, two labels, a tip line and a
 * ListView. initViews attaches an empty SongListAdapter and sends the three button clicks to
 * onClick, whose cases take no action here. Subclasses replace initViews and the adapter; mAdapter
 * is typed as BaseAdapter so they can store their own kind and cast back. isListCanScrollDown
 * reports whether the list has scrolled past its first row.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.SongListAdapter;

/**
 * 歌单页，显示歌曲列表。
 */
public class SongListFragment extends BaseFragment implements View.OnClickListener {

    protected View mVMenuBar;
    protected View mVLeftBtn;
    protected View mVRightBtn;
    protected View mVRightBtn2;
    protected ImageView mIvLeftIcon;
    protected ImageView mIvRightIcon;
    protected TextView mTvLeftText;
    protected TextView mTvRightText;
    protected TextView mTvTip;
    protected ListView mListView;

    protected BaseAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_songlist, null);
    }

    @Override
    protected void findViews(View rootV) {
        mVMenuBar = rootV.findViewById(R.id.rlyt_songlsit_menuBar);
        mVLeftBtn = rootV.findViewById(R.id.llyt_songlsit_leftBtn);
        mVRightBtn = rootV.findViewById(R.id.llyt_songlsit_rightBtn);
        mVRightBtn2 = rootV.findViewById(R.id.llyt_songlsit_rightBtn2);
        mIvLeftIcon = (ImageView) rootV.findViewById(R.id.iv_songlsit_leftIcon);
        mIvRightIcon = (ImageView) rootV.findViewById(R.id.iv_songlsit_rightIcon);
        mTvLeftText = (TextView) rootV.findViewById(R.id.tv_songlsit_leftText);
        mTvRightText = (TextView) rootV.findViewById(R.id.tv_songlsit_rightText);
        mTvTip = (TextView) rootV.findViewById(R.id.tv_songlist_tip);
        mListView = (ListView) rootV.findViewById(R.id.lv_songlsit_content);
        mListView.setFocusable(false);
    }

    @Override
    protected void initViews() {
        mAdapter = new SongListAdapter();

        mListView.setAdapter(mAdapter);

        mVRightBtn.setOnClickListener(this);
        mVRightBtn2.setOnClickListener(this);
        mVLeftBtn.setOnClickListener(this);
    }

    @Override
    protected void adjustWidgetSize() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_songlsit_leftBtn:
                break;
            case R.id.llyt_songlsit_rightBtn:
                break;
            case R.id.llyt_songlsit_rightBtn2:
                break;
        }
    }

    /**
     * Gives true only once row 0 is no longer the first visible row; a partly scrolled first row
     * still gives false.
     */
    public boolean isListCanScrollDown() {
        int first = mListView.getFirstVisiblePosition();
        return first > 0;
    }

}
