/*
 * Helpers for files on disk. generateThumb decodes a video frame or a scaled-down image and writes
 * it as a PNG. deleteFileIfExists removes a file when one is there.
 */
package com.leaf.fasttransfer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * The target long edge in pixels for image sampling. The decoded result usually stays at or
     * above this size.
     */
    private static final int THUMB_SIZE = 160;

    /**
     * Writes a small PNG of an image (type 0, decoded scaled down) or of a video frame (type 1) to
     * target. Nothing is written when the source can't be decoded.
     */
    public static void generateThumb(File source, File target, int type) {
        Bitmap bitmap;
        if (type == 1) {
            // MINI_KIND asks the platform for a small frame. It returns null when the video can't
            // be read, which the check below handles.
            bitmap = ThumbnailUtils.createVideoThumbnail(source.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            // Example: a 4000x3000 image gives 4000/160 = 25. The decoder rounds the sample size
            // down to a power of two, 16, so the result is about 250x188. Images of 160 px or less
            // get 1. An unreadable file leaves the sizes at -1, which also gives 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        }
        // Also covers an unknown format and a file that the second pass can't read.
        if (bitmap == null) {
            return;
        }
        // PNG is lossless, so the quality of 100 has no effect. An existing target is overwritten,
        // and try-with-resources closes the stream.
        try (FileOutputStream fos = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            // The error is only logged, and the caller is not told.
            Log.d("FileUtils", "thumb failed: " + e.toString());
        }
    }

    public static void deleteFileIfExists(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
