package com.leaf.fasttransfer.imageloader;

import android.graphics.Bitmap;

import com.b.a.b.c_2;

/**
 * Built on first request under the lock, then shared by all callers.
 */
public class ImageOptions {

    private static c_2 options = null;
    private static Object lock = new Object();

    public static c_2 getOptions(){
        if(options == null){
            synchronized (lock){
                if(options == null){
                    // RGB_565 stores 2 bytes per pixel, half of ARGB_8888, with no alpha.
                    options = new c_2.a_2()
                            .a(Bitmap.Config.RGB_565)
                            .a(true)
                            .b(true)
                            .c(true)
                            .d(false)
                            .a();
                }
            }
        }

        return options;
    }
}
