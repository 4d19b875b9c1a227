/*
 * Plays the PC's browser against the server the app starts, through AppTest's get and send
 * helpers: page requests, downloads, icons, the /ajax status poll and multipart uploads. Rows are
 * added with HistoryDao (sort order 0 for shared, 1 for received) and read back through the page
 * or FileHistoryLoader. Uploads are checked through their files in the receive folder, their rows
 * and the FileEvents posted on the EventBus.
 */
package com.leaf.fasttransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.leaf.fasttransfer.db.HistoryDao;
import com.leaf.fasttransfer.server.FileReceiver;
import com.leaf.fasttransfer.server.ServerManager;
import com.leaf.fasttransfer.service.FileEvent;
import com.leaf.fasttransfer.service.FileHistoryLoader;
import com.leaf.fasttransfer.service.FileInfo;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PC's side: the page, downloads, icons, the status poll and uploads, through the server the
 * app starts.
 */
public class ServerTest extends AppTest {

    /**
     * A pdf row (type 4) whose path under /sdcard/ need not exist; sortOrder 0 makes it a shared
     * file and 1 a received one.
     */
    static FileInfo row(String name, int sortOrder) {
        FileInfo item = new FileInfo();
        item.fileName = name;
        item.filePath = "/sdcard/" + name;
        item.fileType = 4;
        item.sortOrder = sortOrder;
        return item;
    }

    @Test
    public void pageListsSharedFilesLeftAndReceivedFilesRight() throws Exception {
        HistoryDao.saveItem(row("received.pdf", 1));
        String page = new String(get("/"));
        // No shared file yet: the left panel says so, and the received file is not taken for one.
        assertTrue(page.contains("No shared files yet"));
        // Inside the HTML, the link's & is written &amp;, and the received file is listed with its
        // own path and type.
        assertTrue(page.contains("imagepath=/sdcard/received.pdf&amp;type=4"));

        HistoryDao.insertItem(row("shared.pdf", 0));
        page = new String(get("/"));
        assertFalse(page.contains("No shared files yet"));
        int shared = page.indexOf("download=\"shared.pdf\"");
        int received = page.indexOf("download=\"received.pdf\"");
        int dropBox = page.indexOf("id=\"dropBox\"");
        // shared > 0 also proves the link exists, since indexOf gives -1 when it is missing; the
        // order puts shared files before the drop box and received files after it.
        assertTrue(shared > 0 && shared < dropBox && dropBox < received);
        // Each panel carries its own icon URL: type 7 on the shared side and type 8 on the
        // received side.
        assertTrue(page.substring(shared, dropBox).contains("defaultpath=def&type=7"));
        assertTrue(page.substring(received).contains("defaultpath=def&type=8"));
        // the body's onload would replace a handler the scripts set there: drop box and hovers
        assertFalse(page.contains("window.onload"));
    }

