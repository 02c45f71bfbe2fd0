/*
 * Lets the app show an image from a URL or clear it.
 */
package com.lorvato.xlengine.engine;

public interface ImageViewCallBack {
     void showImage(String url);
     void clearImage();
}
