/*
 * Runs on the main thread to put a loaded bitmap into an ImageView, and reports the outcome
 * through an optional callback. The bitmap is shown only if the view's tag still equals the url it
 * was loaded for. Otherwise, or when the bitmap is null, the callback gets onLoadFailed with a
 * reason.
 */
package com.leaf.fasttransfer.imageloader;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

public class DisplayBitmapTask implements Runnable{

    private Bitmap bitmap;
    private ImageView imageView;
    private ImageLoadCallback callback;
    private String url;

    public DisplayBitmapTask(ImageView imageView, Bitmap bitmap, ImageLoadCallback callback, String url){
        this.imageView=imageView;
        this.bitmap=bitmap;
        this.callback=callback;
        this.url=url;
    }

    @Override
    public void run() {
        if (bitmap != null && imageView != null) {
            // A changed tag means the view was reused for another url after this load started, so
            // this bitmap must not overwrite it.
            if(!isViewStale(imageView, url)){
                Log.d("LoaderHelper", "DisplayBitmapTask url = " + url);
                imageView.setImageBitmap(bitmap);
                if(callback != null){
                    callback.onBitmapLoaded(bitmap);
                }
            }else{
                if(callback != null){
                    callback.onLoadFailed("imageview reused.");
                }
            }
        } else {
            if(callback != null){
                // A null bitmap reaches here when the thumbnail decode gave nothing.
                callback.onLoadFailed("bitmap is null.");
            }
        }
    }

    private boolean isViewStale(ImageView imageView, String url) {
        return imageView == null || !imageView.getTag().equals(url);
    }
}
