/*
 * Shows the recently played list. initWidget puts a RecentPlayFragment into the content frame and
 * hands it a MyPageController that is bound to the player service. It also fills the empty view
 * with this screen's icon, tip and a button that goes home. showDefaultView toggles that empty
 * view, and the title bar's left button closes the screen. initWidget uses the views that
 * findViews looks up, so findViews has to run first.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.fragment.RecentPlayFragment;

/**
 * 最近播放. Also the base of the favourites and downloads screens: the title bar, the content frame
 * and the empty view are set up in findViews, because the subclasses replace initWidget.
 */
public class RecentPlayActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected TextView mTvTitle;
    protected View mVDefaultRoot;
    protected ImageView mIvDefaultIcon;
    protected TextView mTvDefaultTip;
    protected TextView mTvDefaultBtn;
    private MyPageController mMyPageController;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, RecentPlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recent_play);
    }

    @Override
    protected void findViews() {
        findViewById(R.id.rlyt_title_leftBtn).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title_titleText);
        mVDefaultRoot = findViewById(R.id.rlyt_default_root);
        mIvDefaultIcon = (ImageView) findViewById(R.id.iv_default_beva);
        mTvDefaultTip = (TextView) findViewById(R.id.tv_default_tip);
        mTvDefaultBtn = (TextView) findViewById(R.id.tv_default_goOtherPage);
        // The reload button is hidden, so this empty view offers only the go-home button.
        findViewById(R.id.tv_default_reload).setVisibility(View.GONE);
    }

    @Override
    protected void initWidget() {
        mTvTitle.setText("最近播放");
        // The controller is built and bound before the fragment because the fragment receives it
        // through newInstance, and the fragment and the go-home button share this one instance.
        mMyPageController = new MyPageController(this);
        mMyPageController.bindPlayerService(true);
        mFragmentManager.beginTransaction().replace(R.id.flyt_recent_content,
                RecentPlayFragment.newInstance(mMyPageController)).commit();
        mIvDefaultIcon.setImageResource(R.mipmap.ic_default_recent);
        mTvDefaultTip.setText("你最近还没有播放过任何内容，\n快去找喜欢的歌单吧！");
        mTvDefaultBtn.setText("回到首页");
        mTvDefaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyPageController.goHomeActivity();
            }
        });
    }

    @Override
    protected void adjustWidgetSize() {
    }

    @Override
    public void showDefaultView(boolean show) {
        // GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
        mVDefaultRoot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlyt_title_leftBtn) {
            finish();
        }
    }
}
