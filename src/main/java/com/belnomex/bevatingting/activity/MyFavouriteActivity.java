/*
 * Shows the user's favourites. It places a MyFavouriteFragment, built around a new
 * MyPageController, into the recent-content container. It also fills the empty-state view with
 * favourites text and a button that returns to the home page.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.fragment.MyFavouriteFragment;

/**
 * 我的收藏
 */
public class MyFavouriteActivity extends RecentPlayActivity {

    private MyPageController mMyPageController;

    /**
     * 设置页面入口
     *
     * @param context
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MyFavouriteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initWidget() {
        mTvTitle.setText("我的收藏");
        mMyPageController = new MyPageController(this);
        // The controller created just above is handed to the fragment, so the fragment and the
        // empty-state button act through the same instance.
        MyFavouriteFragment myFavouriteFragment = MyFavouriteFragment.newInstance(mMyPageController);
        mFragmentManager.beginTransaction().replace(R.id.flyt_recent_content, myFavouriteFragment).commit();

        mIvDefaultIcon.setImageResource(R.mipmap.ic_default_recent);
        mTvDefaultTip.setText("你还没有收藏过任何内容，\n快去找喜欢的歌单吧！");
        mTvDefaultBtn.setText("回到首页");
        mTvDefaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyPageController.goHomeActivity();
            }
        });
    }

    /**
     * Empty override: this screen applies no widget size adjustment, and the superclass version is
     * not called.
     */
    @Override
    protected void adjustWidgetSize() {
    }
}
