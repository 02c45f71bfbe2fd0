/*
 * Shows one anchor's albums under a cover header and lets a vertical drag slide the content panel
 * over the cover or pull it back down. The anchor id, picture URL and name come in as intent
 * extras; the id goes to a page controller, and a fragment built from that controller owns the
 * list. The cover background is the anchor picture decoded at a very low resolution, with the same
 * picture shown as the icon. dispatchTouchEvent decides, per gesture, whether events reach the
 * list or move the panel, and snaps the panel to either collapsed (top margin 0) or expanded (top
 * margin equal to the cover height) on release. When the list is scrolled to its last row, a
 * footer is added that shows whether more data is available.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.controller.StarringAlbumDetailPageController;
import com.belnomex.bevatingting.fragment.StarringFragment;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class StarringAlbumDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	protected View mVRoot;
    protected View mVContent;
    protected View mCoverRoot;
    protected ImageView mIvCoverBg, mIvCoverIcon;
    protected TextView mTvTitle;
    protected View mVBack;

    protected BitmapFactory.Options mBmpOptAlbumBg;
    protected Bitmap mBmpAlbum;
    protected boolean isLoadingData;
    protected boolean hasMoreData;
    private StarringAlbumDetailPageController mStarringAlbumDetailPageController;

    private StarringFragment mStarringAlbumDetailFragment;

    /**
     * curX/curY hold the previous event's position, startX/startY the touch-down position, and
     * moveX/moveY the total travel since touch-down.
     */
    private float curY = 0;
    private float curX = 0;
    private float startX = 0;
    private float startY = 0;
    private int moveX;
    private int moveY;
    private int[] coverLoc = new int[2];
    private int[] contentLoc = new int[2];

    protected int coverHeight;

    /**
     * True while the current gesture is handed to the list; set on touch-down and cleared whenever
     * the panel itself is moved.
     */
    private boolean mScrollList;
    /**
     * True after a release collapsed the cover (panel at top margin 0); it decides which way the
     * next release may snap.
     */
    private boolean mCoverScrollDown;
    private boolean mInitedWithPlayerBar;
    /**
     * Measured lazily on the first drag as the cover's on-screen top, i.e. the offset of the
     * window content below the status area.
     */
    private int notifyBarHeight = 0;
    protected String albumIcon;
    private String anchorId;
    private String anchorName;

    /**
     * The extra keys here are the ones initData reads back.
     */
    public static void startSelf(Context context, String id, String picUrl, String name) {
        Intent intent = new Intent(context, StarringAlbumDetailActivity.class);
        intent.putExtra("anchorId", id);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_starring_album_detail);
    }

    @Override
    protected void findViews() {
    	mVRoot = findViewById(R.id.rlyt_albumDetail_root);
        mVContent = findViewById(R.id.flyt_albumDetail_content);
        mCoverRoot = findViewById(R.id.include_albumDetail_cover);
        mIvCoverBg = (ImageView) findViewById(R.id.iv_cover_bg);
        mTvTitle = (TextView) findViewById(R.id.tv_cover_title);
        mVBack = findViewById(R.id.iv_cover_back);
        mIvCoverIcon = (ImageView) findViewById(R.id.iv_cover_icon);
    }

    @Override
    protected void initWidget() {
    	// coverHeight is both the expanded top margin of the panel and the base of the one-third
    	// snap threshold.
    	coverHeight = (int) getResources().getDimension(R.dimen.album_detail_cover_height);
    	mVBack.setOnClickListener(this);
        initData();
        initFragment();
        initCoverBg();
    }

    protected void initData() {
        // The controller is created even without extras; the anchor id and title are set only when
        // extras exist.
        mStarringAlbumDetailPageController = new StarringAlbumDetailPageController(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            anchorId = bundle.getString("anchorId");
            albumIcon = bundle.getString("picUrl");
            anchorName = bundle.getString("name");
            mTvTitle.setText(anchorName);
            mStarringAlbumDetailPageController.setAnchorId(anchorId);
        }
    }

    protected void initFragment() {
        mStarringAlbumDetailFragment = StarringFragment.newInstance(
            mStarringAlbumDetailPageController);
        // getListView reaches the list through this fragment, so touch handling depends on it
        // having been created here.
        mFragmentManager.beginTransaction().replace(R.id.flyt_albumDetail_content,
            mStarringAlbumDetailFragment).commit();
    }

    protected void initCoverBg() {
        mBmpOptAlbumBg = new BitmapFactory.Options();
        // A sample size of 512 keeps one pixel in 512 along each side; stretched across the cover,
        // the tiny bitmap gives a blurred wash. The 4x4 target size below has the same effect for
        // downloaded pictures.
        mBmpOptAlbumBg.inSampleSize = 512;
        mIvCoverIcon.setImageResource(R.mipmap.ic_starring_default);
        if (!TextUtils.isEmpty(albumIcon)) {
            // Loaded off the UI thread; the background is set when the picture arrives.
            mImageLoader.loadImage(albumIcon, new ImageSize(4, 4), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The downloaded bitmap becomes the background once it arrives; until then the
                    // cover background stays as the layout set it.
                    mBmpAlbum = loadedImage;
                    mIvCoverBg.setImageBitmap(mBmpAlbum);
                }
            });
            // The icon loads the same URL at its normal display size.
            mImageLoader.displayImage(albumIcon,mIvCoverIcon);
        } else {
            mIvCoverIcon.setImageResource(R.mipmap.ic_album_default);
            mBmpAlbum = BitmapFactory
            .decodeResource(getResources(), R.mipmap.ic_album_default, mBmpOptAlbumBg);
            mIvCoverBg.setImageBitmap(mBmpAlbum);
        }
    }

    @Override
    protected void adjustWidgetSize() {
        ViewGroup.LayoutParams contentParams = mVContent.getLayoutParams();
        // Starts at the full window height; the first drag shrinks it by the status-area height
        // and, if shown, the player bar.
        contentParams.height = Constants.WindowHeight;
        mVContent.setLayoutParams(contentParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap decoded locally from a resource is recycled; one delivered by the image
        // loader is left to the loader.
        if (mBmpAlbum != null && !mBmpAlbum.isRecycled() && TextUtils.isEmpty(albumIcon)) {
            mBmpAlbum.recycle();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                curX = event.getX();
                curY = event.getY();
                startX = curX;
                startY = curY;
                moveX = 0;
                moveY = 0;
                // Falls through so the down event runs the move logic; with zero travel, the first
                // test below hands it to the children.
                mScrollList = true;
                // falls through to ACTION_MOVE
            case MotionEvent.ACTION_MOVE:
                // dy is the change since the previous event and drives the panel offset, while
                // moveX/moveY are measured from touch-down and drive gesture classification.
                int dy = (int) (event.getY() - curY);
                curX = event.getX();
                curY = event.getY();
                moveX = (int) (curX - startX);
                moveY = (int) (curY - startY);

                // The gesture goes to the list when the vertical travel is small or the horizontal
                // travel is more than twice the vertical. For example, moveX 80 and moveY 35 go to
                // the list (80 > 70), while moveX 10 and moveY 50 move the panel.
                if ((Math.abs(moveX) > 30 && Math.abs(moveY) < 30)
                    || (Math.abs(moveX) < 30 && Math.abs(moveY) < 30)
                    || (Math.abs(moveX) > Math.abs(moveY) * 2)) {//判断手势是否为滑动列表还是拖动封面
                    return super.dispatchTouchEvent(event);
                }

                mCoverRoot.getLocationOnScreen(coverLoc);

                mVContent.getLocationOnScreen(contentLoc);

                // On the first real drag, the root is made coverHeight taller than the visible
                // area so the panel can slide up over the cover, and the panel fills the visible
                // height.
                if (notifyBarHeight <= 0) {
                    notifyBarHeight = coverLoc[1];
                    ViewGroup.LayoutParams rootParams = mVRoot.getLayoutParams();
                    rootParams.height = Constants.WindowHeight - notifyBarHeight
                                        + coverHeight;
                    mVRoot.setLayoutParams(rootParams);

                    ViewGroup.LayoutParams contentParams = mVContent.getLayoutParams();
                    contentParams.height = Constants.WindowHeight - notifyBarHeight;
                    mVContent.setLayoutParams(contentParams);
                }

                // Done once, the first time the player bar is seen, so the panel's bottom is not
                // hidden behind it.
                if (isPlayerBarShowing() && !mInitedWithPlayerBar) {
                    ViewGroup.LayoutParams contentParams = mVContent.getLayoutParams();
                    contentParams.height = Constants.WindowHeight
                                                    - notifyBarHeight - getPlayerBar().getHeight();
                    mVContent.setLayoutParams(contentParams);
                    mInitedWithPlayerBar = true;
                }

                // The panel moves with the finger in three cases: dragging up while the cover is
                // still partly visible, dragging down while collapsed with the list at its first
                // row, or dragging down while the cover is partly open. Otherwise the event goes
                // to the list.
                if (dy < 0 && contentLoc[1] > notifyBarHeight) {//封面滑动到底部后手指向上还拖动封面
                    mVContent.offsetTopAndBottom(dy);
                    mScrollList = false;
                } else if (dy > 0 && (contentLoc[1] <= notifyBarHeight) && !isListCanScrollDown()) {//header不可见，列表在顶部
                    mVContent.offsetTopAndBottom(dy);
                    mScrollList = false;
                } else if (dy > 0 && contentLoc[1] > notifyBarHeight
                           && contentLoc[1] < coverHeight + notifyBarHeight) {//header部分可见
                    mVContent.offsetTopAndBottom(dy);
                    mScrollList = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                // topMargin on the panel's layout parameters is the lasting position. The
                // temporary offset from the drag is replaced by the layout pass that
                // setLayoutParams triggers.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVContent.getLayoutParams();

                if ((Math.abs(moveX) > 30 && Math.abs(moveY) < 30)
                    || (Math.abs(moveX) < 30 && Math.abs(moveY) < 30)
                    || (Math.abs(moveX) > Math.abs(moveY) * 2)) {
                    // A short or sideways release only tidies the position: fully open if pulled
                    // past the cover, collapsed if the cover has moved above the top.
                    if (contentLoc[1] > coverHeight + notifyBarHeight) {
                        params.topMargin = coverHeight;
                    } else if (coverLoc[1] < notifyBarHeight) {
                        params.topMargin = 0;
                    }
                    mVContent.setLayoutParams(params);
                    return super.dispatchTouchEvent(event);
                }

                if (!mScrollList) {
                    if (mCoverScrollDown) {
                        // The panel snaps only beyond a third of the cover height. With
                        // coverHeight 300, dragging down more than 100 px from collapsed expands
                        // it; less, and it stays collapsed.
                        if (moveY > coverHeight / 3) {
                            mCoverScrollDown = false;
                            params.topMargin = coverHeight;
                        } else {
                            params.topMargin = 0;
                        }
                    } else {
                        if (moveY < 0 - coverHeight / 3) {
                            mCoverScrollDown = true;
                            params.topMargin = 0;
                        } else {
                            params.topMargin = coverHeight;
                        }
                    }
                    mVContent.setLayoutParams(params);

                    // The animation starts from where the finger left the panel (its screen
                    // offset, as absolute pixels) and slides it to its new layout position over
                    // 500 ms.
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
        // Footer handling runs only for events that go to the list; panel drags are consumed here.
        if (mScrollList) {
            initListFooter();
            return super.dispatchTouchEvent(event);
        } else return true;
    }

    protected boolean isListCanScrollDown() {
        // Only the first visible row index is checked: any row past the first means the list can
        // still scroll down.
        return getListView().getFirstVisiblePosition() > 0;
    }

    protected ListView getListView() {
        return mStarringAlbumDetailFragment.getListView();
    }

    /**
     * 设置footer
     */
    protected boolean initListFooter() {
        boolean arrivedFooterViewFlag = false;
        ListView listView = getListView();
        // Before the anchor's albums arrive the list has no adapter yet.
        if (listView == null || listView.getAdapter() == null) {
            return false;
        }
        int itemsCount = listView.getAdapter().getCount();// 数据集的项数
        int lastIndex = listView.getLastVisiblePosition();// 屏幕最后一个可见列表滚入的item索引
        // True when the last visible row is the adapter's last item. The footer is added only if
        // none exists, and its state is then refreshed from hasMoreData.
        if (lastIndex + 1 >= itemsCount) {

            if (listView.getFooterViewsCount() <= 0) {
                View footerView = mStarringAlbumDetailPageController.getListFooterView();
                listView.addFooterView(footerView);
            }
            if (hasMoreData) {
                mStarringAlbumDetailPageController.setListFootViewToHasMore();
            } else {
                mStarringAlbumDetailPageController.setListFootViewToNoMore();
            }
            arrivedFooterViewFlag = true;
        }
        return arrivedFooterViewFlag;
    }

}
