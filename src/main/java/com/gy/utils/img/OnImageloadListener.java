package com.gy.utils.img;

import android.graphics.Bitmap;

/**
 * Result of ImageLoaderUtils.loadImage; it may arrive off the main thread.
 */
public interface OnImageloadListener {
    void onImageLoadSuccess(String imageUri, Bitmap bitmap);

    void onImageLoadError(String imageUri, Object extra);
}
