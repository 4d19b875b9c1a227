/*
 * Runs the file picker end to end: openPicker registers MediaProvider as the media store, fills it
 * with five real files, taps the home screen's choose-files button and builds the FileActivity
 * that tap started. The tab and select helpers reach each tab's list through the
 * ViewPageFragment's child fragments and click rows as a tap would. sendAndWait makes a page
 * request, presses a send button and waits for the picker to finish. Results are read back from
 * HistoryDao's shared rows (sort order 0), the zip file, and the dialogs and toasts left behind,
 * while two tests call the image cache and ZipUtils directly.
 */
package com.leaf.fasttransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.leaf.fasttransfer.base.ViewPageFragment;
import com.leaf.fasttransfer.db.HistoryDao;
import com.leaf.fasttransfer.file.DocumentFragment;
import com.leaf.fasttransfer.file.FileActivity;
import com.leaf.fasttransfer.file.MusicFragment;
import com.leaf.fasttransfer.file.VideoFragment;
import com.leaf.fasttransfer.image.ImageFragment;
import com.leaf.fasttransfer.imageloader.BitmapCache;
import com.leaf.fasttransfer.imageloader.ImageLoadCallback;
import com.leaf.fasttransfer.imageloader.ImageLoaderHelper;
import com.leaf.fasttransfer.main.TransferFragment;
import com.leaf.fasttransfer.service.FileInfo;
import com.leaf.fasttransfer.utils.FileUtils;
import com.leaf.fasttransfer.utils.ZipUtils;
import com.leaf.filetransfer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The file picker, opened from the home screen over a media store of two images, a song, a video
 * and a pdf.
 */
public class FilePickerTest extends AppTest {
    /**
     * Both fields are set by openPicker, so tests that never call it leave them null.
     */
    FileActivity picker;
    MediaProvider media;

