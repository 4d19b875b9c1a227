/*
 * Makes a PNG thumbnail for a received image or video in the app's "thumb" directory. It returns
 * the thumbnail's absolute path, or null when FileUtils.generateThumb leaves the file missing or
 * empty.
 */
package com.leaf.fasttransfer.server;

import android.text.TextUtils;

import com.leaf.fasttransfer.base.LeafApplication;
import com.leaf.fasttransfer.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ThumbnailHelper {
    public static String createThumbnail(File source, int type) {
        String thumbDir = LeafApplication.getAppContext().getExternalFilesDir(null) + File.separator + "thumb";
        File thumbDirFile = new File(thumbDir);
        if (thumbDirFile == null || !thumbDirFile.isDirectory()) {
            thumbDirFile.mkdirs();
        }
        String name = source.getName();
        int index = name.lastIndexOf(".");
        // Drops the last extension, so "clip.mp4" becomes "clip.png". ".hidden" keeps its full
        // name because the prefix would be empty. "clip.jpg" and "clip.mp4" map to the same
        // thumbnail file, and the later one overwrites it.
        String prefix = index < 0 ? name : name.substring(0, index);
        if (TextUtils.isEmpty(prefix)) {
            prefix = name;
        }
        String thumbFileName = prefix + ".png";
        File thumbFile = new File(thumbDirFile, thumbFileName);
        if (!thumbFile.exists() || !thumbFile.isFile()) {
            try {
                thumbFile.createNewFile();
            } catch (IOException e) {
                // the result is checked by its length below
            }
        }

        FileUtils.generateThumb(source, thumbFile, type);
        String thumbPath = null;
        if (thumbFile != null && thumbFile.exists() && thumbFile.isFile() && thumbFile.length() > 0) {
            thumbPath = thumbFile.getAbsolutePath();
        }
        return thumbPath;
    }
}
