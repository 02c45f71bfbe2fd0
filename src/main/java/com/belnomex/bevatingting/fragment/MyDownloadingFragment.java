/*
 * Lists unfinished download jobs and lets the user pause or resume them one by one or all at once
 * through the application's download manager. initData binds the player service, loads the jobs
 * from MyPageController into the adapter, and sets the left label from whether the manager has a
 * running job. The left label doubles as the toggle state: its text decides whether the next tap
 * starts or pauses all jobs. Row taps index the same downloading list that the adapter was given.
 */
package com.belnomex.bevatingting.fragment;

import android.view.View;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.DownloadingBatchActivity;
import com.belnomex.bevatingting.adapter.DownloadingSongListAdapter;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.controller.MyPageController;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;

import java.util.List;

/**
 * 我的下载（下载中）
 */
public class MyDownloadingFragment extends RecentPlayFragment {

    protected DownloadingSongListAdapter mDownloadingAdapter;
    protected List<DownloadJob> downloading;

    public static MyDownloadingFragment newInstance(MyPageController controller) {
        MyDownloadingFragment fragment = new MyDownloadingFragment();
        fragment.setMyPageController(controller);
        return fragment;
    }

    @Override
    protected void initViews() {
        mAdapter = new DownloadingSongListAdapter();
        mDownloadingAdapter = new DownloadingSongListAdapter();
        // The list shows mAdapter, which initData fills with the job list.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        mVMenuBar.setVisibility(View.VISIBLE);
        mVRightBtn.setOnClickListener(this);
        mVLeftBtn.setOnClickListener(this);

        mIvRightIcon.setImageResource(R.mipmap.ic_recent_batch);
        mIvLeftIcon.setVisibility(View.GONE);
        mTvRightText.setText("批量管理");


    }

    @Override
    public void initData() {
        checkPageController();
        mMyPageController.bindPlayerService(true);

        downloading = mMyPageController.getUnCompleteDownloadJobs();
        ((DownloadingSongListAdapter) mAdapter).setData(downloading);

        // With no running job the button offers "全部开始" (start all); otherwise it offers "全部暂停"
        // (pause all).
        if (BTApplication.getDownloadManager().getRunningJob() == null) {
            mTvLeftText.setText("全部开始");
        } else {
            mTvLeftText.setText("全部暂停");
        }

    }

    @Override
    protected void onItemClicked(int position, View v) {

        DownloadJob job = downloading.get(position);
        // Statuses 0 and 1 are treated as active, so the tap pauses the job and shows "0kb/s" in
        // that row at once. Any other status resumes the job.
        if (job.getStatus() == 0 || job.getStatus() == 1) {
            TextView tvDownloadSpeed = (TextView) v.findViewById(R.id.tv_item_speed);
            tvDownloadSpeed.setText("0kb/s");
            BTApplication.getDownloadManager().pauseOneInQueued(job);
        } else {
            BTApplication.getDownloadManager().startOneInQueued(job);
        }
        mAdapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {
        checkPageController();

        switch (v.getId()) {
            // 全部开始/全部暂停
            case R.id.llyt_songlsit_leftBtn:
                // The label is compared as the state. After all jobs are started or paused, the
                // label flips to the opposite action, for example from start-all to pause-all.
                if ("全部开始".equals(mTvLeftText.getText())) {
                    for (DownloadJob job : downloading) {
                        BTApplication.getDownloadManager().startOneInQueued(job);
                    }
                    mTvLeftText.setText("全部暂停");
                } else {
                    for (DownloadJob job : downloading) {
                        BTApplication.getDownloadManager().pauseOneInQueued(job);
                    }
                    mTvLeftText.setText("全部开始");
                }
                mAdapter.notifyDataSetChanged();
                break;
            // 批量管理
            case R.id.llyt_songlsit_rightBtn:
                DownloadingBatchActivity.startSelf(getActivity());
                break;
        }
    }

}
