/*
 * Lazily created singleton that shows video thumbnails in ImageViews. A bitmap already in the
 * shared BitmapCache is shown at once. Otherwise the view gets a placeholder while a cached thread
 * pool decodes the thumbnail under a per-url lock and caches it. The result is posted to the main
 * looper as a DisplayBitmapTask, which drops it if the view has since been tagged with another
 * url.
 */
package com.leaf.fasttransfer.imageloader;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance = null;
    private static final Object instanceLock = new Object();

    /**
     * Holds one ReentrantLock per url, shared by every load of that url; entries are added and
     * never removed.
     */
    private Map<String, Lock> urlLocks;
    private Handler mainHandler;
    private ExecutorService executor;
    private BitmapCache memoryCache = null;

    private ImageLoaderHelper() {
        urlLocks = new HashMap<String, Lock>();
        // totalMemory is the heap currently allocated, in bytes, and one sixteenth becomes
        // maxSize. BitmapCache counts bitmap bytes, so a 64 MiB heap keeps 4 MiB of bitmaps.
        int heapSize = (int) Runtime.getRuntime().totalMemory();
        int cacheSize = heapSize / 16;
        memoryCache = BitmapCache.getInstance(cacheSize);
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Created once, inside instanceLock, on first use.
     */
    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ImageLoaderHelper();
                }
            }
        }

        return instance;
    }


    /**
     * The view is tagged with url for the stale check in DisplayBitmapTask, so an earlier load for
     * another url can't overwrite it. On a cache hit the bitmap is set at once and the callback told.
     * Otherwise the view shows resId until the load ends.
     */
    public void displayImage(final ImageView imageView, final String url, int resId, ImageLoadCallback callback) {
        Log.d("LoaderHelper", "displayImage url:" + url);
        imageView.setTag(url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onBitmapLoaded(bitmap);
            }
        } else {
            imageView.setImageResource(resId);
            Log.d("LoaderHelper", "direct setImageBitmap hashCode:" + imageView.hashCode() + "  id: " + imageView.getId());
            // Loads of the same url get the same lock, so their decodes run one after another.
            Lock lock = urlLocks.get(url);
            if (lock == null) {
                lock = new ReentrantLock();
                urlLocks.put(url, lock);
            }
            loadBitmap(lock, imageView, url, callback);
        }
    }

    public void loadBitmap(final Lock lock, final ImageView imageView, final String url, final ImageLoadCallback callback) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                try {
                    // The cache is checked again under the lock: when two views ask for the same
                    // video, the second task waits, finds the bitmap the first one cached, and
                    // skips the decode.
                    Bitmap bitmap = memoryCache.get(url);
                    if (bitmap == null) {
                        // ThumbnailUtils.createVideoThumbnail returns null when no frame can be
                        // taken, and a null result is not cached.
                        bitmap = decodeVideoThumbnail(url);
                        if (bitmap != null) {
                            memoryCache.put(url, bitmap);
                        }
                    }
                    // Posted even when null, so the callback still hears of the failure.
                    postBitmap(imageView, bitmap, callback, url);
                }finally {
                    lock.unlock();
                }
            }
        });
    }

    private void postBitmap(ImageView imageView, Bitmap bitmap, ImageLoadCallback callback, String url){
        DisplayBitmapTask displayTask = new DisplayBitmapTask(imageView, bitmap, callback,
                url);
        if (mainHandler == null) {
            // Looper.getMainLooper() makes the display task run on the main thread, although
            // postBitmap is called from a pool thread.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(displayTask);
    }

    private Bitmap decodeVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }
}
