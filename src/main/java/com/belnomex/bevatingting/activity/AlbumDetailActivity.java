/*
 * Hosts an AlbumDetailFragment that shares one AlbumDetailPageController with this activity, built
 * from the intent's id, name, description and icon. The cover buttons act through that controller
 * on whatever track list the fragment has loaded so far. dispatchTouchEvent decides per gesture
 * whether the content frame slides over the cover or the events go to the list. A slide offsets
 * the frame and then settles its topMargin at 0 or coverHeight. Each event handed to the list also
 * checks whether the list's end has been reached, and if so loads the next page. initWidget uses
 * the views found in findViews, and onStart uses the controller created in initWidget.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.controller.AlbumDetailPageController;
import com.belnomex.bevatingting.fragment.AlbumDetailFragment;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;
import com.belnomex.bevatingting.view.popups.SharePopupWindow;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * Detail of one album from the server: a cover with add, favourite, push and share above the
 * album's tracks and introduction. Vertical drags move the content over the cover, and reaching
 * the end of the list loads the next 100 tracks.
 */
public class AlbumDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Server page size. A positive loaded count that is a multiple of it means more tracks may
     * follow: 200 loaded means more, 230 means no more.
     */
    protected static final int PAGE_SIZE = 100;

    protected View mVRoot;
    protected View mVContent;
    protected View mCoverRoot;
    protected ImageView mIvCoverBg, mIvCoverIcon;
    protected TextView mTvTitle;
    protected View mVBack;
    protected View mVAddToMyAlbum, mVAddToMyFav, mVPush, mVShare;
    protected ImageView mIvAddToMyFav;
    /**
     * Used only for the default cover. inSampleSize 512 decodes the resource at 1/512 of each
     * side, so the background view gets a tiny bitmap.
     */
    protected BitmapFactory.Options mBmpOptAlbumBg;
    /**
     * The cover background bitmap; onDestroy recycles it only when it came from the resource
     * decode.
     */
    protected Bitmap mBmpAlbum;
    protected boolean hasMoreData;
    /**
     * The cover height in px from dimens; the content's topMargin settles at either 0 or this
     * value.
     */
    protected int coverHeight;
    protected String albumIcon;

    protected AlbumDetailPageController mAlbumDetailPageController;
    private AlbumDetailFragment mAlbumDetailFragment;
    /**
     * The loaded count at the last page request, so that a page is never requested twice for the
     * same count.
     */
    private int mRequestedCount;

    /**
     * y of the previous event, used for the per-event dy; startX and startY hold the down point,
     * and moveX and moveY the total displacement since then.
     */
    private float curY = 0;
    private float startX = 0;
    private float startY = 0;
    private int moveX;
    private int moveY;
    /**
     * Screen positions refreshed on every vertical move and reused at ACTION_UP.
     */
    private int[] coverLoc = new int[2];
    private int[] contentLoc = new int[2];
    /**
     * True while the gesture's events still go to the list; cleared as soon as the content frame
     * moves, and reset only by the next ACTION_DOWN.
     */
    private boolean mScrollList;
    /**
     * True after the content settled at topMargin 0, false after it settled at coverHeight;
     * selects which threshold the next drag must pass.
     */
    private boolean mCoverScrollDown;
    /**
     * Set once the content height has been reduced for the player bar, so the reduction happens
     * only once.
     */
    private boolean mInitedWithPlayerBar;
    /**
     * The cover's screen y at the first vertical drag, taken as the status bar height; 0 until
     * that drag.
     */
    private int notifyBarHeight = 0;

    /**
     * initWidget and getAlbum read these extras back by the same keys.
     */
    public static void startSelf(Context context, int id, String description, String albumIcon, String albumName) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("description", description);
        intent.putExtra("albumIcon", albumIcon);
        intent.putExtra("albumName", albumName);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_album_detail);
    }

    @Override
    protected void findViews() {
        mVRoot = findViewById(R.id.rlyt_albumDetail_root);
        mVContent = findViewById(R.id.flyt_albumDetail_content);
        mCoverRoot = findViewById(R.id.include_albumDetail_cover);
        mIvCoverBg = (ImageView) findViewById(R.id.iv_cover_bg);
        mIvCoverIcon = (ImageView) findViewById(R.id.iv_cover_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_cover_title);
        mVBack = findViewById(R.id.iv_cover_back);
        mVAddToMyAlbum = findViewById(R.id.llyt_cover_add);
        mVAddToMyFav = findViewById(R.id.llyt_cover_fav);
        mIvAddToMyFav = (ImageView) findViewById(R.id.iv_cover_fav);
        mVPush = findViewById(R.id.llyt_cover_push);
        mVShare = findViewById(R.id.llyt_cover_share);
    }

    protected void checkAlbumDetailPageController() {
        if (mAlbumDetailPageController == null) {
            mAlbumDetailPageController = new AlbumDetailPageController(this);
        }
    }

    @Override
    protected void initWidget() {
        checkAlbumDetailPageController();
        // A missing id defaults to 0.
        mAlbumDetailPageController.setPlistId(getIntent().getIntExtra("id", 0));
        mAlbumDetailPageController.setName(getIntent().getStringExtra("albumName"));
        mAlbumDetailPageController.setDescription(getIntent().getStringExtra("description"));
        albumIcon = getIntent().getStringExtra("albumIcon");
        coverHeight = (int) getResources().getDimension(R.dimen.album_detail_cover_height);
        mTvTitle.setText("" + getIntent().getStringExtra("albumName"));
        mVBack.setOnClickListener(this);
        mVAddToMyAlbum.setOnClickListener(this);
        mVAddToMyFav.setOnClickListener(this);
        mVPush.setOnClickListener(this);
        mVShare.setOnClickListener(this);
        // The fragment gets the same controller, so favourite, add and push act on the data the
        // fragment shows.
        mAlbumDetailFragment = AlbumDetailFragment.newInstance(mAlbumDetailPageController);
        mFragmentManager.beginTransaction().replace(R.id.flyt_albumDetail_content, mAlbumDetailFragment).commit();
        mBmpOptAlbumBg = new BitmapFactory.Options();
        mBmpOptAlbumBg.inSampleSize = 512;
        if (!TextUtils.isEmpty(albumIcon)) {
            // With an icon url the background is loaded synchronously at a 4x4 target size, and
            // the icon view loads asynchronously; onDestroy never recycles this bitmap.
            mBmpAlbum = mImageLoader.loadImageSync(albumIcon, new ImageSize(4, 4));
            mIvCoverBg.setImageBitmap(mBmpAlbum);
            mImageLoader.displayImage(albumIcon, mIvCoverIcon);
        } else {
            mIvCoverIcon.setImageResource(R.mipmap.ic_album_default);
            // This resource decode is the only cover bitmap that onDestroy recycles.
            mBmpAlbum = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_album_default, mBmpOptAlbumBg);
            mIvCoverBg.setImageBitmap(mBmpAlbum);
        }
    }

    @Override
    protected void adjustWidgetSize() {
        ViewGroup.LayoutParams contentParams = mVContent.getLayoutParams();
        // The frame is made window-tall so that it fills the screen at topMargin 0; the first
        // vertical drag later subtracts the status bar height.
        contentParams.height = Constants.WindowHeight;
        mVContent.setLayoutParams(contentParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing here updates the icon when the user returns from a screen that may have
        // changed the favourite state.
        mIvAddToMyFav.setImageResource(mAlbumDetailPageController.checkFavState(getAlbum())
                ? R.mipmap.ic_album_detail_collected : R.mipmap.ic_album_detail_collect);
    }

    @Override
    public void onClick(View v) {
        // The tracks loaded so far, which may be null or empty.
        List<Track> tracks = mAlbumDetailFragment.getData();
        switch (v.getId()) {
            case R.id.iv_cover_back:
                finish();
                break;
            case R.id.llyt_cover_add:
                mAlbumDetailPageController.goAddToMyAlbumActivity(tracks);
                break;
            case R.id.llyt_cover_fav:
                Album album = getAlbum();
                // The toggle reads the state first; the icon and toast follow the chosen branch,
                // not any result reported by the controller.
                if (mAlbumDetailPageController.checkFavState(album)) {
                    mAlbumDetailPageController.deleteAlbumFromMyFav(album);
                    mIvAddToMyFav.setImageResource(R.mipmap.ic_album_detail_collect);
                    TipToast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
                } else {
                    mAlbumDetailPageController.addAlbumToMyFav(album);
                    mIvAddToMyFav.setImageResource(R.mipmap.ic_album_detail_collected);
                    TipToast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llyt_cover_push:
                // Pushing needs a Bluetooth connection. Without one a connect prompt shows, and
                // with no tracks loaded nothing happens.
                if (!BlueToothConectUtil.getConnectState()) {
                    new ConnectBevaBabyWindow(this).showAtLocation(mVContent, Gravity.CENTER, 0, 0);
                } else if (tracks != null && tracks.size() > 0) {
                    mAlbumDetailPageController.initPlayList(tracks);
                    mAlbumDetailPageController.play(0, tracks, 1);
                    TipToast.makeText(this, "推送成功，开始播放", Toast.LENGTH_SHORT).show();
                    PlayingActivity.startSelf(this);
                }
                break;
            case R.id.llyt_cover_share:
                if (tracks != null && tracks.size() > 0) {
                    // The first loaded track is what gets shared.
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(this, null);
                    sharePopupWindow.setShareObj(tracks.get(0));
                    sharePopupWindow.showAtLocation(mVContent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                }
                break;
        }
    }

    /**
     * Builds a new Album from the intent extras on every call. trackNum is the number of tracks
     * loaded so far, and 0 before the fragment exists.
     */
    protected Album getAlbum() {
        Album album = new Album();
        album.setId(getIntent().getIntExtra("id", 0));
        album.setName(getIntent().getStringExtra("albumName"));
        album.setDescription(getIntent().getStringExtra("description"));
        album.setPicUrl(getIntent().getStringExtra("albumIcon"));
        List<Track> tracks = mAlbumDetailFragment == null ? null : mAlbumDetailFragment.getData();
        album.setTrackNum(tracks != null ? tracks.size() : 0);
        return album;
    }

    /**
     * dispatchTouchEvent uses this to decide whether a downward drag at the top moves the content
     * or goes to the list.
     */
    protected boolean isListCanScrollDown() {
        return mAlbumDetailFragment.isListCanScrollDown();
    }

    protected ListView getListView() {
        return mAlbumDetailFragment.getListView();
    }

    /**
     * Ignored for a null track or before the fragment exists; otherwise passed to the fragment.
     */
    @Override
    public void onEnginePlay(Track track) {
        if (track == null || mAlbumDetailFragment == null) {
            return;
        }
        mAlbumDetailFragment.onEnginePlay(track);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap decoded from the resource, used when there is no icon url, is recycled.
        if (mBmpAlbum != null && !mBmpAlbum.isRecycled() && TextUtils.isEmpty(albumIcon)) {
            mBmpAlbum.recycle();
        }
    }

    /**
     * A vertical drag moves the content between topMargin 0 (cover hidden) and coverHeight (cover
     * shown), snapping past a third of the cover; other gestures go to the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down resets the gesture and falls into ACTION_MOVE with both moves at 0.
                // isVerticalDrag is then false, so the down always reaches the list.
                curY = event.getY();
                startX = event.getX();
                startY = curY;
                moveX = 0;
                moveY = 0;
                mScrollList = true;
                // falls through to ACTION_MOVE
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous event, moveX and moveY from the down point.
                int dy = (int) (event.getY() - curY);
                curY = event.getY();
                moveX = (int) (event.getX() - startX);
                moveY = (int) (curY - startY);
                // Until the drag counts as vertical, events go to the list unchanged.
                if (!isVerticalDrag()) {
                    return super.dispatchTouchEvent(event);
                }
                mCoverRoot.getLocationOnScreen(coverLoc);
                mVContent.getLocationOnScreen(contentLoc);
                // On the first vertical drag the cover's screen y is taken as the status bar
                // height. The root grows by coverHeight and the content fills the window below the
                // bar. For example, window 1920, bar 60 and cover 600 give a root of 2460 and
                // content of 1860.
                if (notifyBarHeight <= 0) {
                    notifyBarHeight = coverLoc[1];
                    ViewGroup.LayoutParams rootParams = mVRoot.getLayoutParams();
                    rootParams.height = Constants.WindowHeight - notifyBarHeight + coverHeight;
                    mVRoot.setLayoutParams(rootParams);
                    ViewGroup.LayoutParams contentParams = mVContent.getLayoutParams();
                    contentParams.height = Constants.WindowHeight - notifyBarHeight;
                    mVContent.setLayoutParams(contentParams);
                }
                // Once the player bar shows, the content is shortened by its height, only once.
                if (isPlayerBarShowing() && !mInitedWithPlayerBar) {
                    ViewGroup.LayoutParams contentParams = mVContent.getLayoutParams();
                    contentParams.height = Constants.WindowHeight - notifyBarHeight - getPlayerBar().getHeight();
                    mVContent.setLayoutParams(contentParams);
                    mInitedWithPlayerBar = true;
                }
                // The content moves when it is dragged up while still below the bar line; when it
                // is dragged down at the top while the list cannot scroll; or when it is dragged
                // down while between the top and the full cover height.
                if ((dy < 0 && contentLoc[1] > notifyBarHeight)
                        || (dy > 0 && contentLoc[1] <= notifyBarHeight && !isListCanScrollDown())
                        || (dy > 0 && contentLoc[1] > notifyBarHeight && contentLoc[1] < coverHeight + notifyBarHeight)) {
                    // offsetTopAndBottom shifts the frame without a layout pass; ACTION_UP then
                    // fixes the position through topMargin.
                    mVContent.offsetTopAndBottom(dy);
                    mScrollList = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The cast requires the content frame's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVContent.getLayoutParams();
                // A tap or sideways gesture only snaps the frame back from beyond either end,
                // using the positions recorded at the last vertical move.
                if (!isVerticalDrag()) {
                    if (contentLoc[1] > coverHeight + notifyBarHeight) {
                        params.topMargin = coverHeight;
                    } else if (coverLoc[1] < notifyBarHeight) {
                        params.topMargin = 0;
                    }
                    mVContent.setLayoutParams(params);
                    return super.dispatchTouchEvent(event);
                }
                // Settling after a drag. Hidden content stays at 0 unless dragged down more than a
                // third of the cover; shown content goes to 0 only when dragged up more than a
                // third. With a cover of 600, moveY -250 hides the cover, while -150 returns it to
                // 600.
                if (!mScrollList) {
                    if (mCoverScrollDown) {
                        mCoverScrollDown = moveY <= coverHeight / 3;
                    } else {
                        mCoverScrollDown = moveY < -coverHeight / 3;
                    }
                    params.topMargin = mCoverScrollDown ? 0 : coverHeight;
                    mVContent.setLayoutParams(params);
                    // Setting topMargin jumps the frame, so an absolute translate from its drawn
                    // offset makes it slide over 500 ms. A settle back to the same side jumps
                    // without animation.
                    if (params.topMargin == 0 && moveY < -coverHeight / 3) {
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0, 0, contentLoc[1] - notifyBarHeight, 0, 0);
                        animation.setDuration(500);
                        mVContent.startAnimation(animation);
                    } else if (params.topMargin == coverHeight && moveY > coverHeight / 3) {
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0, 0, 0 - coverHeight + contentLoc[1] - notifyBarHeight, 0, 0);
                        animation.setDuration(500);
                        mVContent.startAnimation(animation);
                    }
                }
                break;
        }
        // Events kept for the list also run the end-of-list check, so a page can load during a
        // gesture. Otherwise returning true keeps the whole event from the list.
        if (mScrollList) {
            initListFooter();
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    /**
     * Vertical means at least 30 px of vertical travel and a horizontal travel no more than twice
     * that: moveY 35 with moveX 10 counts, but moveX 80 with moveY 35 does not, since 80 > 70.
     */
    private boolean isVerticalDrag() {
        return !((Math.abs(moveX) > 30 && Math.abs(moveY) < 30)
                || (Math.abs(moveX) < 30 && Math.abs(moveY) < 30)
                || (Math.abs(moveX) > Math.abs(moveY) * 2));
    }

    /**
     * At the end of the list: shows the footer, and asks for the next page while the last one came
     * back full.
     */
    protected boolean initListFooter() {
        ListView listView = getListView();
        if (mAlbumDetailFragment == null || listView == null || listView.getAdapter() == null) {
            return false;
        }
        // Returns while the last adapter row is not yet visible.
        if (listView.getLastVisiblePosition() + 1 < listView.getAdapter().getCount()) {
            return false;
        }
        // The controller's footer view is added only once.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(mAlbumDetailPageController.getListFooterView());
        }
        List<Track> tracks = mAlbumDetailFragment.getData();
        int loaded = tracks == null ? 0 : tracks.size();
        // With 100 loaded and mRequestedCount 0, the next page is requested once, and later events
        // at count 100 ask nothing. If 137 are then loaded, the footer shows no more. A count of 0
        // also means no more.
        hasMoreData = loaded > 0 && loaded % PAGE_SIZE == 0;
        if (hasMoreData && loaded > mRequestedCount) {
            mRequestedCount = loaded;
            mAlbumDetailPageController.setListFootViewToHasMore();
            mAlbumDetailFragment.updateListData();
        } else if (!hasMoreData) {
            mAlbumDetailPageController.setListFootViewToNoMore();
        }
        return true;
    }
}
