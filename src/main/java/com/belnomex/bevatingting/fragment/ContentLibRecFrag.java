/*
 * Builds a recommendation screen from the Recommend list passed in the fragment arguments under
 * "data". initViews sorts the entries by their type string into banner, scene,
 * header-recommendation and album groups, mixes advertise entries into the album rows, builds one
 * list header, and attaches RecListAdapter. Clicks open activities through ActivityStarter and log
 * Analytics events. A click on a scene slot other than 3 asks HomeController for tracks by tag,
 * and the answer comes back through onLoadSuccess. Binding scene slot 3 sends a message to
 * mHandler, which starts a looping wobble on that icon and asks for advertise info that may open a
 * popup.
 */
package com.belnomex.bevatingting.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.analytic.Analytics;
import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.ActivityStarter;
import com.belnomex.bevatingting.advertise.AdervertiseManager;
import com.belnomex.bevatingting.advertise.TtAdvertisePopupWindow;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.live.LiveProgram;
import com.belnomex.bevatingting.beans.live.Program;
import com.belnomex.bevatingting.beans.media.Track;
import com.belnomex.bevatingting.beans.media.Tracks;
import com.belnomex.bevatingting.beans.recommend.Recommend;
import com.belnomex.bevatingting.beans.recommend.SubRecommend;
import com.belnomex.bevatingting.constant.TTConstants;
import com.belnomex.bevatingting.controller.HomeController;
import com.belnomex.bevatingting.view.live.LiveView;
import com.belnomex.bevatingting.view.popups.TtAlertPopupWindow;
import com.belnomex.bevatingting.view.scene.SceneView;
import com.belnomex.bevatingting.view.toast.TipToast;
import com.gy.appbase.controller.BaseFragmentActivityController;
import com.gy.appbase.controller.IDataLoadCallback;
import com.gy.appbase.inject.ViewInject;
import com.gy.utils.img.OnImageloadListener;
import com.gy.utils.string.StringUtils;
import com.gy.widget.viewpager.banner.BannerCallback;
import com.gy.widget.viewpager.banner.BannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContentLibRecFrag extends BaseTtFrag implements IDataLoadCallback {

    /**
     * Gets its data in onLoadSuccess when a "LivePrograms" result arrives.
     */
    private LiveView mLiveView;
    @ViewInject(R.id.lv_content)
    private ListView mLvContent;

    private BannerView mBannerView;
    private SceneView mSceneView;
    /**
     * The scene slot 3 icon, taken from the message object in mHandler; the animation's update
     * listener reads it on every frame.
     */
    private ImageView mIvCallBela;
    private boolean firstShowCallBela = false;
    /**
     * The message code sent once the slot 3 icon has been laid out.
     */
    private final int MSG_ON_SCENE_BRING_TO_WINDOW = 1;
    /**
     * Only one animator is kept; it is cancelled before being replaced and in onDestroyView.
     */
    private ObjectAnimator objectAnimator;
    // 推荐
    private View mVRecTitle;
    private View mVRecColorBlock;
    private TextView mTvRecTitle;
    // data
    private List<Recommend> mData;
    /**
     * Sub-entries of the type "8" entry; stays null when there is none, and the banner count is
     * then 0.
     */
    private List<SubRecommend> mBannerData;
    /**
     * Sub-entries of the type "7" entry; may be null, so the scene callbacks check it and its size
     * before indexing.
     */
    private List<SubRecommend> mSceneData;
    /**
     * The type "1" entry with an empty tagId; if several exist, the loop keeps the last one.
     */
    private Recommend mRecData;
    /**
     * Type "1" entries that have a tagId, with type "5" advertise entries mixed in, in display
     * order for RecListAdapter.
     */
    private List<Recommend> mListContentAlbumData;

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the fragment. Its one case sets up the slot 3 icon animation and then the advertise
     * popup flow.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ON_SCENE_BRING_TO_WINDOW:
                    mIvCallBela = (ImageView) msg.obj;
                    // The size is read here, after the posted layout pass, so it is not zero when
                    // the pivots are set.
                    int width = mIvCallBela.getWidth();
                    int height = mIvCallBela.getHeight();
                    mIvCallBela.setPivotX(width / 2);
                    // Pivot X uses integer division and pivot Y sits at 36/44 of the height: a 101
                    // by 88 icon pivots at (50, 72).
                    mIvCallBela.setPivotY((height / 44f) * 36);
                    startCallBelaAnim();
                    // The listener is registered before the advertise info is requested at the end
                    // of this case.
                    AdervertiseManager.getInstance().setOnAdvertiseListener(new AdervertiseManager.OnAdvertiseListener() {
                        @Override
                        public void showAdvertise(String name, String recUrl, String picUrl) {
                            imageLoader.loadImage(mActivity, picUrl, new OnImageloadListener() {
                                @Override
                                public void onImageLoadSuccess(String imageUri, final Bitmap bitmap) {
                                    // Popup work is moved onto the UI thread whatever thread
                                    // delivers the loaded bitmap.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the fragment is no longer visible when the image
                                            // arrives, no popup is shown and no show event is
                                            // logged.
                                            if (isVisible()) {
                                                new TtAdvertisePopupWindow(mActivity)
                                                        .setAdvertiseBitmap(bitmap)
                                                        .disableOutsideClick()
                                                        .setOnTtAdvertiseWindowListener(new TtAdvertisePopupWindow.OnTtAdvertiseWindowListener() {
                                                                                            @Override
                                                                                            public void onAdvertiseClick(TtAdvertisePopupWindow ttAlertPopupWindow, View v) {
                                                                                                // 记录Advertise Click
                                                                                                BTApplication.getPreferenceUtils().saveBoolean(name + ".normalAd.clicked", true);
                                                                                                ActivityStarter.startRecActivity(mActivity, name, recUrl, picUrl);
                                                                                                ttAlertPopupWindow.dismiss();
                                                                                                Analytics.onEvent(mActivity, "bb3_popup_advertise_click", new String[]{"name"}, new String[]{name});
                                                                                            }

                                                                                            @Override
                                                                                            public void onAdvertiseClose(TtAdvertisePopupWindow ttAlertPopupWindow) {
                                                                                                Analytics.onEvent(mActivity, "bb3_popup_advertise_cancel", new String[]{"name"}, new String[]{name});
                                                                                            }
                                                                                        }
                                                        ).show();
                                                // The show event is logged only after the popup has
                                                // been shown.
                                                Analytics.onEvent(mActivity, "bb3_popup_advertise_show", new String[]{"name"}, new String[]{name});
                                            }
                                        }
                                    });
                                }

                                // A failed image load shows no popup and logs nothing.
                                @Override
                                public void onImageLoadError(String imageUri, Object extra) {
                                }
                            });
                        }
                    });
                    AdervertiseManager.getInstance().getAdervertiseInfo();
                    break;
            }
        }
    };
    /**
     * The animated property; ObjectAnimator finds getPercent and setPercent by the name "percent",
     * so renaming them stops the animation from working.
     */
    private int percent = 0;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * 启动喊一声变换的动画
     */
    private void startCallBelaAnim() {
        // A slot bound again replaces the animation, so the earlier one is stopped first.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        // Runs from -5 to 5 and back, 1000 ms each way at constant speed, without end until
        // cancelled.
        objectAnimator = ObjectAnimator.ofInt(this, "percent", new int[]{-5, 5});
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mIvCallBela != null) {
                    // Rotation in degrees equals percent. Scale is 1.2 minus |percent|/25, so
                    // percent 0 gives 1.2 and ±5 gives 1.0; the float cast keeps 5/25 from
                    // truncating to 0.
                    mIvCallBela.setRotation(percent);
                    float scale = 1.2f - Math.abs((float) percent / 25);
                    mIvCallBela.setScaleX(scale);
                    mIvCallBela.setScaleY(scale);
                }
            }
        });
        if (!objectAnimator.isRunning()) {
            objectAnimator.start();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view itself.
        return inflater.inflate(R.layout.fragment_contentlib_rec, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Rows have no divider, a transparent press highlight and no scrollbar.
        mLvContent.setDivider(null);
        mLvContent.setSelector(new ColorDrawable(0x00000000));
        mLvContent.setVerticalScrollBarEnabled(false);
        // 解析数据
        mListContentAlbumData = new ArrayList<>();
        List<Recommend> advertiseData = new ArrayList<>();
        // The arguments must hold a "data" list, since the loop below iterates it directly.
        mData = getArguments().getParcelableArrayList("data");
        // Each entry goes to the first branch its type matches; types other than 8, 7, 1 and 5 are
        // dropped. A later type 8 or 7 entry replaces an earlier one's sub-list.
        for (Recommend recommend : mData) {
            if ("8".equals(recommend.type)) {
                mBannerData = recommend.subRecs;
            } else if ("7".equals(recommend.type)) {
                mSceneData = recommend.subRecs;
            } else if ("1".equals(recommend.type) && TextUtils.isEmpty(recommend.tagId)) {
                mRecData = recommend;
            } else if ("1".equals(recommend.type)) {
                mListContentAlbumData.add(recommend);
            } else if ("5".equals(recommend.type)) {
                advertiseData.add(recommend);
            }
        }
        // 添加广告
        if (advertiseData.size() > 0) {
            // Advertise i goes to index 3i+2, which lands after every two album rows once earlier
            // ads are in. With albums A0 to A4 and ads X0, X1: X0 at 2 gives A0 A1 X0 A2 A3 A4,
            // then X1 at 5 gives A0 A1 X0 A2 A3 X1 A4.
            for (int i = 0; i < advertiseData.size(); i++) {
                if (mListContentAlbumData.size() > (i + 1) * 2 + i) {
                    mListContentAlbumData.add((i + 1) * 2 + i, advertiseData.get(i));
                } else {
                    // When the list is too short for that index, the advertise row is appended at
                    // the end.
                    mListContentAlbumData.add(advertiseData.get(i));
                }
            }
        }
        // The header is added before setAdapter; ListView before KitKat rejects header views added
        // after an adapter is set.
        initListHeader();
        mLvContent.setAdapter(new RecListAdapter());
    }

    @Override
    protected BaseFragmentActivityController instanceController() {
        // The scene click casts mController to HomeController, so this must keep returning one.
        return HomeController.getInstance(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // The animation drives this view's icon; a view built again binds slot 3 and starts anew.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadSuccess(String byWhat, Object data, Object extra) {
        // "TracksByTag" answers the scene click request; "LivePrograms" fills the live view. Any
        // other key is ignored.
        switch (byWhat) {
            case "TracksByTag":
                List<Track> tracks = ((Tracks) data).tracks;
                if (tracks != null) {
                    // Lists of more than 20 tracks are cut to a random window of 20. With 30
                    // tracks startNum is 9, nextInt() % 9 gives -8 to 8, negatives become 0, and
                    // the window runs from start to start+19.
                    if (tracks.size() > 20) {
                        int startNum = tracks.size() - 21;
                        Random random = new Random(System.currentTimeMillis());
                        startNum = startNum > 0 ? random.nextInt() % startNum : 0;
                        if (startNum <= 0) {
                            startNum = 0;
                        }
                        if (startNum + 20 >= tracks.size()) {
                            startNum = tracks.size() - 21;
                        }
                        tracks = tracks.subList(startNum, startNum + 20);
                    }
                    // The full list, or the 20-track window, is handed to play starting at index
                    // 0.
                    play(tracks, 0, false);
                }
                break;

            case "LivePrograms":
                mLiveView.setData((LiveProgram) data);
                break;
        }
    }

    @Override
    public void onLoadFail(String methodId, Object extra) {
    }

    @Override
    public void onLoadError(String methodId, Object extra) {
    }

    /**
     * Builds the single header: banner, scene grid, then two-column recommendation rows added to
     * the header view, which must therefore be a ViewGroup.
     */
    private void initListHeader() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View headerV = inflater.inflate(R.layout.view_contentlib_list_header, mLvContent, false);
        // BannerView
        mBannerView = (BannerView) headerV.findViewById(R.id.v_banner);
        mSceneView = (SceneView) headerV.findViewById(R.id.v_scene);
        // 推荐
        mVRecTitle = headerV.findViewById(R.id.include_recTitle);
        mVRecColorBlock = headerV.findViewById(R.id.v_rec_title_color);
        mTvRecTitle = (TextView) headerV.findViewById(R.id.tv_rec_title);
        // Pages switch every 4000 ms.
        mBannerView.setAutoStart(true, 4 * 1000);// 每4秒切换图片
        mBannerView.setCount(mBannerData == null ? 0 : mBannerData.size());
        mBannerView.setBannerCallback(bannerCallback);
        mSceneView.setOnSceneCallback(sceneCallBack);
        mSceneView.bindDatas();
        if (mRecData != null) {
            mTvRecTitle.setText(mRecData.name);
            mVRecColorBlock.setBackgroundColor(TTConstants.getColor(mRecData.color));
            // Two items per row, so 5 items give ceil(2.5) = 3 rows, the last with only a left
            // item.
            int lines = (int) Math.ceil(mRecData.subRecs.size() / 2d);
            for (int i = 0; i < lines; i++) {
                if (mRecData.subRecs.size() <= i * 2) {
                    break;
                }
                View view = inflater.inflate(R.layout.item_contentlib_rec_header, (ViewGroup) headerV, false);
                ((ViewGroup) headerV).addView(view);
                SubRecommend recLeft = mRecData.subRecs.get(i * 2);
                ImageView ivLeftIcon = (ImageView) view.findViewById(R.id.iv_item_left_icon);
                TextView tvLeftName = (TextView) view.findViewById(R.id.tv_item_left_name);
                TextView tvLeftDesc = (TextView) view.findViewById(R.id.tv_item_left_desc);
                // The tag stores the index into mRecData.subRecs that onRecItemClick reads back as
                // an Integer.
                ivLeftIcon.setTag(R.id.tag_key, i * 2);
                ivLeftIcon.setOnClickListener(onRecItemClick);
                // A null or empty picUrl is passed as an empty string.
                imageLoader.displayImage(TextUtils.isEmpty(recLeft.picUrl) ? "" : recLeft.picUrl, ivLeftIcon);
                tvLeftName.setText(TextUtils.isEmpty(recLeft.name) ? "" : recLeft.name);
                tvLeftDesc.setText(TextUtils.isEmpty(recLeft.word) ? "" : recLeft.word);
                if (mRecData.subRecs.size() <= i * 2 + 1) {
                    break;
                }
                SubRecommend recRight = mRecData.subRecs.get(i * 2 + 1);
                ImageView ivRightIcon = (ImageView) view.findViewById(R.id.iv_item_right_icon);
                TextView tvRightName = (TextView) view.findViewById(R.id.tv_item_right_name);
                TextView tvRightDesc = (TextView) view.findViewById(R.id.tv_item_right_desc);
                imageLoader.displayImage(TextUtils.isEmpty(recRight.picUrl) ? "" : recRight.picUrl, ivRightIcon);
                tvRightName.setText(TextUtils.isEmpty(recRight.name) ? "" : recRight.name);
                tvRightDesc.setText(TextUtils.isEmpty(recRight.word) ? "" : recRight.word);
                ivRightIcon.setTag(R.id.tag_key, i * 2 + 1);
                ivRightIcon.setOnClickListener(onRecItemClick);
            }
        } else {
            // Without a header recommendation, the title is hidden and no rows are added.
            mVRecTitle.setVisibility(View.GONE);
        }
        mLvContent.addHeaderView(headerV);
    }

    private View.OnClickListener onRecItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The logged position is the sub-item index, and the logged name gets a fixed prefix.
            SubRecommend subRecommend = mRecData.subRecs.get((Integer) v.getTag(R.id.tag_key));
            ActivityStarter.startRecActivity(mActivity, subRecommend);
            Analytics.onEvent(mActivity, "bb3_contentLib_recPlist", new String[]{"position", "name"}, new String[]{v.getTag(R.id.tag_key) + "", "今日推荐-" + subRecommend.name});
        }
    };

    private BannerCallback bannerCallback = new BannerCallback() {
        @Override
        public void displayImage(ImageView imageView, int pos) {
            // Banner images are stretched to fill, with a default banner image set while loading.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(mBannerData.get(pos).picUrl, imageView,
                    R.mipmap.img_default_banner);
        }

        @Override
        public int getIndicatorBottomMargin() {
            return (int) getResources().getDimension(R.dimen.padding_smaller);
        }

        @Override
        public void onItemClick(ImageView imageView, int pos) {
            // pos indexes mBannerData directly, matching the count given to setCount.
            ActivityStarter.startRecActivity(mActivity, mBannerData.get(pos));
            Analytics.onEvent(mActivity, "bb3_contentLib_banner", new String[]{"position", "name"}, new String[]{"" + pos, "" + mBannerData.get(pos).name});
        }
    };

    private SceneView.SceneCallBack sceneCallBack = new SceneView.SceneCallBack() {
        @Override
        public void bindData(final int position, View parent, final ImageView imgV, TextView txtV) {
            // A position past the end of the scene data gets an empty name and picture URL.
            String name = mSceneData != null && mSceneData.size() > position ? mSceneData.get(position).name : "";
            String picurl = mSceneData != null && mSceneData.size() > position ? mSceneData.get(position).picUrl : "";
            // Slot 3 always shows a local image and a fixed label, whatever the scene data holds
            // there.
            if (position == 3) {// 贝拉乐园
                imageLoader.displayImage(R.mipmap.img_contentlib_callbela, imgV);
                txtV.setText("贝拉乐园");
                // 视图布局完成后再启动图标动画
                imgV.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bound ImageView is carried in obj so handleMessage can take it as
                        // the icon to animate.
                        Message msg = Message.obtain();
                        msg.obj = imgV;
                        msg.what = MSG_ON_SCENE_BRING_TO_WINDOW;
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                imageLoader.displayImage(picurl, imgV);
                txtV.setText(name);
            }
        }

        @Override
        public void onItemClick(int position, View parent, ImageView imgV, TextView txtV) {
            // Every scene click first checks the network and stops with a tip when offline.
            if (!BTApplication.getWifiUtils().isNetworkConnected()) {
                TipToast.makeText(mActivity, "网络未连接", Toast.LENGTH_SHORT).show();
                return;
            }
            String name = mSceneData != null && mSceneData.size() > position ? mSceneData.get(position).name : "";
            if (position == 3) {// 贝拉乐园
                Analytics.onEvent(mActivity, "bb3_bela_game_scene_click");
                // On mobile data the game opens only after the user accepts; accepting stores
                // "use_mobile_net" true, so later taps skip the warning.
                if (BTApplication.getWifiUtils().isUseMobileNet() && !BTApplication.getPreferenceUtils().getBoolean("use_mobile_net")) {
                    // 提示警告
                    new TtAlertPopupWindow(mActivity).setText("网络提醒", getString(R.string.popup_warning_mobile_net), "取消", "确定")
                            .setBtnTextColor(TTConstants.getColor(mActivity, R.color.text_color_black), TTConstants.getColor(mActivity, R.color.text_color_black))
                            .setOnTtAlertWindowListener(new TtAlertPopupWindow.OnTtAlertWindowListener() {
                                @Override
                                public void onLeftBtnClick(TtAlertPopupWindow ttAlertPopupWindow, View v) {
                                    // Cancelling only closes the warning; the game does not open.
                                    ttAlertPopupWindow.dismiss();
                                }

                                @Override
                                public void onRightBtnClick(TtAlertPopupWindow ttAlertPopupWindow, View v) {
                                    BTApplication.getPreferenceUtils().saveBoolean("use_mobile_net", true);
                                    ttAlertPopupWindow.dismiss();
                                    ActivityStarter.startGameActivity(mActivity);
                                    Analytics.onEvent(mActivity, "bb3_contentLib_scene", new String[]{"position", "name"}, new String[]{"3", "贝拉乐园"});
                                }
                            }).enableKeyBackDismiss()
                            .show();
                } else {
                    ActivityStarter.startGameActivity(mActivity);
                    Analytics.onEvent(mActivity, "bb3_contentLib_scene", new String[]{"position", "name"}, new String[]{"" + position, "贝拉乐园"});
                }
            } else {
                // A slot with no scene entry at this position has no subRecommend.
                SubRecommend subRecommend = mSceneData != null && mSceneData.size() > position ? mSceneData.get(position) : null;
                // 加载节目单集合
                Bundle bundle = new Bundle();
                // A missing entry or a missing or non-numeric tagId falls back to tag 1.
                bundle.putInt("{tagId}", subRecommend == null || TextUtils.isEmpty(subRecommend.tagId) ? 1 : StringUtils.isNumeric(subRecommend.tagId) ? Integer.parseInt(subRecommend.tagId) : 1);
                // Asks for 60 tracks from offset 0; onLoadSuccess then picks at most 20 of them.
                bundle.putInt("{start}", 0);
                bundle.putInt("{num}", 60);
                ((HomeController) mController).loadData("TracksByTag", bundle, ContentLibRecFrag.this, true);
                Analytics.onEvent(mActivity, "bb3_contentLib_scene", new String[]{"position", "name"}, new String[]{"" + position, "" + name});
            }
        }
    };

    /**
     * Both callbacks open the live player with the same programs; the boolean passed is true only
     * for onJoinLiveClick.
     */
    private LiveView.OnLiveClickListener onLiveClickListener = new LiveView.OnLiveClickListener() {
        @Override
        public void onLiveClick(List<Program> programs) {
            ActivityStarter.startLivePlayerActivity(mActivity, false, programs);
        }

        @Override
        public void onJoinLiveClick(List<Program> programs) {
            ActivityStarter.startLivePlayerActivity(mActivity, true, programs);
        }
    };

    /**
     * Builds each row from mListContentAlbumData, choosing the layout by the entry's type.
     */
    private class RecListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list is shown as empty.
            return mListContentAlbumData == null ? 0 : mListContentAlbumData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListContentAlbumData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView;
            Recommend recommend = (Recommend) getItem(position);
            // initViews puts only types "1" and "5" in the list; any other type gets an empty
            // placeholder View.
            switch (recommend.type) {
                case "1":// 专辑
                    contentView = getRecTagView(recommend, position);
                    break;
                case "5":// 广告
                    contentView = getRecAdView(recommend, position);
                    break;
                default:
                    contentView = new View(parent.getContext());
                    break;
            }
            return contentView;
        }

        /**
         * Lays out an album entry as rows of three; an entry with null subRecs gives an empty
         * View.
         */
        private View getRecTagView(Recommend recommend, int position) {
            View rootV;
            if (recommend.subRecs == null) {
                rootV = new View(mActivity);
            } else {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                rootV = inflater.inflate(R.layout.item_contentlib_rec_tag, mLvContent, false);
                View recTitleColorBlockV = rootV.findViewById(R.id.v_rec_title_color);
                TextView recTitleTextView = (TextView) rootV.findViewById(R.id.tv_rec_title);
                View moreV = rootV.findViewById(R.id.rlyt_more);
                recTitleColorBlockV.setBackgroundColor(TTConstants.getColor(recommend.color));
                recTitleTextView.setText(TextUtils.isEmpty(recommend.name) ? "推荐" : recommend.name);
                moreV.setVisibility(View.VISIBLE);
                // tagId is stored as a String because onRecContentMoreClick casts the tag back to
                // String.
                moreV.setTag(R.id.tag_key, recommend.tagId + "");
                moreV.setOnClickListener(onRecContentMoreClick);
                // 3列
                int lines = (int) Math.ceil(recommend.subRecs.size() / 3d);
                for (int i = 0; i < lines; i++) {
                    if (recommend.subRecs.size() <= i * 3) {
                        break;
                    }
                    View recTagV = inflater.inflate(R.layout.item_contentlib_3colume_album, (ViewGroup) rootV, false);
                    ((ViewGroup) rootV).addView(recTagV);
                    SubRecommend recLeft = recommend.subRecs.get(i * 3);
                    ImageView ivLeft = (ImageView) recTagV.findViewById(R.id.iv_item_left_icon);
                    TextView tvLeft = (TextView) recTagV.findViewById(R.id.tv_item_left_name);
                    imageLoader.displayImage(TextUtils.isEmpty(recLeft.picUrl) ? "" : recLeft.picUrl, ivLeft);
                    tvLeft.setText(TextUtils.isEmpty(recLeft.name) ? "" : recLeft.name);
                    // Unlike the header rows, the tag holds the SubRecommend itself, not an index.
                    ivLeft.setTag(R.id.tag_key, recLeft);
                    // The extra tag reads "position-index", so "4-5" is the sixth item of list row
                    // 4; it is used only for the analytics event.
                    ivLeft.setTag(R.id.tag_key_extra, "" + position + "-" + (i * 3));
                    ivLeft.setOnClickListener(onListContentItemClick);
                    if (recommend.subRecs.size() <= i * 3 + 1) {
                        break;
                    }
                    SubRecommend recMiddle = recommend.subRecs.get(i * 3 + 1);
                    ImageView ivMiddle = (ImageView) recTagV.findViewById(R.id.iv_item_middle_icon);
                    TextView tvMiddle = (TextView) recTagV.findViewById(R.id.tv_item_middle_name);
                    imageLoader.displayImage(TextUtils.isEmpty(recMiddle.picUrl) ? "" : recMiddle.picUrl, ivMiddle);
                    tvMiddle.setText(TextUtils.isEmpty(recMiddle.name) ? "" : recMiddle.name);
                    ivMiddle.setTag(R.id.tag_key, recMiddle);
                    ivMiddle.setTag(R.id.tag_key_extra, "" + position + "-" + (i * 3 + 1));
                    ivMiddle.setOnClickListener(onListContentItemClick);
                    if (recommend.subRecs.size() <= i * 3 + 2) {
                        break;
                    }
                    SubRecommend recRight = recommend.subRecs.get(i * 3 + 2);
                    ImageView ivRight = (ImageView) recTagV.findViewById(R.id.iv_item_right_icon);
                    TextView tvRight = (TextView) recTagV.findViewById(R.id.tv_item_right_name);
                    imageLoader.displayImage(TextUtils.isEmpty(recRight.picUrl) ? "" : recRight.picUrl, ivRight);
                    tvRight.setText(TextUtils.isEmpty(recRight.name) ? "" : recRight.name);
                    ivRight.setTag(R.id.tag_key, recRight);
                    ivRight.setTag(R.id.tag_key_extra, "" + position + "-" + (i * 3 + 2));
                    ivRight.setOnClickListener(onListContentItemClick);
                }
            }
            return rootV;
        }

        private View getRecAdView(Recommend recommend, int position) {
            // 广告
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View rootV;
            // One sub-entry gives a single-column row with a default banner image; two or more
            // give two columns using only the first two; none gives an empty View.
            if (recommend.subRecs.size() == 1) {
                rootV = inflater.inflate(R.layout.item_contentlib_1colume_advertise, mLvContent, false);
                ImageView ivAd1 = (ImageView) rootV.findViewById(R.id.iv_ad1);
                imageLoader.displayImage(TextUtils.isEmpty(recommend.subRecs.get(0).picUrl) ? "" : recommend.subRecs.get(0).picUrl, ivAd1, R.mipmap.img_default_banner);
                ivAd1.setTag(R.id.tag_key, recommend.subRecs.get(0));
                ivAd1.setTag(R.id.tag_key_extra, "" + position + "-0");
                ivAd1.setOnClickListener(onListContentAdvertiseItemClick);
            } else if (recommend.subRecs.size() >= 2) {
                rootV = inflater.inflate(R.layout.item_contentlib_2colume_advertise, mLvContent, false);
                ImageView ivAd1 = (ImageView) rootV.findViewById(R.id.iv_ad1);
                ImageView ivAd2 = (ImageView) rootV.findViewById(R.id.iv_ad2);
                imageLoader.displayImage(TextUtils.isEmpty(recommend.subRecs.get(0).picUrl) ? "" : recommend.subRecs.get(0).picUrl, ivAd1);
                imageLoader.displayImage(TextUtils.isEmpty(recommend.subRecs.get(1).picUrl) ? "" : recommend.subRecs.get(1).picUrl, ivAd2);
                ivAd1.setTag(R.id.tag_key, recommend.subRecs.get(0));
                ivAd1.setTag(R.id.tag_key_extra, "" + position + "-0");
                ivAd1.setOnClickListener(onListContentAdvertiseItemClick);
                ivAd2.setTag(R.id.tag_key, recommend.subRecs.get(1));
                ivAd2.setTag(R.id.tag_key_extra, "" + position + "-1");
                ivAd2.setOnClickListener(onListContentAdvertiseItemClick);
            } else {
                rootV = new View(mActivity);
            }
            return rootV;
        }
    }

    private View.OnClickListener onListContentItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag holds the SubRecommend set in getRecTagView.
            SubRecommend subRecommend = (SubRecommend) v.getTag(R.id.tag_key);
            ActivityStarter.startRecActivity(mActivity, subRecommend);
            Analytics.onEvent(mActivity, "bb3_contentLib_recPlist", new String[]{"position", "name"}, new String[]{v.getTag(R.id.tag_key_extra) + "", subRecommend.name});
        }
    };

    private View.OnClickListener onListContentAdvertiseItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SubRecommend subRecommend = (SubRecommend) v.getTag(R.id.tag_key);
            ActivityStarter.startRecActivity(mActivity, subRecommend);
            // Same flow as album items but logged under its own advertise event name.
            Analytics.onEvent(mActivity, "bb3_contentLib_recAdvertise", new String[]{"position", "name"}, new String[]{v.getTag(R.id.tag_key_extra) + "", subRecommend.name});
        }
    };

    private View.OnClickListener onRecContentMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a registered listener, a "more" click does nothing.
            if (onRecTagMoreClickListener != null) {
                onRecTagMoreClickListener.onMoreClick(v, (String) v.getTag(R.id.tag_key));
            }
        }
    };

    private OnRecTagMoreClickListener onRecTagMoreClickListener;

    /**
     * Set by the host to receive "more" clicks with the row's tagId string.
     */
    public void setOnRecTagMoreClickListener(OnRecTagMoreClickListener onRecTagMoreClickListener) {
        this.onRecTagMoreClickListener = onRecTagMoreClickListener;
    }

    public interface OnRecTagMoreClickListener {
        public void onMoreClick(View v, String tagId);
    }
}
