/*
 * Switches the home screen's content area, R.id.flyt_home_content, between five fragments and
 * starts the other activities reachable from home. Each go*Page method clears the loading and fail
 * views, hides every known fragment through hideFragments, looks up its own fragment by the tag
 * getTag builds from the class, creates and adds it with newInstance(this) only if that lookup
 * fails, then shows it in a separate transaction and tells HomeActivity which nav item to select.
 * Several methods cast mActivity to HomeActivity, so those need the controller to be built with a
 * HomeActivity.
 */
package com.belnomex.bevatingting.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.AlbumDetailActivity;
import com.belnomex.bevatingting.activity.AlbumListActivity;
import com.belnomex.bevatingting.activity.CreateMyAlbumActivity;
import com.belnomex.bevatingting.activity.HomeActivity;
import com.belnomex.bevatingting.activity.LoginActivity;
import com.belnomex.bevatingting.activity.MyAlbumBatchActivity;
import com.belnomex.bevatingting.activity.MyAlbumDetailActivity;
import com.belnomex.bevatingting.activity.MyDownloadActivity;
import com.belnomex.bevatingting.activity.MyFavouriteActivity;
import com.belnomex.bevatingting.activity.PlayingActivity;
import com.belnomex.bevatingting.activity.RecentPlayActivity;
import com.belnomex.bevatingting.activity.SearchActivity;
import com.belnomex.bevatingting.activity.StarringAlbumDetailActivity;
import com.belnomex.bevatingting.activity.UserInfoActivity;
import com.belnomex.bevatingting.bean.Ability;
import com.belnomex.bevatingting.fragment.ChatFragment;
import com.belnomex.bevatingting.fragment.EarlyLearnFilterFragment;
import com.belnomex.bevatingting.fragment.EarlyLearnResultFragment;
import com.belnomex.bevatingting.fragment.HomeFragment;
import com.belnomex.bevatingting.fragment.HomeNavMenuFragment;
import com.belnomex.bevatingting.fragment.MyAlbumFragment;
import com.belnomex.bevatingting.function.EarlyEducationController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.function.UserManageController;
import com.belnomex.bevatingting.media.Track;

import java.util.HashMap;
import java.util.List;

/**
 * 控制Fragment和Activity的跳转，提供必要参数和数据
 */

public class HomePageController extends BaseController {

    /**
     * These five fields are reassigned from the fragment manager on every hideFragments and
     * go*Page call, so they hold the latest lookup result; null means that fragment has not been
     * added yet.
     */
    private HomeFragment homeFragment;
    private EarlyLearnFilterFragment earlyLearnFilterFragment;
    private EarlyLearnResultFragment earlyLearnResultFragment;
    private ChatFragment chatFragment;
    private MyAlbumFragment myAlbumFragment;

    public HomePageController(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Builds one transaction that hides whichever of the five fragments are found and skips the
     * rest, so it still commits when none exist yet.
     */
    public void hideFragments() {
        homeFragment = (HomeFragment) mFragmentManager
                .findFragmentByTag(getTag(HomeFragment.class));
        earlyLearnFilterFragment = (EarlyLearnFilterFragment) mFragmentManager
                .findFragmentByTag(getTag(EarlyLearnFilterFragment.class));
        earlyLearnResultFragment = (EarlyLearnResultFragment) mFragmentManager
                .findFragmentByTag(getTag(EarlyLearnResultFragment.class));
        chatFragment = (ChatFragment) mFragmentManager
                .findFragmentByTag(getTag(ChatFragment.class));
        myAlbumFragment = (MyAlbumFragment) mFragmentManager
                .findFragmentByTag(getTag(MyAlbumFragment.class));
        // Hiding goes into this earlier transaction and showing into a later one, so the target
        // page, which is also hidden here, ends up visible because commits run in order.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (earlyLearnFilterFragment != null) {
            transaction.hide(earlyLearnFilterFragment);
        }
        if (earlyLearnResultFragment != null) {
            transaction.hide(earlyLearnResultFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if (myAlbumFragment != null) {
            transaction.hide(myAlbumFragment);
        }
        transaction.commit();
    }

    public void goHomePage() {
        // Both overlays are turned off before switching so a previous page's loading or failure
        // state does not cover the new one.
        showLoadingView(false);
        showFailView(false, 0, null, null, null, null);
        hideFragments();
        homeFragment = (HomeFragment) mFragmentManager
                .findFragmentByTag(getTag(HomeFragment.class));
        // On first visit the fragment is created and added; on later visits the existing instance
        // is reused, keeping its state.
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance(this);
            addFragment(homeFragment, R.id.flyt_home_content);
        }
        // Nav indices used here are 0 home, 1 for both early-learn pages, 3 chat and 4 my album;
        // index 2 is not set by this class.
        mFragmentManager.beginTransaction().show(homeFragment).commit();
        ((HomeActivity) mActivity).changeSelectedItem(0);
    }

    /**
     * Picks the early-learn page from the saved ability choices: a non-empty list opens the result
     * page with an update requested, while null or an empty list opens the filter page.
     */
    public void goEarlyLearnPage() {
        EarlyEducationController earlyEducationController = new EarlyEducationController();
        List<Ability> abilities = earlyEducationController.getChooseAbilitys(mActivity);
        if (abilities != null && abilities.size() > 0) {
            goEarlyLearnResultPage(true);
        } else {
            goEarlyLearnFilterPage();
        }
    }

    public void goEarlyLearnFilterPage() {
        showLoadingView(false);
        showFailView(false, 0, null, null, null, null);
        hideFragments();
        earlyLearnFilterFragment = (EarlyLearnFilterFragment) mFragmentManager
                .findFragmentByTag(getTag(EarlyLearnFilterFragment.class));
        if (earlyLearnFilterFragment == null) {
            earlyLearnFilterFragment = EarlyLearnFilterFragment.newInstance(this);
            addFragment(earlyLearnFilterFragment, R.id.flyt_home_content);
        }
        mFragmentManager.beginTransaction().show(earlyLearnFilterFragment).commit();
        ((HomeActivity) mActivity).changeSelectedItem(1);
    }

    /**
     * needToUpdate is stored on the fragment before the show transaction is committed, so it is
     * already set when the fragment is made visible.
     */
    public void goEarlyLearnResultPage(boolean needToUpdate) {
        showLoadingView(false);
        showFailView(false, 0, null, null, null, null);
        hideFragments();
        earlyLearnResultFragment = (EarlyLearnResultFragment) mFragmentManager
                .findFragmentByTag(getTag(EarlyLearnResultFragment.class));
        if (earlyLearnResultFragment == null) {
            earlyLearnResultFragment = EarlyLearnResultFragment.newInstance(this);
            addFragment(earlyLearnResultFragment, R.id.flyt_home_content);
        }
        earlyLearnResultFragment.setNeedToUpdate(needToUpdate);
        mFragmentManager.beginTransaction().show(earlyLearnResultFragment).commit();
        ((HomeActivity) mActivity).changeSelectedItem(1);

    }

    public void goChatPage() {
        showLoadingView(false);
        showFailView(false, 0, null, null, null, null);
        hideFragments();
        chatFragment = (ChatFragment) mFragmentManager
                .findFragmentByTag(getTag(ChatFragment.class));
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance(this);
            addFragment(chatFragment, R.id.flyt_home_content);
        }
        mFragmentManager.beginTransaction().show(chatFragment).commit();
        ((HomeActivity) mActivity).changeSelectedItem(3);
    }

