/*
 * The shared base of the picker tabs. A subclass passes a MediaStore uri, a fileType and an
 * optional selection. onViewCreated queries three columns and binds them through a CursorAdapter,
 * with showThumb as the per-row icon hook. Each tap builds a FileInfo from the tapped row and
 * posts it with the row's new checked state. onDestroyView then releases the cursor.
 */
package com.leaf.fasttransfer.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.leaf.fasttransfer.service.FileInfo;
import com.leaf.fasttransfer.service.HistoryState;
import com.leaf.filetransfer.R;

import de.greenrobot.event.EventBus;

/**
 * One tab of the file picker: the rows of a MediaStore table. Tapping a row toggles it and posts a
 * HistoryState whose index is the row's MediaStore id.
 */
public class MediaListFragment extends ListFragment {
    /**
     * The column order is fixed: 0 is _id, 1 the file path, 2 the display name. bindView and
     * onListItemClick read by these positions.
     */
    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
    private final Uri uri;
    private final int fileType;
    private final String selection;
    private final String[] selectionArgs;

    /**
     * Tabs that pass only null as the selection get an empty selectionArgs array and list every
     * row of the uri.
     */
    protected MediaListFragment(Uri uri, int fileType, String selection, String... selectionArgs) {
        this.uri = uri;
        this.fileType = fileType;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Multiple choice makes the ListView keep a checked state per row, which onListItemClick
        // reports.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // This query runs on the main thread. A null sort order leaves the row order to the
        // provider.
        Cursor cursor = getActivity().getContentResolver().query(uri, PROJECTION, selection, selectionArgs, null);
        // Flags 0 means no auto-requery. The adapter owns the cursor until onDestroyView.
        setListAdapter(new CursorAdapter(getActivity(), cursor, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ((TextView) view.findViewById(R.id.file_name)).setText(cursor.getString(2));
                // Column 1 is the path that subclasses load thumbnails from.
                showThumb((ImageView) view.findViewById(R.id.file_icon), cursor.getString(1));
            }
        });
    }

    /**
     * Rows show no thumbnail unless a tab gives one.
     */
    protected void showThumb(ImageView icon, String path) {
    }

    /**
     * By default every row of a tab gets the constructor's type. DocumentFragment overrides this
     * per path.
     */
    protected int getFileType(String path) {
        return fileType;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // With a CursorAdapter, getItemAtPosition returns the adapter's cursor moved to this row,
        // so it is read right away.
        Cursor cursor = (Cursor) listView.getItemAtPosition(position);
        HistoryState state = new HistoryState();
        // The ListView toggles the check before this callback. So true means the row was just
        // selected and false that it was just cleared.
        state.selected = listView.isItemChecked(position);
        state.item = new FileInfo();
        state.item.fileName = cursor.getString(2);
        state.item.filePath = cursor.getString(1);
        state.item.fileType = getFileType(state.item.filePath);
        // For a CursorAdapter the row id is the _id column, narrowed here to int.
        state.index = (int) id;
        EventBus.getDefault().post(state);
    }

    @Override
    public void onDestroyView() {
        ((CursorAdapter) getListAdapter()).changeCursor(null);
        super.onDestroyView();
    }
}
