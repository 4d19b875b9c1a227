package com.leaf.fasttransfer.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap cache keyed by url.
 */
public class BitmapCache extends LruCache<String, Bitmap>{

    private static BitmapCache instance;

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * maxSize applies only on the first call; later calls return the same cache whatever the
     * argument. maxSize counts bytes, as sizeOf does.
     */
    public static BitmapCache getInstance(int maxSize ){
        if(instance == null){
            instance = new BitmapCache(maxSize);
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
