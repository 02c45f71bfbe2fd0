/*
 * A single Universal Image Loader instance is initialised in getInstance and rebuilt whenever the
 * application context differs from the one it was built with. The display overloads differ only in
 * their options. They use the configuration defaults, a placeholder the caller picks, or no
 * placeholder at all.
 */
package com.gy.utils.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.gy.utils.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The app's image loader: UIL configured on first use, with memory and disk caches and
 * bg_imageloader_default shown while loading, for an empty uri and on failure.
 */
public class ImageLoaderUtils extends ImageLoader {
    private static ImageLoaderUtils instance;
    private static Context initContext;

    /**
     * Protected so instances come from getInstance, which calls init before handing one out.
     */
    protected ImageLoaderUtils() {
    }

    public static synchronized ImageLoaderUtils getInstance(Context context) {
        // Application contexts are compared by identity; a different one destroys the old loader
        // and builds a new one.
        if (instance == null || initContext != context.getApplicationContext()) {
            if (instance != null) {
                instance.destroy();
            }
            initContext = context.getApplicationContext();
            instance = new ImageLoaderUtils();
            instance.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options(R.mipmap.bg_imageloader_default)).build());
        }
        return instance;
    }

    private static DisplayImageOptions options(int defaultRes) {
        // RGB_565 keeps 2 bytes per pixel instead of ARGB_8888's 4, so a 1000 x 1000 bitmap takes
        // about 2 MB rather than 4 MB, but without transparency.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void displayImage(String uri, ImageView imageView, int defaultRes) {
        displayImage(uri, imageView, options(defaultRes));
    }

    public void displayImage(int res, ImageView imageView) {
        displayImage("drawable://" + res, imageView);
    }

    public void displayImageWithNoneDefaultImg(String uri, ImageView imageView) {
        displayImage(uri, imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
    }

    public void loadImage(Context context, String uri, final OnImageloadListener listener) {
        // Only completion and failure are forwarded; a cancelled load reaches the listener through
        // neither method.
        loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoadSuccess(imageUri, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onImageLoadError(imageUri, failReason);
            }
        });
    }

    public void clearMemCache() {
        clearMemoryCache();
    }
}
