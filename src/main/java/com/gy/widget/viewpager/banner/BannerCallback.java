package com.gy.widget.viewpager.banner;

import android.widget.ImageView;

/**
 * What a BannerView asks of its owner: the picture of a page, the indicator's bottom margin, and
 * what a tap on a page does.
 */
public interface BannerCallback {
    void displayImage(ImageView imageView, int pos);

    int getIndicatorBottomMargin();

    void onItemClick(ImageView imageView, int pos);
}
