/*
 * Packs a list of paths into a new zip file named by the current time in milliseconds. Each entry
 * is named by its file's base name. Callbacks run on the calling thread: onStart first, then
 * onProgress whenever the whole percent changes, then either onComplete or onFailed. setCancelled,
 * called from another thread, stops a running zip at its next buffer.
 */
package com.leaf.fasttransfer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip in the app's own files folder.
 */
public class ZipUtils {
    /**
     * volatile, so a flag set on another thread is seen by the copy loop.
     */
    private static volatile boolean cancelled = false;

    public static void setCancelled(boolean cancelled) {
        ZipUtils.cancelled = cancelled;
    }

    /**
     * Reports progress as the percent of totalSize written so far. A cancelled or failed zip ends in
     * onFailed with the partial file.
     */
    public static void zip(Context context, List<String> paths, long totalSize, ZipCallback callback) {
        // Cleared first, so a cancel left over from an earlier zip doesn't stop this one.
        cancelled = false;
        File zipFile = new File(context.getFilesDir(), "files_" + System.currentTimeMillis() + ".zip");
        callback.onStart();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buf = new byte[8192];
            long written = 0;
            int lastPercent = -1;
            for (String path : paths) {
                File file = new File(path);
                // Only base names are kept. Two paths with the same file name make putNextEntry
                // throw a ZipException, an IOException, so the zip fails. A missing file fails the
                // same way when it is opened.
                zos.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream is = new FileInputStream(file)) {
                    int length;
                    while ((length = is.read(buf)) > 0) {
                        // Checked after each read, so a cancel takes effect within one 8 KB
                        // buffer. It then takes the same onFailed path as an I/O error.
                        if (cancelled) {
                            throw new IOException("zip cancelled");
                        }
                        zos.write(buf, 0, length);
                        written += length;
                        // Example: with totalSize 1000 and 250 bytes written, the percent is 25. A
                        // totalSize below the real size can report more than 100, and a totalSize
                        // of 0 or less always reports 100.
                        int percent = totalSize > 0 ? (int) (written * 100 / totalSize) : 100;
                        // Only changes are reported, so a correct totalSize gives at most about
                        // 101 calls however many buffers are written.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            callback.onProgress(file.getName(), percent);
                        }
                    }
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            // The partial file stays on disk. Deleting it is up to the callback.
            callback.onFailed(zipFile);
            return;
        }
        callback.onComplete(zipFile);
    }

    public interface ZipCallback {
        void onStart();

        void onProgress(String fileName, int progress);

        void onComplete(File zipFile);

        void onFailed(File zipFile);
    }
}
