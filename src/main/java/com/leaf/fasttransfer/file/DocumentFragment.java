/*
 * The document tab of the file picker. MediaListFragment queries the external files table for the
 * eight MIME types listed below. getFileType then marks each picked row 4 or 3 by its path.
 */
package com.leaf.fasttransfer.file;

import android.provider.MediaStore;

import java.util.Locale;

/**
 * PDFs and text and office documents from MediaStore's files table.
 */
public class DocumentFragment extends MediaListFragment {

    public DocumentFragment() {
        // Eight placeholders, matched in order to the eight MIME arguments. Adding a type needs
        // one more "?".
        super(MediaStore.Files.getContentUri("external"), 3,
                MediaStore.Files.FileColumns.MIME_TYPE + " IN (?, ?, ?, ?, ?, ?, ?, ?)",
                "application/pdf", "text/plain", "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }

    /**
     * A pdf is type 4, as FileReceiver numbers it; other documents are 3.
     */
    @Override
    protected int getFileType(String path) {
        // The English locale makes ".PDF" match too and keeps the result the same in every device
        // language. A null path gives 3.
        return path != null && path.toLowerCase(Locale.ENGLISH).endsWith(".pdf") ? 4 : 3;
    }
}
