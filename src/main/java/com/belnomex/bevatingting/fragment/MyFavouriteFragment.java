/*
 * Shows the user's favourites in a two-page tab pager, with single songs on page 0 and song lists
 * or albums on page 1. A left "play all" button and a right "batch manage" button act on whichever
 * page is showing. The pager adapter holds the favourite data; on a button press the fragment
 * reads that data and hands tracks to the page controller, which builds a play list and starts
 * playback. Album playback merges tracks read locally at once with tracks that arrive later from
 * network callbacks, through the shared albumTracks list and the isMyFavAlbumPlayed flag.
 */
package com.belnomex.bevatingting.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.MyFavAlbumBatchActivity;
import com.belnomex.bevatingting.activity.MyFavSonglistBatchActivity;
import com.belnomex.bevatingting.activity.PlayingActivity;
import com.belnomex.bevatingting.adapter.MyFavouritePagerAdapter;
import com.belnomex.bevatingting.bean.SonglistJson;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyFavouriteFragment extends SlidingTabPagerFragment implements View.OnClickListener {
    private View mVLeftBtn, mVRightBtn;
    private MyPageController mMyPageController;
    /**
     * Updated by the page-change listener; onClick reads mViewPager.getCurrentItem() instead of
     * this field.
     */
    private int currentPos;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * 页面变化时的回调接口
         *
         * @param position
         *            第几个页面
         * @param positionOffset
         *            页面偏移的百分比
         * @param positionOffsetPixels
         *            页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * 当页面被选中
         * @param position 被选中的页面
         */
        @Override
        public void onPageSelected(int position) {
            currentPos = position;
        }

        /**
         * 页面的滚动状态有变化时的回调接口
         * @param state
         *          1 表示开始滚动 2 表示滚动结束 0 表示滚动闲置
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };


    /**
     * 收藏的歌单/专辑下的歌曲
     **/
    private List<Track> albumTracks = new ArrayList<>();
    /**
     * 判断专辑里面的歌是否已经播放
     */
    private boolean isMyFavAlbumPlayed;

    /**
     * A fragment re-created by the system skips this factory and gets its controller from
     * checkMyPageController() in initViews().
     */
    public static MyFavouriteFragment newInstance(MyPageController pageController) {
        MyFavouriteFragment fragment = new MyFavouriteFragment();
        fragment.setMyPageController(pageController);
        return fragment;
    }

    public void setMyPageController(MyPageController pageController) {
        mMyPageController = pageController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootV = inflater.inflate(R.layout.fragment_my_favourite, null);
        // The pager's pages are fragments nested in this one, so the adapter built in initViews()
        // is given the child fragment manager.
        mFragmentManager = getChildFragmentManager();
        return rootV;
    }

    @Override
    protected void findViews(View rootV) {
        super.findViews(rootV);
        mVLeftBtn = rootV.findViewById(R.id.llyt_songlsit_leftBtn);
        mVRightBtn = rootV.findViewById(R.id.llyt_songlsit_rightBtn);
    }

    @Override
    protected void initViews() {
        // The controller must exist before the adapter is built with it and before
        // bindPlayerService is called below.
        checkMyPageController();
        // The pager gets its adapter before the parent's initViews runs.
        mAdapter = new MyFavouritePagerAdapter(mFragmentManager, mMyPageController);
        mViewPager.setAdapter(mAdapter);
        super.initViews();
        mVLeftBtn.setOnClickListener(this);
        mVRightBtn.setOnClickListener(this);
        currentPos = 0;
        // The listener goes on the tab strip rather than the pager and only records the selected
        // page index.
        mPagerSlidingTabStrip.setOnPageChangeListener(onPageChangeListener);
        mMyPageController.bindPlayerService(true);
    }

    @Override
    public void onStart() {
        // The adapter reloads favourites on every start, so the lists are refreshed when the user
        // comes back from another activity.
        super.onStart();
        ((MyFavouritePagerAdapter) mAdapter).initData();
    }

    @Override
    protected void adjustWidgetSize() {

    }

    @Override
    public void onClick(View v) {
        // Page 0 means single songs and page 1 means albums; any other index does nothing for
        // either button.
        int pos = mViewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.llyt_songlsit_leftBtn://播放全部
                if (pos == 0) {
                    playMyFavSonglist();
                } else if (pos == 1) {
                    playMyFavAlbums();
                }
                break;
            case R.id.llyt_songlsit_rightBtn://批量管理
                if (pos == 0) {
                    goMyFavSonglistBatchActivity();
                } else if (pos == 1) {
                    goMyFavAlbumlistBatchActivity();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 跳转到歌曲批量管理
     */
    private void goMyFavSonglistBatchActivity() {
        // A null or empty song list shows a toast instead of opening the batch screen.
        List<Track> myFavSonglist = ((MyFavouritePagerAdapter) mAdapter).getMyFavSonglistData();
        if (myFavSonglist != null && myFavSonglist.size() > 0) {
            MyFavSonglistBatchActivity.startSelf(getActivity());
        } else {
            TipToast.makeText(getActivity(), "没有收藏的单曲！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到歌单/专辑批量管理
     */
    private void goMyFavAlbumlistBatchActivity() {
        List<Album> myFavAlbums = ((MyFavouritePagerAdapter) mAdapter).getMyFavAlbumlistData();
        if (myFavAlbums != null && myFavAlbums.size() > 0) {
            MyFavAlbumBatchActivity.startSelf(getActivity());
        } else {
            TipToast.makeText(getActivity(), "没有收藏的歌单！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 播放我收藏的单曲
     */
    private void playMyFavSonglist() {
        List<Track> myFavTracks = ((MyFavouritePagerAdapter) mAdapter).getMyFavSonglistData();
        if (myFavTracks != null && myFavTracks.size() > 0) {
            // The play list is set first, then playback starts from index 0 of the same list
            // before the playing screen opens.
            mMyPageController.initPlayList(myFavTracks);
            mMyPageController.play(0, myFavTracks, 1);
            PlayingActivity.startSelf(getActivity());
        } else {
            TipToast.makeText(getActivity(), "没有收藏的单曲！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 播放我收藏的歌单/专辑
     */
    private void playMyFavAlbums() {
        List<Album> myFavAlbums = ((MyFavouritePagerAdapter) mAdapter).getMyFavAlbumlistData();
        if (myFavAlbums != null && myFavAlbums.size() > 0) {
            // Tracks from an earlier press are dropped and the flag is reset, so the callback
            // below can start playback again.
            albumTracks.clear();
            isMyFavAlbumPlayed = false;

            for (Album album:myFavAlbums){
                // Albums whose creator equals Constants.Creator are read at once through the
                // controller; any other album is requested over the network, passing 0 and 100,
                // and its tracks arrive later in httpRequestCallbackListener.
                if (Constants.Creator.equals(album.getCreator())){//本地专辑，直接读取歌曲
                    List<Track> myAlbumTracks = mMyPageController.getMyAlbumTracks(album.getId());
                    if (myAlbumTracks != null){
                        albumTracks.addAll(myAlbumTracks);
                    }
                }else{
                    mMyPageController.getSongLists(album.getId(), 0, 100, httpRequestCallbackListener);
                }
            }

            // Example: local albums with 3 and 4 tracks plus one remote album give 7 tracks here,
            // so playback starts now and the flag is set; the remote tracks are appended later
            // without restarting playback. With only remote albums nothing plays here, and the
            // first callback starts playback.
            if (albumTracks.size() > 0){
                mMyPageController.initPlayList(albumTracks);
                mMyPageController.play(0, albumTracks, 1);
                isMyFavAlbumPlayed = true;
                PlayingActivity.startSelf(getActivity());
            }

        } else {
            TipToast.makeText(getActivity(), "没有收藏的歌单！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * One listener serves every remote album request started in playMyFavAlbums, so all results go
     * into the same albumTracks list.
     */
    private HttpRequestCallbackListener httpRequestCallbackListener = new HttpRequestCallbackListener() {
        @Override
        public void onSuccessStr(String stringObject) {

        }

        @Override
        public void onSuccessObject(Object o) {
            // The result object is cast to SonglistJson and its tracks are appended in arrival
            // order.
            albumTracks.addAll(((SonglistJson) o).getTracks());
            // The play list is rebuilt with the larger list on every result, but play() is called
            // only while the flag is still false, so later results extend the queue and playback
            // goes on.
            mMyPageController.initPlayList(albumTracks);
            if (!isMyFavAlbumPlayed){
                mMyPageController.play(0,albumTracks,1);
                isMyFavAlbumPlayed = true;
            }
        }

        @Override
        public void onFail(String errorMessage) {

        }

        @Override
        public void onError() {

        }
    };


    /**
     * Used when newInstance did not supply a controller; a new one is built from the host
     * activity.
     */
    public void checkMyPageController() {
        if (mMyPageController == null) {
            mMyPageController = new MyPageController(getActivity());
        }
    }
}
