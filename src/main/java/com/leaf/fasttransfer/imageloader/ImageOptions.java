/*
 * Builds one shared Universal Image Loader DisplayImageOptions on first use. RGB_565 takes 2 bytes
 * per pixel against 4 for ARGB_8888. Views are reset before loading, bitmaps are cached in memory
 * and on disk, and EXIF orientation is ignored.
 */
package com.leaf.fasttransfer.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {

    private static DisplayImageOptions options = null;
    private static Object lock = new Object();

    /**
     * The second null check inside the lock keeps two racing first callers from building separate
     * options.
     */
    public static DisplayImageOptions getOptions(){
        if(options == null){
            synchronized (lock){
                if(options == null){
                    options = new DisplayImageOptions.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(false)
                            .build();
                }
            }
        }

        return options;
    }
}
