/*
 * The image tab: every external image row, type 0. Universal Image Loader loads each row's
 * thumbnail from the file.
 */
package com.leaf.fasttransfer.image;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.leaf.fasttransfer.file.MediaListFragment;
import com.leaf.fasttransfer.imageloader.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ImageFragment extends MediaListFragment {

    public ImageFragment() {
        super(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, null);
    }

    @Override
    protected void showThumb(ImageView icon, String path) {
        ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), icon, ImageOptions.getOptions());
    }
}