    public void goMyAlbumPage() {
        showLoadingView(false);
        showFailView(false, 0, null, null, null, null);
        hideFragments();
        myAlbumFragment = (MyAlbumFragment) mFragmentManager
                .findFragmentByTag(getTag(MyAlbumFragment.class));
        if (myAlbumFragment == null) {
            myAlbumFragment = MyAlbumFragment.newInstance(this);
            addFragment(myAlbumFragment, R.id.flyt_home_content);
        }
        mFragmentManager.beginTransaction().show(myAlbumFragment).commit();
        ((HomeActivity) mActivity).changeSelectedItem(4);
    }

    /**
     * Places the nav menu fragment into R.id.flyt_home_menu with replaceBy, reusing the instance
     * found by tag instead of creating a duplicate.
     */
    public void initHomeNavMenu() {
        Fragment homeNavMenuFragment = mFragmentManager.findFragmentByTag(getTag(HomeNavMenuFragment.class));
        if (homeNavMenuFragment == null) {
            homeNavMenuFragment = HomeNavMenuFragment.newInstance(this);
        }
        replaceBy(homeNavMenuFragment, R.id.flyt_home_menu);
    }

    /**
     * Forwards to HomeActivity; the cast fails if the controller was built with another activity.
     */
    public void showRightTextBtn() {
        ((HomeActivity) mActivity).showRightTextBtn();
    }

    public void hideRightTextBtn() {
        ((HomeActivity) mActivity).hideRightTextBtn();
    }
    public void goAlbumListActivity() {
        AlbumListActivity.startSelf(mActivity);
    }

    /**
     * Passes the album id and images straight through; nothing is checked here.
     */
    public void goAlbumDetailActivity(int id, String smallImg,String img, String title) {
        AlbumDetailActivity.startSelf(mActivity,id,smallImg,img,title);
    }

    /**
     * Opens the anchor's album screen first, then records one statistics event.
     */
    public void goStarringAlbumDetailActivity(String anchorId, String anchorImg, String anchorName) {
        StarringAlbumDetailActivity.startSelf(mActivity, anchorId, anchorImg, anchorName);
        // 统计
        HashMap<String,String> params = new HashMap<String,String>();
        // The value is a fixed escaped literal, identical on every call.
        params.put("anchor_info", "\u4e3b\u64ad");
        StatisticsUtil.onEvent(mActivity, "beva2_anchor_info", params, 1);

    }

    /**
     * A logged-in user goes to UserInfoActivity with the argument 3; everyone else goes to
     * LoginActivity.
     */
    public void goLoginActivity() {
        UserManageController controller = new UserManageController();
        if(controller.isLogin()){
            UserInfoActivity.startSelf(mActivity,3);
        }else{
            LoginActivity.startSelf(mActivity);
        }
    }

    public void goRecentPlayActivity() {
        RecentPlayActivity.startSelf(mActivity);
    }

    public void goMyFavouriteActivity() {
        MyFavouriteActivity.startSelf(mActivity);
    }

    public void goMyDownloadActivity() {
        MyDownloadActivity.startSelf(mActivity);
    }

    public void goSearchActivity() {
        SearchActivity.startSelf(mActivity);
    }

    public void goPlayingActivity(boolean hasPlist) {
        PlayingActivity.startSelf(mActivity,hasPlist);
    }

    public void goCreateMyAlbumActivity() {
        CreateMyAlbumActivity.startSelf(mActivity);
    }

    public void goMyAlbumBatchActivity() {
        MyAlbumBatchActivity.startSelf(mActivity);
    }

    public void goMyAlbumDetailActivity(int id,String name) {
        MyAlbumDetailActivity.startSelf(mActivity,id,name);
    }

    /**
     * Delegates to the inherited playlist manager and returns its list as given.
     */
    public List<Track> getTracks(int playlistId) {
        return mPlayListManager.getTracksByPlayListId(playlistId);
    }


}
