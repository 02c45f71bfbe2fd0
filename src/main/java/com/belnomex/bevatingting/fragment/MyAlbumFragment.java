/*
 * Shows the user's own playlists, switching between an empty view with a create button and a list.
 * Each onStart reloads the albums from HomePageController through checkAlbum, so changes made on
 * other screens appear when the user returns. checkAlbum and the click handlers use the views from
 * findViews and the adapter from initViews. Create taps open the create screen and log a
 * statistics event, the batch tap opens batch management, and an item tap opens that album's
 * detail by id and name.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.MyAlbumlistAdapter;
import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.media.Album;

import java.util.HashMap;
import java.util.List;

/**
 * “我的歌单”页面
 */
public class MyAlbumFragment extends BaseFragment implements View.OnClickListener {

    private View mVNoAlbum; //没有歌单
    private TextView mTvCreate; //创建歌单
    private View mVHasAlbum; //有歌单

    private ListView mLvContent;
    private LinearLayout mLlytCreate;
    private LinearLayout mLlytBatch;

    private HomePageController mHomePageController;
    private MyAlbumlistAdapter mAdapter;
    /**
     * The latest list from the controller. Item clicks index it, so it must stay the same list
     * given to the adapter.
     */
    private List<Album> mAlbums;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myalbum, null);
    }

    /**
     * The controller is set before the fragment is used, because every navigation and the album
     * reload go through it.
     */
    public static MyAlbumFragment newInstance(HomePageController homePageController) {
        MyAlbumFragment fragment = new MyAlbumFragment();
        fragment.setHomePageController(homePageController);
        return fragment;
    }

    public void setHomePageController(HomePageController controller) {
        this.mHomePageController = controller;
    }

    @Override
    protected void findViews(View rootV) {
        mVNoAlbum = rootV.findViewById(R.id.rlyt_myAlbum_noAlbum);
        mTvCreate = (TextView) rootV.findViewById(R.id.tv_myAlbum_create);
        mVHasAlbum = rootV.findViewById(R.id.rlyt_myAlbum_hasAlbum);
        mLlytCreate = (LinearLayout) rootV.findViewById(R.id.llyt_myAlbum_create);
        mLlytBatch = (LinearLayout) rootV.findViewById(R.id.llyt_myAlbum_batch);
        mLvContent = (ListView) rootV.findViewById(R.id.lv_myAlbum_content);
    }

    @Override
    protected void initViews() {
        mAdapter = new MyAlbumlistAdapter();
        mLvContent.setAdapter(mAdapter);

        mTvCreate.setOnClickListener(this);
        mLlytCreate.setOnClickListener(this);
        mLlytBatch.setOnClickListener(this);
        mLvContent.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void adjustWidgetSize() {

    }

    /**
     * A null or empty result shows the empty view. In that case the adapter keeps any earlier data
     * but sits hidden. A non-empty result shows the list and replaces the adapter's data.
     */
    private void checkAlbum(){
        mAlbums = mHomePageController.getMyAlbumList();
        if(mAlbums != null && mAlbums.size() > 0){
            mVNoAlbum.setVisibility(View.GONE);
            mVHasAlbum.setVisibility(View.VISIBLE);
            mAdapter.setData(mAlbums);
        }else{
            mVNoAlbum.setVisibility(View.VISIBLE);
            mVHasAlbum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart rather than once at creation picks up playlists created or deleted
        // while another screen was in front.
        checkAlbum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The create text in the empty view and the create row in the list view fall through
            // to the same action.
            case R.id.tv_myAlbum_create:
            case R.id.llyt_myAlbum_create:
                mHomePageController.goCreateMyAlbumActivity();
                HashMap<String, String> playMap = new HashMap<>();
                playMap.put("create_my_playlist","手机歌单-创建歌单");
                // Logs the create action under the my-playlist event with a count of 1.
                StatisticsUtil.onEvent(getActivity(), "beva2_my_playlist", playMap, 1);
                break;
            case R.id.llyt_myAlbum_batch:
                mHomePageController.goMyAlbumBatchActivity();
                break;
        }
    }

    /**
     * The position maps directly into mAlbums because the adapter was given that same list in
     * checkAlbum.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Album album = mAlbums.get(position);
            mHomePageController.goMyAlbumDetailActivity(album.getId(),album.getName());
        }
    };
}
