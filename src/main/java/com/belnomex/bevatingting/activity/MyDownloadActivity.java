/*
 * Shows the user's downloads. It places a MyDownloadFragment, built around a new MyPageController,
 * into the recent-content container. It also fills the shared empty-state view with
 * download-specific text and a button that goes back to the home page.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.fragment.MyDownloadFragment;

/**
 * 我的下载
 */
public class MyDownloadActivity extends RecentPlayActivity {

    /**
     * Created in initWidget, which binds the player service through it before passing it to the
     * fragment, so the fragment uses this same controller.
     */
    private MyPageController mMyPageController;
    MyDownloadFragment myDownloadFragment;

    /**
     * 设置页面入口
     *
     * @param context
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MyDownloadActivity.class);
        context.startActivity(intent);
    }

    protected void initWidget() {
        mTvTitle.setText("我的下载");
        mMyPageController = new MyPageController(this);
        mMyPageController.bindPlayerService(true);
        myDownloadFragment = MyDownloadFragment.newInstance(mMyPageController);
        mFragmentManager.beginTransaction().replace(R.id.flyt_recent_content, myDownloadFragment).commit();

        mIvDefaultIcon.setImageResource(R.mipmap.ic_default_recent);
        mTvDefaultTip.setText("你还没有下载过任何内容，\n快去找喜欢的歌单吧！");
        mTvDefaultBtn.setText("回到首页");
        mTvDefaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyPageController.goHomeActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_title_leftBtn:
                // popBackStackImmediate returns false when there is nothing to pop; only then is
                // the activity finished.
                if (!mFragmentManager.popBackStackImmediate()) {
                    finish();
                }
                break;
        }
    }
}
