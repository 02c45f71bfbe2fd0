package com.belnomex.bevatingting.utils;

import android.os.Handler;
import android.os.Looper;

import com.belnomex.bevatingting.application.BTApplication;

/**
 * The side menu's sleep timer: timer holds the seconds left; once started it counts down each
 * second and pauses the player when it reaches 0. Starting it again while it runs changes nothing.
 */
public class TimerThread implements Runnable {
    public static int timer;
    private static TimerThread instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static synchronized TimerThread getInstance() {
        if (instance == null) {
            instance = new TimerThread();
        }
        return instance;
    }

    public void start() {
        if (!running && timer > 0) {
            running = true;
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public void run() {
        if (timer <= 0) {
            running = false;
            return;
        }
        timer--;
        if (timer == 0) {
            running = false;
            BTApplication.getAudioPlayer().pause();
        } else {
            handler.postDelayed(this, 1000);
        }
    }
}
