package com.belnomex.bevatingting.view.popups;

import android.view.animation.Animation;

/**
 * The content of an app popup: the animations played when it shows and when it closes.
 */
public interface IPopupView {
    Animation getInAnimation();

    Animation getOutAnimation();

    void startInAnimation(Animation animation);

    void startOutAnimation(Animation animation);
}
