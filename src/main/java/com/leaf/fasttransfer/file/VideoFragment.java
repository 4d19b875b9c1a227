/*
 * The video tab: every external video row, type 1. Each row's icon is drawn by ImageLoaderHelper
 * from the file path.
 */
package com.leaf.fasttransfer.file;

import android.provider.MediaStore;
import android.widget.ImageView;

import com.leaf.fasttransfer.imageloader.ImageLoaderHelper;

public class VideoFragment extends MediaListFragment {

    public VideoFragment() {
        super(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, null);
    }

    @Override
    protected void showThumb(ImageView icon, String path) {
        ImageLoaderHelper.getInstance().displayImage(icon, path, 0, null);
    }
}
