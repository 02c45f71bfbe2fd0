/*
 * Base for the page controllers. It keeps one set of function managers in static fields, shared by
 * all controllers, plus the activity and its support fragment manager for each instance. The
 * constructor creates each manager only if it is still null, so later controllers reuse the first
 * ones. The fragment helpers tag each fragment with its class's simple name, so subclasses can
 * find it again with findFragmentByTag. Playback, downloads and loading or failure views are
 * passed on to the activity cast to BaseFragmentActivity, so those calls need such an activity.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.belnomex.bevatingting.function.AlbumInfoController;
import com.belnomex.bevatingting.function.MediaPlayerManage;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.function.PlayListManageController;
import com.belnomex.bevatingting.function.SearchController;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

public class BaseController {
    /**
     * Static, so every controller in the process sees the same instances; they are set by the
     * first constructor call and never cleared in this class.
     */
    protected static PlayListManageController mPlayListManager;
    protected static AlbumInfoController mAlbumInfoManager;
    protected static MediaPlayerManage mMediaPlayerManager;
    protected static MyCollectionManage mMyCollectionManager;
    protected static SearchController mSearchManager;

    protected FragmentActivity mActivity;
    protected FragmentManager mFragmentManager;

    public BaseController(FragmentActivity activity) {
        this.mActivity = activity;
        // Runs before the manager checks, so a null activity throws here, before any manager is
        // created.
        this.mFragmentManager = mActivity.getSupportFragmentManager();
        if(mPlayListManager == null) {
            // Built from the application context rather than mActivity, so this shared static
            // manager does not keep the activity that created it.
            mPlayListManager = new PlayListManageController(BTApplication.getContext());
        }
        if(mAlbumInfoManager == null) {
            mAlbumInfoManager = new AlbumInfoController();
        }
        if(mMediaPlayerManager  == null) {
            mMediaPlayerManager = new MediaPlayerManage();
        }
        if(mMyCollectionManager == null) {
            mMyCollectionManager = new MyCollectionManage();
        }
        if(mSearchManager == null) {
            mSearchManager = new SearchController();
        }
    }

    // ********************************* 碎片管理 ************************************
    protected void replaceBy(Fragment fragment, int targetViewId) {
        if( mFragmentManager != null) {
            // The tag is the simple class name; for example, a ConnectGuideFragment is committed
            // under "ConnectGuideFragment". This is how subclasses look the fragment up again.
            mFragmentManager.beginTransaction().replace(targetViewId, fragment, getTag(fragment.getClass())).commit();
        }
    }

    protected void addFragment(Fragment fragment, int targetViewId) {
        if( mFragmentManager != null) {
            mFragmentManager.beginTransaction().add(targetViewId,fragment,getTag(fragment.getClass())).commit();
        }
    }

    protected void replaceAndAddToBackStack(Fragment fragment, int targetViewId) {
        if( mFragmentManager != null) {
            // addToBackStack(null) lets Back undo this replace and restore the previous fragment;
            // replaceBy does not record the change.
            mFragmentManager.beginTransaction().replace(targetViewId,fragment,getTag(fragment.getClass())).addToBackStack(null).commit();
        }
    }

    /**
     * Two fragment classes with the same simple name in different packages would get the same tag.
     */
    protected String getTag(Class tClass) {
        return tClass.getSimpleName();
    }

    /**
     * Inflated lazily and kept per controller, so every caller of getListFooterView gets the same
     * view instance.
     */
    private View mVListFoot;

    public View getListFooterView() {
        if (mVListFoot == null) {
            // Inflated with a null parent, so no parent layout params are applied at inflate time.
            mVListFoot = LayoutInflater.from(mActivity).inflate(R.layout.view_list_item_foot,null);
        }

        return mVListFoot;
    }

    public void setListFootViewToNoMore() {
        // Called for its side effect: it makes sure mVListFoot exists before the findViewById
        // calls below, which would otherwise throw on null.
        getListFooterView();
        mVListFoot.findViewById(R.id.pg_itemFoot_progress).setVisibility(View.GONE);
        ((TextView) mVListFoot.findViewById(R.id.tv_itemFoot_text)).setText("没有更多了！");
    }

    public void setListFootViewToHasMore(){
        getListFooterView();
        mVListFoot.findViewById(R.id.pg_itemFoot_progress).setVisibility(View.VISIBLE);
        ((TextView) mVListFoot.findViewById(R.id.tv_itemFoot_text)).setText("正在加载更多！");
    }

    public void initPlayList(List<Track> list) {
        ((BaseFragmentActivity)mActivity).initPlayList(list);
    }

    public void play(int index, List<Track> list,int pageType) {
        // Each call builds a new MediaPlayerManage around the activity instead of using the shared
        // static mMediaPlayerManager.
        MediaPlayerManage mediaPlayManager = new MediaPlayerManage((BaseFragmentActivity) mActivity);
        mediaPlayManager.play(list, index,pageType);
    }
    
    /**
	 * 绑定播放服务
	 * @param showPlayBarIfNeeded false:绑定播放服务时，不必显示播放条；true:正常绑定播放服务，并显示在底部
	 */
	public void bindPlayerService(boolean showPlayBarIfNeeded){
		((BaseFragmentActivity)mActivity).bindPlayerService(showPlayBarIfNeeded);
	}

    public void showDefaultView(boolean show){
        ((BaseFragmentActivity)mActivity).showDefaultView(show);
    }

    /** 最近播放的Track列表 **/
    public List<Track> getRecentPlayList(){
        return mMediaPlayerManager.getRecentPlaylist();
    }

    /** 我的收藏列表 **/
    public List<Track> getFavPlaylist() {
        return mMyCollectionManager.getFavTrackList();
    }

    /** 我的收藏列表 **/
    public List<Album> getFavAlbumlist() {
        return mMyCollectionManager.getFavAlbumList();
    }

    /**
     * The first argument, named channelId here, is passed on as the playlist id; start and len
     * select a page and go through unchanged along with the listener.
     */
    public void getSongLists(int channelId, int start, int len, HttpRequestCallbackListener listener) {
        mAlbumInfoManager.getSongListByPlistId(channelId,start,len,listener);
    }

    /************************** My Album ********************************/
    public List<Album> getMyAlbumList() {
        // Same fixed "test" argument as the playlist calls in the subclasses.
        return mPlayListManager.getPlayLists("test");
    }

    /************************** My Album Detail ********************************/
    public List<Track> getMyAlbumTracks(int playListId) {
        return mPlayListManager.getTracksByPlayListId(playListId);
    }

    public void deleteTracksFromMyAlbum(List<Integer> deleteTrackIds,int playListId) {
        mPlayListManager.deleteTracks(deleteTrackIds,playListId);
    }

    /**********************  My Fav ******************/
    public void addAlbumToMyFav(Album album) {
        mMyCollectionManager.addOneInFavAlbumList(album);
    }

    public void deleteAlbumFromMyFav(Album album) {
        mMyCollectionManager.deleteOneInFavAlbumList(album);
    }

    public void deleteTrackFromMyFav(Track track) {
        mMyCollectionManager.deleteOneInFavPlaylist(track);
    }

    /************************* Recent Play ***************************/
    public List<Track> getRecentPlayTracksList() {
        // Same call as getRecentPlayList above.
        return mMediaPlayerManager.getRecentPlaylist();
    }

    public void deleteRecentPlayTrack(Track track){
        mMediaPlayerManager.deleteTracksInRecentPlaylist(track);
    }

    /**
     * Overloaded by argument type; the Album and Track versions go to different MyCollectionManage
     * overloads.
     */
    public boolean checkFavState(Album album) {
        return mMyCollectionManager.checkFavState(album);
    }

    public boolean checkFavState(Track track) {
        return mMyCollectionManager.checkFavState(track);
    }

    //******************************************* 搜索 ************************************

    public void searchByKeyword(String keyword, int offset, int len, boolean mode, HttpRequestCallbackListener listener) {
        // All five arguments go through unchanged, including the mode flag.
        mSearchManager.searchByKeyword(keyword,offset,len,mode,listener);
    }

    /**
     * ****************************** 下载管理 ******************************
     */
    public void downloadAll(List<Track> tracks) {
        ((BaseFragmentActivity)mActivity).downloadAll(tracks);
    }

    public void download(Track track) {
        ((BaseFragmentActivity)mActivity).download(track);
    }

    public List<Track> getCompleteDownloadTracks() {
        // Returns the activity's list as it is, with no copy made here.
        return ((BaseFragmentActivity)mActivity).getCompleteDownloadTracks();
    }

    public List<DownloadJob> getUnCompleteDownloadJobs(){
        return ((BaseFragmentActivity)mActivity).getUnCompleteDownloadJobs();
    }

    public void showLoadingView(boolean show) {
        ((BaseFragmentActivity)mActivity).showLoadingView(show);
    }

    public void showFailView(boolean show, int iconResid, String tv1, String tv2, String btnTxt, BaseFragmentActivity.OnFailViewBtnClickListener listener) {
        ((BaseFragmentActivity)mActivity).showFailView(show,iconResid,tv1,tv2,btnTxt,listener);
    }
}
