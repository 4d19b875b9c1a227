/*
 * One history list. The TYPE argument chooses the sort_order group, and onCreate fills the list
 * once from HistoryDao. While the fragment lives, each FileEvent on the main thread puts the new
 * file's name at the top, but only in the received list.
 */
package com.leaf.fasttransfer.main;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.leaf.fasttransfer.db.HistoryDao;
import com.leaf.fasttransfer.service.FileEvent;
import com.leaf.fasttransfer.service.FileInfo;

import de.greenrobot.event.EventBus;

/**
 * The names of the files received from the PC (type 0) or shared by the phone (type 1), newest
 * first. The received list grows as files arrive.
 */
public class TransferFragment extends ListFragment {
    public static final String TYPE = "type";
    private ArrayAdapter<String> adapter;
    private int sortOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type and sort order are swapped. Type 0 reads sort_order 1 (received), and any other
        // type reads 0 (shared).
        sortOrder = getArguments().getInt(TYPE) == 0 ? 1 : 0;
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        // A database query on the main thread, run once per fragment creation.
        for (FileInfo item : HistoryDao.queryBySortOrder(sortOrder)) {
            adapter.add(item.fileName);
        }
        setListAdapter(adapter);
        // Paired with unregister in onDestroy, so events arrive for the fragment's whole life, not
        // only while its view exists.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(FileEvent event) {
        // The shared list ignores FileEvents, because they only report files received from the PC.
        if (sortOrder == 1) {
            // Inserting at 0 keeps the newest-first order of the query.
            adapter.insert(event.item.fileName, 0);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
