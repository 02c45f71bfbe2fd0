/*
 * Settings screen that reads its switches from the application's preferences and writes them back
 * on tap. showSwitches redraws every switch and the cache size from the stored values. It runs in
 * onResume and after the push, mobile-data and clear-cache taps, while the timer row updates its
 * own views. The seek bar drives the sleep timer: each step is 15 minutes, and setTimer stores
 * whether a timer is on and starts the player's countdown.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.view.TimerSeekBar;
import com.belnomex.bevatingting.view.TipToast;
import com.gy.utils.timer.SecCounter;

import org.apache.commons.io.FileUtils;

/**
 * Settings: the sleep timer (AudioPlayer counts it down under this class's name), push on/off
 * ("enable_push"), playing over mobile data ("use_mobile_net"), clearing the cache, about and
 * feedback.
 */
public class SettingsActivity extends FragmentActivity implements View.OnClickListener {
    private View mVEnableTimer, mVTimerSeeker, mVEnablePush, mVUseMobileNet;
    private TimerSeekBar mSeeker;
    private TextView mTvTimerTime, mTvClearCache;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.settings);
        mVEnableTimer = findViewById(R.id.v_enable_timer);
        mVTimerSeeker = findViewById(R.id.rlyt_timer_seeker);
        mSeeker = (TimerSeekBar) findViewById(R.id.seeker_timer_seeker);
        mTvTimerTime = (TextView) findViewById(R.id.tv_timer_time);
        mVEnablePush = findViewById(R.id.v_enable_push);
        mVUseMobileNet = findViewById(R.id.v_use_mobile_net);
        mTvClearCache = (TextView) findViewById(R.id.tv_clear_cache);
        int[] clickable = {R.id.rlyt_back, R.id.rlyt_timer, R.id.rlyt_enable_push, R.id.rlyt_use_mobile_net,
                R.id.rlyt_clear_cache, R.id.rlyt_about_beva, R.id.rlyt_feedback};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // Seek bar index to minutes: index 2 gives setTimer(30), which starts a 1800-second timer,
        // and index 0 gives 0, which stops it.
        mSeeker.setOnChangedListener(new TimerSeekBar.OnChangedListener() {
            @Override
            public void OnChanged(TimerSeekBar seekBar, int index) {
                setTimer(15 * index);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSwitches();
    }

    private boolean getPref(String key, boolean def) {
        return BTApplication.getPreferenceUtils().getBoolean(key, def);
    }

    /**
     * The selected state and the background are set together, so the state and the drawn toggle
     * match.
     */
    private void showSwitch(View v, boolean on) {
        v.setSelected(on);
        v.setBackgroundResource(on ? R.drawable.img_settings_toggle_btn_checked : R.drawable.img_settings_toggle_btn_unchecked);
    }

    private void showSwitches() {
        boolean timer = getPref("enable_timer", false);
        showSwitch(mVEnableTimer, timer);
        mVTimerSeeker.setVisibility(timer ? View.VISIBLE : View.GONE);
        // With the timer off, its time label is cleared; with it on, the label keeps what setTimer
        // wrote.
        if (!timer) {
            mTvTimerTime.setText("");
        }
        showSwitch(mVEnablePush, getPref("enable_push", true));
        showSwitch(mVUseMobileNet, getPref("use_mobile_net", false));
        // Cache size in bytes divided by 1048576 gives megabytes with one decimal; for example,
        // 3,145,728 bytes shows 3.0M.
        mTvClearCache.setText(String.format("%.1fM", FileUtils.sizeOfDirectory(getCacheDir()) / 1048576f));
    }

    /** minutes 0 stops the timer. */
    private void setTimer(int minutes) {
        // Drops the countdown listener registered under this class's name, so any running timer
        // ends before a new one starts or the timer is turned off.
        SecCounter.getInstance().removeOnTimeListener(SettingsActivity.class.getSimpleName());
        BTApplication.getPreferenceUtils().saveBoolean("enable_timer", minutes > 0);
        if (minutes > 0) {
            // startTimer takes seconds, so the minutes are multiplied by 60.
            BTApplication.getAudioPlayer().startTimer(minutes * 60);
            mTvTimerTime.setText(minutes + "分钟");
        } else {
            mTvTimerTime.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_back:
                finish();
                return;
            case R.id.rlyt_timer:
                // Here the seek bar's visibility stands for the switch state. Closing the bar
                // stops the timer, and opening it resets the bar to the first step. This case
                // returns before showSwitches, which would hide the bar again while enable_timer
                // is still false.
                if (mVTimerSeeker.getVisibility() == View.VISIBLE) {
                    setTimer(0);
                    mVTimerSeeker.setVisibility(View.GONE);
                    showSwitch(mVEnableTimer, false);
                } else {
                    mVTimerSeeker.setVisibility(View.VISIBLE);
                    mSeeker.moveTo(0);
                    showSwitch(mVEnableTimer, true);
                }
                return;
            case R.id.rlyt_enable_push:
                // Flips the stored push flag, which defaults to on, and registers or unregisters
                // push to match.
                boolean push = !getPref("enable_push", true);
                BTApplication.getPreferenceUtils().saveBoolean("enable_push", push);
                if (push) {
                    BTApplication.registerUmengPush();
                } else {
                    BTApplication.unRegisterUmengPush();
                }
                break;
            case R.id.rlyt_use_mobile_net:
                BTApplication.getPreferenceUtils().saveBoolean("use_mobile_net", !getPref("use_mobile_net", false));
                break;
            case R.id.rlyt_clear_cache:
                // deleteQuietly removes the cache directory and ignores errors, and mkdirs
                // recreates it empty. The break then leads to showSwitches, which shows the new
                // size.
                FileUtils.deleteQuietly(getCacheDir());
                getCacheDir().mkdirs();
                TipToast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlyt_about_beva:
                AboutBevaTTActivity.startSelf(this);
                return;
            case R.id.rlyt_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return;
        }
        showSwitches();
    }
}
