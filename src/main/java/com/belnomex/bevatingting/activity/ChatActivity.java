/*
 * Picks its content on every resume from BTApplication.remoteDevice. With no device it removes any
 * fragment and shows an inflated no-device view, whose connect button opens ConnectGuideActivity.
 * With a device it drops that view and keeps or replaces a ChatFragment keyed by the device's
 * address. The one-time tip waits for window focus before showing its popup, and a preference flag
 * records it as shown.
 */
package com.belnomex.bevatingting.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.fragment.ChatFragment;
import com.belnomex.bevatingting.view.popups.ChatTipPopupWindow;

/**
 * Voice chat with the bound toy: the chat when a toy is bound, else the no-device view that leads
 * to the connect guide. The first visit shows the chat tip.
 */
public class ChatActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * A key in this activity's private preferences. It is written before the popup shows, so the
     * tip counts as shown even if it is closed at once.
     */
    private static final String PREF_TIP_SHOWN = "chat_tip_shown";

    private ViewGroup mFlytContent;
    private View mVNoDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mFlytContent = (ViewGroup) findViewById(R.id.flyt_content);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.home_bottom_bar_chat);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the connect guide switches to the chat once a
        // device is bound.
        showContent(BTApplication.remoteDevice);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can fire many times; the flag limits the tip to the first focus of the
        // first visit.
        if (hasFocus && !getPreferences(MODE_PRIVATE).getBoolean(PREF_TIP_SHOWN, false)) {
            getPreferences(MODE_PRIVATE).edit().putBoolean(PREF_TIP_SHOWN, true).apply();
            new ChatTipPopupWindow(this, new ChatTipPopupWindow.OnTipContentClickListener() {
                @Override
                public void onCloseBtnClick(PopupWindow window) {
                    window.dismiss();
                }
            }).showAtLocation(mFlytContent, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        }
    }

    /** The chat for the bound toy, or the no-device view; switches when the binding changed. */
    private void showContent(BluetoothDevice toy) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.flyt_content);
        if (toy == null) {
            if (current != null) {
                // commitNow removes the fragment before the no-device view is added, so the two
                // never share the frame.
                getSupportFragmentManager().beginTransaction().remove(current).commitNow();
            }
            // Inflated once and reused while there is still no device.
            if (mVNoDevice == null) {
                mVNoDevice = LayoutInflater.from(this).inflate(R.layout.fragment_chat_no_device, mFlytContent, false);
                mVNoDevice.findViewById(R.id.tv_connect).setOnClickListener(this);
                mFlytContent.addView(mVNoDevice);
            }
            return;
        }
        if (mVNoDevice != null) {
            mFlytContent.removeView(mVNoDevice);
            mVNoDevice = null;
        }
        // The chat is kept when it already uses this address; another address or another fragment
        // type is replaced.
        if (!(current instanceof ChatFragment) || !toy.getAddress().equals(((ChatFragment) current).getToyAddress())) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flyt_content, ChatFragment.newInstance(toy.getAddress())).commitNow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_connect:
                startActivity(new Intent(this, ConnectGuideActivity.class));
                break;
            default:
                break;
        }
    }
}
