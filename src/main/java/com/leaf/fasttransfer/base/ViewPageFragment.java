/*
 * Hosts four tabs (images, music, videos, documents) and collects the files the user selects in
 * them, then hands them off for sending. Selection changes arrive as HistoryState events on the
 * main thread. They update selectedItems and selectedCount and show or hide the send bar. The send
 * button stores each file in HistoryDao, adding thumbnails for types 0 and 1. The zip button
 * gathers existing regular files, zips them behind a ZipProgressDialog and stores the archive
 * instead. Worker threads report back through handler messages 1 to 4, which onMessage handles.
 * Sending is blocked with a dialog unless ServerManager.isImageAllowed() is true.
 */
package com.leaf.fasttransfer.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.leaf.fasttransfer.file.DocumentFragment;
import com.leaf.fasttransfer.file.MusicFragment;
import com.leaf.fasttransfer.file.VideoFragment;
import com.leaf.fasttransfer.image.ImageFragment;
import com.leaf.fasttransfer.db.HistoryDao;
import com.leaf.fasttransfer.server.ServerManager;
import com.leaf.fasttransfer.server.ThumbnailHelper;
import com.leaf.fasttransfer.service.FileInfo;
import com.leaf.fasttransfer.service.HistoryState;
import com.leaf.fasttransfer.thread.TaskExecutor;
import com.leaf.fasttransfer.utils.Analytics;
import com.leaf.fasttransfer.utils.FileUtils;
import com.leaf.fasttransfer.utils.Navigator;
import com.leaf.fasttransfer.utils.ZipUtils;
import com.leaf.fasttransfer.widget.MyPagerSlidingTabStrip;
import com.leaf.fasttransfer.widget.dialog.DialogHelper;
import com.leaf.fasttransfer.widget.dialog.ZipProgressDialog;
import com.leaf.filetransfer.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ViewPageFragment extends BaseFragment {
    protected ViewPager viewPager;
    protected MyPagerSlidingTabStrip tabStrip;
    protected TabPagerAdapter pagerAdapter;
    private LinearLayout sendLayout;
    private Button sendButton;
    private Button sendZipButton;
    /**
     * Keyed by the index carried in each HistoryState. prepareItems copies the values on a
     * TaskExecutor thread while selection events change the map on the main thread. onDestroyView
     * sets it to null, and setupViews makes a new one.
     */
    private ConcurrentHashMap<Integer, FileInfo> selectedItems = new ConcurrentHashMap<>();
    /**
     * Changed by one per select or deselect event rather than read from the map size, so two
     * select events for one index add 2 here while the map keeps one entry.
     */
    private int selectedCount = 0;
    /**
     * Created in zipFiles and dismissed when message 4 arrives.
     */
    private ZipProgressDialog zipDialog;
    /**
     * Sum in bytes of the files gathered for zipping, for example 3000 + 5000 = 8000. prepareItems
     * writes it on a worker thread before sending message 2, and onMessage reads it for zipFiles.
     */
    long zipTotalSize;

    public ViewPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_viewpage, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabStrip = (MyPagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // setupViews uses viewPager and tabStrip, so they must be found first.
        setupViews(rootView);
        return rootView;
    }

    /**
     * Every build binds the send buttons and the tab strip and registers with EventBus, and a new
     * selection replaces the one onDestroyView dropped. Only the first build adds the tabs; a later
     * one attaches the populated adapter to the new ViewPager.
     */
    protected void setupViews(View rootView) {
        sendLayout = (LinearLayout) rootView.findViewById(R.id.send_layout);
        sendButton = (Button) rootView.findViewById(R.id.send);
        sendZipButton = (Button) rootView.findViewById(R.id.send_zip);
        sendZipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 zips the selection into one archive.
                sendSelected(1);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 stores the selected files one by one.
                sendSelected(0);
            }
        });
        if (selectedItems == null) {
            selectedItems = new ConcurrentHashMap<>();
            selectedCount = 0;
        }
        // An adapter that already has pages survives view recreation and is put on the new
        // ViewPager rather than being rebuilt.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        } else {
            addTabs();
        }
        tabStrip.setViewPager(viewPager);
        // EventBus delivers HistoryState to onEventMainThread only while the fragment is
        // registered.
        EventBus.getDefault().register(this);
    }

    private void sendSelected(int type) {
        Analytics.onEvent("send_file");
        if (ServerManager.isImageAllowed()) {
            prepareItems(type);
        } else {
            // The server url is wrapped in font markup for colour and passed as the format
            // argument of R.string.build_connection.
            String descriptionString = getString(R.string.build_connection,
                    "<font color=#199ff4>" + ServerManager.getServerUrl() + "</font>");
            DialogHelper.showMessageDialog(getActivity(), getString(R.string.disconnection),
                    descriptionString, null);
        }
    }

    public void setPagerAdapter(TabPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        viewPager.setAdapter(this.pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void addTabs() {
        final TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this);
        // The adapter is attached before any page is added; each addPage calls
        // notifyDataSetChanged, so the pager picks up every new tab.
        setPagerAdapter(tabPagerAdapter);
        // Every tab here is full width, overriding the resource default in TabPagerAdapter.
        tabPagerAdapter.setHalfWidthFirstPage(false);
        tabStrip.setShouldExpand(true);

        String photoTitle = getString(R.string.home_image);
        Bundle imageArgs = new Bundle();
        // The same string serves as the tab title and as the page description.
        tabPagerAdapter.addPage(photoTitle == null ? getString(R.string.home_image): photoTitle,
                ImageFragment.class.getName(), imageArgs, getString(R.string.home_image));

        String musicTitle = getString(R.string.home_music);
        Bundle musicArgs = new Bundle();
        tabPagerAdapter.addPage(musicTitle == null ? getString(R.string.home_music): musicTitle,
                MusicFragment.class.getName(), musicArgs, getString(R.string.home_music));

        String videoTitle = getString(R.string.home_video);
        Bundle videoArgs = new Bundle();
        tabPagerAdapter.addPage(videoTitle == null ? getString(R.string.home_video): videoTitle,
                VideoFragment.class.getName(), videoArgs, getString(R.string.home_video));

        String documentTitle = getString(R.string.home_document);
        Bundle documentArgs = new Bundle();
        tabPagerAdapter.addPage(documentTitle == null ? getString(R.string.home_document): documentTitle,
                DocumentFragment.class.getName(), documentArgs, getString(R.string.home_document));
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread, so the
     * send views can be changed here. historyItem.index is the key that pairs a deselect with its
     * earlier select.
     */
    public void onEventMainThread(HistoryState historyItem) {
        Log.d("FileActivity", "onEventMainThread " + historyItem.selected);
        if (historyItem != null && historyItem.item != null) {
            Log.d("FileActivity", "onEventMainThread filePath = " + historyItem.item.filePath);
            if (historyItem.selected) {
                ++this.selectedCount;
                this.selectedItems.put(historyItem.index, historyItem.item);
            } else {
                --this.selectedCount;
                this.selectedItems.remove(historyItem.index);
            }

            // For example, selecting two files and then deselecting one leaves a count of 1, so
            // the bar stays visible and the button text is formatted with "1".
            if (this.selectedCount <= 0) {
                this.sendLayout.setVisibility(View.GONE);
            } else {
                if (this.sendLayout.getVisibility() != View.VISIBLE) {
                    this.sendLayout.setVisibility(View.VISIBLE);
                }
                this.sendButton.setText(this.getString(R.string.send_num_files, String.valueOf(this.selectedCount)));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in setupViews. selectedItems becomes null below, which is
        // why onMessage and prepareItems check it for null.
        EventBus.getDefault().unregister(this);
        if (this.selectedItems != null) {
            this.selectedItems.clear();
            this.selectedItems = null;
        }
    }

    /**
     * Runs on TaskExecutor over a snapshot of selectedItems, so later selection changes do not
     * affect this run. It reports through handler: message 2 carries the paths to zip, message 1
     * follows storing. Nothing happens if the activity or the view is gone.
     */
    public void prepareItems(final int type) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // Reads the field once, so the null check and the copy below use the same map even
                // if onDestroyView sets the field to null in between.
                ConcurrentHashMap<Integer, FileInfo> items = selectedItems;
                if (ViewPageFragment.this.getActivity() != null && items != null) {
                    List<FileInfo> snapshot = new ArrayList<>(items.values());
                    List<String> zipPaths = new ArrayList<>();
                    //Type zip
                    if (type == 1) {
                        // Reset before summing because the field is kept from any earlier zip run.
                        zipTotalSize = 0;
                        Iterator<FileInfo> iterator = snapshot.iterator();

                        // These nested loops end only through a return, once the iterator is
                        // exhausted.
                        while (true) {
                            while (true) {
                                FileInfo item;
                                String filePath;
                                do {
                                    if (!iterator.hasNext()) {
                                        // When no selected path is an existing regular file, no
                                        // message is sent and no dialog appears.
                                        if (zipPaths.size() > 0) {
                                            Message message = handler.obtainMessage(2);
                                            message.obj = zipPaths;
                                            handler.sendMessage(message);
                                        }

                                        return;
                                    }

                                    item = iterator.next();
                                    filePath = item.filePath;
                                } while(item == null);

                                if (!TextUtils.isEmpty(filePath)) {
                                    //Only zip file
                                    File file = new File(item.filePath);
                                    // Directories and missing paths are left out of both the
                                    // archive list and the size total.
                                    if(file != null && file.exists() && file.isFile()) {
                                        zipPaths.add(item.filePath);
                                        zipTotalSize += file.length();
                                    }
                                }
                            }
                        }
                    } else {
                        Iterator<FileInfo> iterator = snapshot.iterator();
                        while (true) {
                            while (true) {
                                FileInfo item;
                                String filePath;
                                do {
                                    if (!iterator.hasNext()) {
                                        // Message 1 is sent once the iteration ends, however many
                                        // items were stored.
                                        handler.sendEmptyMessage(1);
                                        return;
                                    }
                                    item = iterator.next();
                                    filePath = item.filePath;
                                } while(item == null);

                                if (!TextUtils.isEmpty(filePath)) {
                                    //Thumbnails only for file types 0 and 1
                                    if (item.fileType == 0 || item.fileType == 1) {
                                        File file = new File(item.filePath);
                                        if (file != null && file.exists() && file.isFile()) {
                                            item.thumbPath = ThumbnailHelper.createThumbnail(file, item.fileType);
                                            // sortOrder is set to 0 only for items that got a
                                            // thumbnail here.
                                            item.sortOrder = 0;
                                            Log.d("FileActivity", "thumb: " + item.thumbPath);
                                        }
                                    }

                                    // Each item with a non-empty path is stored, even when its
                                    // file is missing or no thumbnail was made.
                                    HistoryDao.insertItem(item);
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    public Fragment getCurrentFragment() {
        // instantiateItem gives the fragment the pager is showing, where getItem would build a new one.
        return viewPager != null ? (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem()) : null;
    }

    @Override
    protected void onMessage(Message msg) {
        // Messages that arrive after the activity is gone are ignored.
        if (getActivity() != null) {
            switch (msg.what) {
                case 1: //items stored for sending
                    Toast.makeText(getContext(), getString(R.string.send_suc), Toast.LENGTH_SHORT).show();
                    // On success the server is marked busy, the selection cleared,
                    // Navigator.navigate(1) called, and the hosting activity closed.
                    ServerManager.setBusy(true);
                    if (selectedItems != null) {
                        selectedItems.clear();
                    }
                    Navigator.navigate(1);
                    getActivity().finish();
                    break;
                case 2: //zip data
                    List<String> paths = (List<String>)msg.obj;
                    // zipTotalSize was written on the worker thread before this message was sent.
                    zipFiles(paths, zipTotalSize);
                    break;
                case 4: //zip failed or cancelled
                    if (zipDialog != null) {
                        zipDialog.dismiss();
                    }
                    Toast.makeText(getContext(), getString(R.string.zip_failed), Toast.LENGTH_SHORT).show();
                    break;
                // arg1 carries the progress value and obj the file name, as packed by onProgress
                // in zipFiles.
                case 3:
                    if (zipDialog != null) {
                        Log.d("FileActivity", "zipDialog progress = " + msg.arg1);
                        String filename = (String)msg.obj;
                        zipDialog.updateProgress(msg.arg1, filename);
                    }
                    break;
            }
        }

    }

    private void zipFiles(final List<String> paths, final long totalSize) {
        // The dialog title is formatted with the number of files being zipped.
        String zipTitle = getString(R.string.zip_dialog_title, paths.size());

        // The dialog's cancel action only sets ZipUtils' cancelled flag; the zip runs on its own
        // thread.
        this.zipDialog = new ZipProgressDialog(getActivity(), zipTitle, new Runnable() {
            public void run() {
                ZipUtils.setCancelled(true);
            }
        });
        this.zipDialog.show();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ZipUtils.zip(ViewPageFragment.this.getActivity(), paths, totalSize, new ZipUtils.ZipCallback() {
                    public void onProgress(final String filename, final int progress) {
                        Log.d("FileActivity", "filename: " + filename + " progress = " + progress);
                        // obtainMessage(what, arg1, arg2, obj) packs progress into arg1 and
                        // filename into obj, which matches case 3 in onMessage.
                        final Message msg = handler.obtainMessage(3, progress, 0, filename);
                        handler.sendMessage(msg);
                    }

                    public void onStart() { }

                    @Override
                    public void onComplete(File zipFile) {
                        // If zipFile is null or not a regular file, nothing is stored and no
                        // message is sent.
                        if (zipFile != null) {
                            if (zipFile.isFile()) {
                                FileInfo item = new FileInfo();
                                item.fileName = zipFile.getName();
                                item.filePath = zipFile.getAbsolutePath();
                                item.sortOrder = 0;
                                // Stored as fileType 11, which is neither of the thumbnail types 0
                                // and 1.
                                item.fileType = 11;
                                HistoryDao.insertItem(item);
                                Log.d("FileActivity", "zipitem " + item.toString());
                                if (handler != null) {
                                    // Takes the same success path as a plain send: toast, clear
                                    // the selection, navigate, finish.
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(File zipFile) {
                        // The partial archive is deleted, and message 4 closes the dialog and tells
                        // that nothing was sent.
                        FileUtils.deleteFileIfExists(zipFile);
                        handler.sendEmptyMessage(4);
                    }
                });
            }
        });
    }
}