    @Test
    public void downloadsOnlyWhileConnectedAndOnlyTheListedFiles() throws Exception {
        // "&", "#" and "%" in the name must reach the server through the page's link
        File file = new File(activity.getFilesDir(), "shared&1 #2%.bin");
        byte[] bytes = asset("web_zip.png");
        Files.write(file.toPath(), bytes);
        FileInfo item = row(file.getName(), 0);
        item.filePath = file.getAbsolutePath();
        HistoryDao.insertItem(item);

        // This request comes before any page load, so no PC is connected and the download gets no
        // bytes at all.
        assertEquals(0, get("/imagepath?imagepath=" + file.getAbsolutePath() + "&type=4").length);
        Matcher link = Pattern.compile("href=\"http://127.0.0.1:5555([^\"]*)\"").matcher(new String(get("/")));
        assertTrue(link.find());
        // group(1) is the path and query after the host; the &amp; escape is undone before the
        // link is requested.
        byte[] response = get(link.group(1).replace("&amp;", "&"));
        // The file's bytes end the response, after a 200 status line whose Content-Length is the
        // file size.
        assertArrayEquals(bytes, Arrays.copyOfRange(response, response.length - bytes.length, response.length));
        assertTrue(new String(response).startsWith("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length));

        // a file the page doesn't list, or a request without a path, is closed unanswered
        File other = new File(activity.getFilesDir(), "other.bin");
        Files.write(other.toPath(), bytes);
        assertEquals(0, get("/imagepath?imagepath=" + other.getAbsolutePath() + "&type=3").length);
        assertEquals(0, get("/imagepath").length);
    }

    @Test
    public void servesIconsFromAssets() throws Exception {
        // The icon's bytes must end the response, after its headers.
        assertTrue(endsWith(get("/defaultpath?defaultpath=def&type=8"), asset("web_upload.png")));
        assertTrue(endsWith(get("/favicon.ico"), asset("web_appicon.png")));
        // The panels' icon URLs have no path, and an unknown type gets the text icon.
        assertTrue(endsWith(get("/?defaultpath=def&type=6"), asset("web_device_pc.png")));
        assertTrue(endsWith(get("/defaultpath?defaultpath=def&type=42"), asset("web_text.png")));
    }

    @Test
    public void statusPollReportsEachStateOnce() throws Exception {
        // The poll's body follows the blank line after the headers, and it is 0 when nothing has
        // changed.
        assertTrue(new String(get("/ajax")).endsWith("\r\n\r\n0_result_ok"));
        // Each state is reported once and then cleared: busy gives 1 and the next poll 0; with
        // busy and paused both set, 2 comes first and busy's 1 on the following poll.
        ServerManager.setBusy(true);
        assertTrue(new String(get("/ajax")).endsWith("1_result_ok"));
        assertTrue(new String(get("/ajax")).endsWith("0_result_ok"));
        ServerManager.setBusy(true);
        ServerManager.setPaused(true);
        assertTrue(new String(get("/ajax")).endsWith("2_result_ok"));
        assertTrue(new String(get("/ajax")).endsWith("1_result_ok"));
    }

    public static class Received {
        final List<FileInfo> items = new ArrayList<FileInfo>();

        /**
         * EventBus calls this public onEvent for each FileEvent once the object is registered.
         */
        public void onEvent(FileEvent event) {
            items.add(event.item);
        }
    }

    @Test
    public void uploadsLandByteIdenticalWithThumbnailRowAndEvent() throws Exception {
        Received received = new Received();
        EventBus.getDefault().register(received);
        byte[] image = asset("web_image.png");
        // Line breaks and dashes in the data must not be taken for the closing delimiter.
        byte[] other = "line\r\n--\r\n--not-the-end--\r\n".getBytes();
        upload("photo.png", image);
        upload("notes.dat", other);
        // an upload whose connection drops leaves no file, row or event
        byte[] cut = uploadRequest("cut.png", image);
        // Dropping the last 100 bytes cuts off the closing delimiter and the end of the image, so
        // the body falls short of its Content-Length.
        send(Arrays.copyOf(cut, cut.length - 100));
        get("/ajax");
        EventBus.getDefault().unregister(received);

        assertArrayEquals(image, Files.readAllBytes(new File(FileReceiver.getReceiveDir(), "photo.png").toPath()));
        assertArrayEquals(other, Files.readAllBytes(new File(FileReceiver.getReceiveDir(), "notes.dat").toPath()));
        List<FileInfo> rows = FileHistoryLoader.loadAllFiles();
        assertEquals(2, rows.size());
        // Newest first: notes.dat with type 3, then the png with type 0 and a non-empty thumbnail;
        // uploads do not appear among the recent files.
        assertEquals("notes.dat", rows.get(0).fileName);
        assertEquals(3, rows.get(0).fileType);
        assertEquals(0, rows.get(1).fileType);
        assertNotNull(rows.get(1).thumbPath);
        assertTrue(new File(rows.get(1).thumbPath).length() > 0);
        assertEquals(0, FileHistoryLoader.loadRecentFiles().size());
        // One event per finished upload, and none for the cut one.
        assertEquals(2, received.items.size());
        assertFalse(new File(FileReceiver.getReceiveDir(), "cut.png").exists());
    }

    static void upload(String name, byte[] data) throws Exception {
        send(uploadRequest(name, data));
    }

    static byte[] uploadRequest(String name, byte[] data) throws Exception {
        String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The form field is named thefile, and the filename given here is the name the file is
        // saved under in the receive folder.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"thefile\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes());
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        // Content-Length counts only the body: the part headers, the data and the closing
        // delimiter, which is CRLF, two dashes, the boundary and two more dashes.
        request.write(("POST /upload HTTP/1.1\r\nHost: 127.0.0.1:5555\r\nUser-Agent: " + AGENT
                + " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36\r\nContent-Type: multipart/form-data; boundary="
                + boundary + "\r\nContent-Length: " + body.size() + "\r\n\r\n").getBytes());
        body.writeTo(request);
        return request.toByteArray();
    }

    static boolean endsWith(byte[] response, byte[] bytes) {
        // The response must be strictly longer than the bytes, so one made of the bytes alone,
        // with no headers, fails.
        return response.length > bytes.length
                && Arrays.equals(bytes, Arrays.copyOfRange(response, response.length - bytes.length, response.length));
    }
}
