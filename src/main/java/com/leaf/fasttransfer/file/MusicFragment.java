/*
 * The music tab: every external audio row, type 2, with no thumbnail.
 */
package com.leaf.fasttransfer.file;

import android.provider.MediaStore;

public class MusicFragment extends MediaListFragment {

    public MusicFragment() {
        super(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2, null);
    }
}
