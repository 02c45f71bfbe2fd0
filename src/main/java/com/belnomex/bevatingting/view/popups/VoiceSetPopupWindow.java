/*
 * Volume panel tied to the music stream: the seek bar's range is the stream's maximum volume, and
 * every progress change is written straight to the stream. The two icons move the bar to its ends,
 * which reaches the stream through the same progress callback. A tap on the backdrop goes to the
 * listener's onClose.
 */
package com.belnomex.bevatingting.view.popups;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.belnomex.bevatingting.R;

/**
 * Volume of the music stream: a slider between the mute and the loudest icon; tapping either icon
 * jumps to that end. Tapping outside the panel reports a close.
 */
public class VoiceSetPopupWindow extends BasePopupWindow implements IPopupView, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private View mVRoot, mVContainer, mIvVoice0, mIvVoice100;
    private SeekBar mSbVoice;
    private AudioManager mAudioManager;
    /**
     * May be null; then backdrop taps do nothing and the panel stays open.
     */
    private final OnVoiceSetClickListener mListener;

    public interface OnVoiceSetClickListener {
        void onClose(PopupWindow window);
    }

    public VoiceSetPopupWindow(Context context, OnVoiceSetClickListener listener) {
        super(context);
        mListener = listener;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // One seek bar step is one volume step. With a maximum of 15 and a current volume of 7,
        // the bar starts at 7 of 15.
        mSbVoice.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSbVoice.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Attached after the first setProgress, so that starting value is not written back to the
        // stream.
        mSbVoice.setOnSeekBarChangeListener(this);
        mVRoot.setOnClickListener(this);
        mIvVoice0.setOnClickListener(this);
        mIvVoice100.setOnClickListener(this);
    }

    @Override
    protected IPopupView initPopupView(PopupWindow window) {
        mVRoot = LayoutInflater.from(mContext.get()).inflate(R.layout.popup_voice_set_window, null);
        mVContainer = mVRoot.findViewById(R.id.rlyt_container);
        mIvVoice0 = mVRoot.findViewById(R.id.iv_voice0);
        mIvVoice100 = mVRoot.findViewById(R.id.iv_voice100);
        mSbVoice = (SeekBar) mVRoot.findViewById(R.id.sb_voice_set);
        // Clickable, so taps on the panel stop there and do not reach mVRoot's close handling.
        mVContainer.setClickable(true);
        setContentView(mVRoot);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == mIvVoice0) {
            // Only sets progress; onProgressChanged then sets the stream to 0 if the bar was not
            // already there.
            mSbVoice.setProgress(0);
        } else if (v == mIvVoice100) {
            mSbVoice.setProgress(mSbVoice.getMax());
        } else if (mListener != null) {
            mListener.onClose(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for the icon jumps alike; flags 0 asks for no system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public Animation getInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation getOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public void startInAnimation(Animation animation) {
        // The part that slides here is mVContainer, not a content panel field.
        mVContainer.startAnimation(animation);
    }

    @Override
    public void startOutAnimation(Animation animation) {
        mVContainer.startAnimation(animation);
    }
}
