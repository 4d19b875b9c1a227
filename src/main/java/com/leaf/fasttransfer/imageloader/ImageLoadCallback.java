/*
 * Receives the result of an image load: the bitmap or a failure reason.
 */
package com.leaf.fasttransfer.imageloader;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    public void onBitmapLoaded(Bitmap bitmap);
    public void onLoadFailed(String message);
}