    /** The media store: one files table, as the real one keeps, with a media kind per row. */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, so every provider built by openPicker
            // starts with an empty files table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, kind TEXT)");
            return true;
        }

        void add(long id, File file, String mime, String kind) throws Exception {
            // Pngs get the image asset's bytes so a thumbnail can be decoded from them; any other
            // kind gets its own mime string as content, which keeps each file non-empty and lets
            // the zip test compare bytes.
            Files.write(file.toPath(), mime.equals("image/png") ? asset("web_image.png") : mime.getBytes());
            // _data holds the full path and _display_name the bare file name, e.g. .../one.png and
            // one.png.
            db.execSQL("INSERT INTO files VALUES (?, ?, ?, ?, ?)", new Object[]{id, file.getPath(), file.getName(), mime, kind});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // content://media/external/<kind>/media, or content://media/external/file for all rows
            String kind = uri.getPathSegments().get(1);
            return kind.equals("file") ? db.query("files", projection, selection, args, null, null, null)
                    : db.query("files", projection, "kind = ?", new String[]{kind}, null, null, null);
        }

        /**
         * Only queries are served: getType and insert give null, and delete and update report zero
         * rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    void openPicker() throws Exception {
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        File dir = activity.getExternalFilesDir(null);
        media.add(11, new File(dir, "one.png"), "image/png", "images");
        media.add(12, new File(dir, "two.png"), "image/png", "images");
        media.add(21, new File(dir, "song.mp3"), "audio/mpeg", "audio");
        media.add(31, new File(dir, "clip.mp4"), "video/mp4", "video");
        media.add(41, new File(dir, "paper.pdf"), "application/pdf", "files");
        // Polls up to 100 times at 20 ms, about two seconds, for the image loader to be
        // initialised; after that the test goes on whether or not it is.
        for (int i = 0; i < 100 && !ImageLoader.getInstance().isInited(); i++) {
            Thread.sleep(20);
        }
        activity.findViewById(R.id.choose_files).performClick();
        // The tap only starts an intent; the picker is built from that intent, and setup() takes
        // it through create, start and resume.
        picker = Robolectric.buildActivity(FileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Indexed like the tabs: tab n's page is the child fragment of exactly this class, in the
     * order images, music, video, documents.
     */
    static final Class<?>[] TABS = {ImageFragment.class, MusicFragment.class, VideoFragment.class, DocumentFragment.class};

    /** The list of tab n, after a tap on its tab. */
    ListView tab(int n) {
        ((ViewGroup) picker.findViewById(R.id.tabs)).getChildAt(n).performClick();
        // Runs the work the tap queued, so the page for tab n exists before the child fragments
        // are searched.
        idle();
        ViewPageFragment pages = (ViewPageFragment) picker.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment page : pages.getChildFragmentManager().getFragments()) {
            // Exact class match, not instanceof, so a page whose class extends another is not
            // taken for it.
            if (page.getClass() == TABS[n]) {
                return ((ListFragment) page).getListView();
            }
        }
        throw new AssertionError("no page for tab " + n);
    }

    void select(int tab, int row) {
        ListView list = tab(tab);
        // Passes no view, only the position and the adapter's id, like a tap; clicking a selected
        // row again clears it, as the first test shows.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
    }

    String sendText() {
        return ((Button) picker.findViewById(R.id.send)).getText().toString();
    }

    /**
     * The page request comes first because it connects the PC; without one, the send button shows
     * the address dialog instead (see sendWithoutPcShowsTheAddressToOpen).
     */
    void sendAndWait(int button) throws Exception {
        get("/");
        picker.findViewById(button).performClick();
        // Up to 250 rounds of 20 ms, about five seconds, each running idle() so the picker's
        // queued work can finish and close it; the assert fails if it never did.
        for (int i = 0; i < 250 && !picker.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tabsListTheirMediaAndSelectionsAreCounted() throws Exception {
        openPicker();
        // Expected rows per tab from openPicker: two images, one song, one video and one pdf.
        int[] rows = {2, 1, 1, 1};
        for (int n = 0; n < 4; n++) {
            assertEquals(rows[n], tab(n).getCount());
        }
        assertEquals(View.GONE, picker.findViewById(R.id.send_layout).getVisibility());
        // Selections add up across tabs: image row 1 plus document row 0 make Send (2), and
        // tapping the document again takes it back to Send (1); the bar stays hidden while nothing
        // is selected.
        select(0, 1);
        select(3, 0);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.send_layout).getVisibility());
        assertEquals("Send (2)", sendText());
        select(3, 0);
        assertEquals("Send (1)", sendText());
    }

    @Test
    public void sendWithoutPcShowsTheAddressToOpen() throws Exception {
        openPicker();
        select(1, 0);
        // No page request was made, so no PC is connected: the click shows a dialog with the
        // address instead of sending, and no shared row is written.
        picker.findViewById(R.id.send).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Open http://127.0.0.1:5555 in a browser"));
        assertEquals(0, HistoryDao.queryBySortOrder(0).size());
    }

    @Test
    public void sendSharesEachFileWithThePc() throws Exception {
        openPicker();
        select(0, 0);
        select(3, 0);
        sendAndWait(R.id.send);
        List<FileInfo> shared = HistoryDao.queryBySortOrder(0);
        assertEquals(2, shared.size());
        // The two shared rows may come back in either order, so each is picked by its type: 0 for
        // the image, 4 for the pdf.
        FileInfo image = shared.get(0).fileType == 0 ? shared.get(0) : shared.get(1);
        FileInfo pdf = shared.get(0).fileType == 4 ? shared.get(0) : shared.get(1);
        assertEquals("one.png", image.fileName);
        // The image gets a non-empty thumbnail file, while the pdf gets no thumbnail path at all.
        assertTrue(new File(image.thumbPath).length() > 0);
        assertEquals("paper.pdf", pdf.fileName);
        assertNull(pdf.thumbPath);
        // The next status poll reports state 1, as ServerTest's busy state does, and the home
        // screen now shows a transfer list with both files.
        assertTrue(new String(get("/ajax")).endsWith("1_result_ok"));
        idle();
        TransferFragment list = (TransferFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(2, list.getListAdapter().getCount());
    }

    @Test
    public void rebuiltPickerStillSelectsAndSendsAPhotoWithoutExtension() throws Exception {
        openPicker();
        // Added after the picker opened, with no extension but with a png mime type and png
        // content.
        media.add(13, new File(activity.getExternalFilesDir(null), "scan"), "image/png", "images");
        Fragment pages = picker.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Detaching and re-attaching the pages with commitNow, each applied at once, rebuilds
        // their lists; these must then show the new photo as image row 2 and still count the
        // selection.
        picker.getSupportFragmentManager().beginTransaction().detach(pages).commitNow();
        picker.getSupportFragmentManager().beginTransaction().attach(pages).commitNow();
        select(0, 2);
        assertEquals("Send (1)", sendText());
        sendAndWait(R.id.send);
        FileInfo scan = HistoryDao.queryBySortOrder(0).get(0);
        assertEquals("scan", scan.fileName);
        // The thumbnail is made from the content even though the name has no extension.
        assertTrue(new File(scan.thumbPath).length() > 0);
    }

    @Test
    public void videoThumbnailCacheTagsTheViewTellsTheCallerAndEvicts() {
        ImageLoaderHelper loader = ImageLoaderHelper.getInstance();
        BitmapCache cache = BitmapCache.getInstance(0);
        // At 4 bytes per pixel, 1000 × 1000 makes a 4,000,000-byte frame, so a few puts fill the
        // cache.
        Bitmap frame = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        cache.put("/clip.mp4", frame);
        final List<Bitmap> loaded = new ArrayList<Bitmap>();
        ImageView view = new ImageView(activity);
        // a load still pending for another url finds the view taken
        view.setTag("/other.mp4");
        // The frame is already cached, so the call answers at once: the view's tag becomes the new
        // url and the callback gets that very bitmap before any idle().
        loader.displayImage(view, "/clip.mp4", 0, new ImageLoadCallback() {
            public void onBitmapLoaded(Bitmap bitmap) {
                loaded.add(bitmap);
            }

            public void onLoadFailed(String message) {
            }
        });
        assertEquals("/clip.mp4", view.getTag());
        assertEquals(Arrays.asList(frame), loaded);
        // Puts the frame under new keys until i × 4,000,000 exceeds maxSize. With a
        // 16,000,000-byte maximum, that is five puts (i = 0 to 4), or 20,000,000 bytes on top of
        // /clip.mp4, more than the cache holds, so /clip.mp4 must have been evicted.
        for (int i = 0; (long) i * frame.getByteCount() <= cache.maxSize(); i++) {
            cache.put("/clip" + i + ".mp4", frame);
        }
        assertNull(cache.get("/clip.mp4"));
    }

    @Test
    public void sendZipSharesOneZipOfTheFiles() throws Exception {
        openPicker();
        // Zips image row 1 (two.png) and music row 0 (song.mp3).
        select(0, 1);
        select(1, 0);
        sendAndWait(R.id.send_zip);
        // The progress dialog is left at 100, and a single shared row of type 11 stands for the
        // zip.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        List<FileInfo> shared = HistoryDao.queryBySortOrder(0);
        assertEquals(1, shared.size());
        assertEquals(11, shared.get(0).fileType);
        List<String> names = new ArrayList<String>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(shared.get(0).filePath))) {
            // Each entry is named by the bare file name and must hold exactly that file's bytes;
            // names are sorted because entry order isn't checked.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.add(entry.getName());
                byte[] expected = Files.readAllBytes(new File(activity.getExternalFilesDir(null), entry.getName()).toPath());
                assertTrue(Arrays.equals(expected, zip.readAllBytes()));
            }
        }
        Collections.sort(names);
        assertEquals(Arrays.asList("song.mp3", "two.png"), names);
    }

    @Test
    public void failedZipClosesItsDialogAndSendsNothing() throws Exception {
        openPicker();
        select(0, 0);
        // as on a full disk, the zip can't be written: a file stands where its folder should be
        File dir = picker.getFilesDir();
        // delete() only succeeds on an empty folder; the empty file written in its place then
        // blocks any path under it.
        assertTrue(dir.delete());
        Files.write(dir.toPath(), new byte[0]);
        get("/");
        // The page request made first connects the PC, so the failure comes from the zip, not from
        // a missing PC.
        picker.findViewById(R.id.send_zip).performClick();
        Dialog dialog = null;
        // Waits up to about five seconds until a dialog has appeared and then closed, with idle()
        // running the queued work each round.
        for (int i = 0; i < 250 && (dialog == null || dialog.isShowing()); i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertFalse(dialog.isShowing());
        // Nothing is sent: a toast explains why, no shared row is written and the picker stays
        // open.
        assertEquals("The zip was not made, and nothing was sent", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HistoryDao.queryBySortOrder(0).size());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void cancelledZipLeavesNoFile() throws Exception {
        File dir = activity.getExternalFilesDir(null);
        List<String> paths = new ArrayList<String>();
        for (String name : new String[]{"a.bin", "b.bin"}) {
            // Two 20,000-byte files; the 40000 passed to zip equals their combined size, 2 ×
            // 20,000.
            Files.write(new File(dir, name).toPath(), new byte[20000]);
            paths.add(new File(dir, name).getPath());
        }
        final List<File> failed = new ArrayList<File>();
        // The callbacks run before zip returns, since the asserts follow at once: the first
        // progress report sets the cancel flag, after which the zip must end in onFailed with the
        // partial file, never in onComplete.
        ZipUtils.zip(activity, paths, 40000, new ZipUtils.ZipCallback() {
            public void onStart() {
            }

            public void onProgress(String fileName, int progress) {
                ZipUtils.setCancelled(true);
            }

            public void onComplete(File zipFile) {
                throw new AssertionError("a cancelled zip completed");
            }

            public void onFailed(File zipFile) {
                failed.add(zipFile);
                FileUtils.deleteFileIfExists(zipFile);
            }
        });
        // Exactly one failure was reported, and the partial zip it named is gone after
        // deleteFileIfExists.
        assertEquals(1, failed.size());
        assertFalse(failed.get(0).exists());
    }
}
