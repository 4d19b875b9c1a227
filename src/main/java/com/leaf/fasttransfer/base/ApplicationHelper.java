/*
 * Configures the Universal Image Loader singleton with fixed cache, thread and display settings,
 * either directly through the static initImageLoader or on a new background thread through
 * initImageLoaderAsync. The constructor and onCreate both write the same static context field, and
 * initImageLoaderAsync reads that field, so it must be set before the async call is made.
 */
package com.leaf.fasttransfer.base;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ApplicationHelper extends Application {
    private static Context context;

    /**
     * Writes the static field, so every instance shares whichever context was assigned last.
     */
    public ApplicationHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Each call starts a fresh thread, and initialization finishes some time after this returns,
     * so images requested right away may be queued before the loader is configured.
     */
    public void initImageLoaderAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initImageLoader(context);
            }
        }).start();
    }

    public static void initImageLoader(Context context) {
        // Default display options, then the loader configuration with memory cache limits and LIFO task order.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(0).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).resetViewBeforeLoading(true).build();

        // Disk cache is 10 * 1024 * 1024 = 10,485,760 bytes, cache files are named by MD5 of the
        // image key, and loader threads run at priority 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).memoryCache(new WeakMemoryCache()).diskCacheSize(10 * 1024 * 1024).memoryCacheSize(2 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
