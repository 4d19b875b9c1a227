/*
 * Receives one multipart file upload from a POST connection, writes it into the app's "recv"
 * directory and then registers it. receive scans header bytes one at a time until the part headers
 * end and pulls the boundary and file name out of the text read so far. It then copies every
 * remaining byte into the file. handleFile runs afterwards even if copying failed: it strips the
 * closing boundary, deletes uploads that lack it, makes a thumbnail for images and videos, saves a
 * history row and posts a FileEvent. ServerManager's transferring flag stays true for this whole
 * sequence.
 */
package com.leaf.fasttransfer.server;

import android.text.TextUtils;
import android.util.Log;

import com.leaf.fasttransfer.base.LeafApplication;
import com.leaf.fasttransfer.db.HistoryDao;
import com.leaf.fasttransfer.service.FileEvent;
import com.leaf.fasttransfer.service.FileInfo;
import com.leaf.fasttransfer.utils.Analytics;
import com.leaf.fasttransfer.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileReceiver {
    /**
     * buffer already holds the first bytes that ServerManager read from the socket. The header
     * scan below therefore sees the request line and early headers too, and none of them are lost.
     */
    public static void receive(BufferedInputStream inputStream, ByteArrayOutputStream buffer) {
        File file = null;
        FileOutputStream fos = null;
        String boundary = null;
        try {
            ServerManager.setTransferring(true);
            Log.d("ReceiverFileUtils", "receiver start");
            int lineCount = 0;
            String fileName = null;
            int c;
            int i = 0;
            // read the multipart headers byte by byte until the file data starts
            while ((c = inputStream.read()) != -1) {
                buffer.write(c);
                // The whole buffer is decoded again after each byte, so the text checks see every
                // header read so far, including the request's own headers.
                String bufferStr = buffer.toString("UTF-8");
                if (bufferStr.contains("Content-Disposition") && bufferStr.contains("Content-Type")) {
                    if (c == '\n') {
                        Log.d("ReceiverFileUtils", "10 len: " + c + " bufferStr:" + bufferStr);
                        lineCount++;
                        // In a typical browser upload, the request's Content-Type header comes
                        // before the part's Content-Disposition line, so counting starts once that
                        // line appears. Newlines 1, 2 and 3 end the Content-Disposition line, the
                        // part's Content-Type line and the blank line, which leaves the stream at
                        // the first byte of file data.
                        if (lineCount > 2) {
                            // The boundary is taken from the request header's boundary parameter,
                            // up to the first CR or LF. If none is found it stays null, and
                            // handleFile then trims nothing.
                            Pattern boundaryPattern = Pattern.compile("boundary=(.*?)[\r\n]");
                            Matcher boundaryMatcher = boundaryPattern.matcher(bufferStr);
                            if (boundaryMatcher.find()) {
                                boundary = boundaryMatcher.group(1);
                                Log.d("ReceiverFileUtils", "boundary len: " + boundary);
                            }
                            // If no quoted filename is found, fileName stays null and new
                            // File(null) below throws. No file is written and handleFile receives
                            // null.
                            Pattern fileNamePattern = Pattern.compile("filename=\"(.*?)\"");
                            Matcher fileNameMatcher = fileNamePattern.matcher(bufferStr);
                            if (fileNameMatcher.find()) {
                                fileName = fileNameMatcher.group(1);
                                Log.d("ReceiverFileUtils", "fileName : " + fileName);
                            }
                            break;
                        }
                    } else {
                        Log.d("ReceiverFileUtils", "len: " + c + " bufferStr:" + bufferStr);

                    }
                } else {
                    i++;
                    if (i < 50) {
                        Log.d("Socket", "11 len: " + c + " bufferStr:" + bufferStr);
                    }

                }
            }
            String receiverDir = getReceiveDir();
            File receiver = new File(receiverDir);
            // If the directory cannot be made, createNewFile below throws into the catch, and
            // handleFile then finds no file.
            if (receiver == null || !receiver.exists() || !receiver.isDirectory()) {
                receiver.mkdirs();
            }
            // keep only the last path part so the upload stays inside the receive directory
            file = new File(receiver, new File(fileName).getName());
            // An existing file with the same name is reused, and FileOutputStream truncates it, so
            // a second upload with that name replaces the first.
            if (!file.exists() || !file.isFile()) {
                boolean created = file.createNewFile();
                Log.d("ReceiverFileUtils", "receiver createNewFile is " + created);
            }
            Log.d("ReceiverFileUtils", "receiver tem: " + file.getAbsolutePath() + " " + file.isFile());
            fos = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int length = 0;
            // Copies until end of stream, so the closing boundary delimiter is written too;
            // handleFile cuts it off. Because of the 500 ms socket timeout, a sender that stalls
            // ends this loop through the catch instead.
            while ((length = inputStream.read(buf)) != -1) {
                Log.d("ReceiverFileUtils", "receiver length 11: ");
                fos.write(buf, 0, length);
                fos.flush();
            }


        } catch (Exception e) {
            Log.d("ReceiverFileUtils", "receiver exception: " + e.toString());
            e.printStackTrace();
        }
        // The file stream is flushed and closed before handleFile reopens the file with
        // RandomAccessFile and measures its final length.
        closeStreams(fos, inputStream, buffer);
        handleFile(file, boundary);
        ServerManager.setTransferring(false);
    }

    /**
     * Also closes the socket's input stream, which ends the connection for this request. An error
     * is only logged, and a failure on an earlier stream skips closing the later ones.
     */
    private static void closeStreams(FileOutputStream fileOutputStream, BufferedInputStream
            inputStream, ByteArrayOutputStream buffer) {
        Log.d("ReceiverFileUtils", "receiver closeFile");
        try {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            inputStream.close();
            buffer.flush();
            buffer.close();
        } catch (Exception e) {
            Log.d("ReceiverFileUtils", "receiver closeFile Exception: " + e.toString());
        }

    }

    private static void handleFile(File file, String boundary) {
        Log.d("ReceiverFileUtils", "receiver handlerFile start");
        if (file != null && file.exists() && file.isFile()) {
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
                long length = randomAccessFile.length();
                // Without a boundary the file is kept whole, trailer included.
                if (!TextUtils.isEmpty(boundary)) {
                    // cut the closing delimiter, CRLF "--" boundary "--" CRLF, off the written data;
                    // an upload that broke off has none, and its partial file is dropped
                    byte[] delimiter = ("\r\n--" + boundary + "--\r\n").getBytes();
                    byte[] end = new byte[delimiter.length];
                    // Example: boundary "abc" gives the 11-byte delimiter CRLF "--abc--" CRLF. A
                    // 111-byte file is read from offset 100 and, on a match, truncated to its
                    // first 100 bytes.
                    length = length - delimiter.length;
                    // A file shorter than the delimiter is read from offset 0. Its bytes cannot
                    // fill the comparison buffer, so it never matches and is deleted.
                    randomAccessFile.seek(Math.max(length, 0));
                    randomAccessFile.read(end);
                    if (!Arrays.equals(end, delimiter)) {
                        randomAccessFile.close();
                        FileUtils.deleteFileIfExists(file);
                        return;
                    }
                    randomAccessFile.setLength(length);
                }
                Log.d("ReceiverFileUtils", "receiver handlerFile 11 ");
                randomAccessFile.close();
                FileInfo fileInfo = new FileInfo();
                fileInfo.fileName = file.getName();
                fileInfo.filePath = file.getAbsolutePath();
                fileInfo.fileType = getFileType(fileInfo.fileName);
                // thumbnails only for images (0) and videos (1)
                if (fileInfo.fileType == 0 || fileInfo.fileType == 1) {
                    File target = new File(fileInfo.filePath);
                    if (target != null && target.exists() && target.isFile()) {
                        // thumbPath stays null when no non-empty thumbnail was produced.
                        String thumbPath = ThumbnailHelper.createThumbnail(target, fileInfo.fileType);

                        fileInfo.thumbPath = thumbPath;
                        Log.d("ReceiverFileUtils", "thumb: " + thumbPath);
                    }
                }
                fileInfo.sortOrder = 1;
                // Saves the history row, then announces the file on the default EventBus and logs
                // an analytics event.
                HistoryDao.saveItem(fileInfo);
                FileEvent fileEvent = new FileEvent();
                fileEvent.item = fileInfo;
                EventBus.getDefault().post(fileEvent);
                Analytics.onEvent("receiver_file");
            } catch (Exception e) {
                Log.d("ReceiverFileUtils", "receiver handlerFile Exception " + e.toString());
                e.printStackTrace();
            }
            Log.d("ReceiverFileUtils", "receiver handlerFile end");
        }
    }

    /**
     * Compares the text after the last dot case-insensitively. A name without a dot uses the whole
     * name as its suffix, so "README" gives 3 and "Clip.MP4" gives 1. Audio gives 2, pdf gives 4,
     * apk gives 9, zip gives 11, and everything else gives 3.
     */
    private static int getFileType(String fileName) {
        int imageType = 0;
        int videoType = 1;
        int audioType = 2;
        int documentType = 4;
        int otherType = 3;
        int apkType = 9;
        int zipType = 11;
        int type = otherType;
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            String suffix = fileName.substring(index + 1);
            if (suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpg")
                    || suffix.equalsIgnoreCase("jpeg") || suffix.equalsIgnoreCase("gif")
                    || suffix.equalsIgnoreCase("tiff")) {
                type = imageType;
            } else if (suffix.equalsIgnoreCase("mp3") || suffix.equalsIgnoreCase("wma")
                    || suffix.equalsIgnoreCase("m4a") || suffix.equalsIgnoreCase("m4p")) {
                type = audioType;
            } else if (suffix.equalsIgnoreCase("m4v") || suffix.equalsIgnoreCase("wmv")
                    || suffix.equalsIgnoreCase("3gp") || suffix.equalsIgnoreCase("mov")
                    || suffix.equalsIgnoreCase("mp4") || suffix.equalsIgnoreCase("rmvb")
                    || suffix.equalsIgnoreCase("avi") || suffix.equalsIgnoreCase("flv")
                    || suffix.equalsIgnoreCase("swf") || suffix.equalsIgnoreCase("psp")
                    || suffix.equalsIgnoreCase("ipod") || suffix.equalsIgnoreCase("mkv")
                    || suffix.equalsIgnoreCase("rm")) {
                type = videoType;
            } else if (suffix.equalsIgnoreCase("pdf")) {
                type = documentType;
            } else if (suffix.equalsIgnoreCase("apk")) {
                type = apkType;
            } else if (suffix.equalsIgnoreCase("zip"))
                type = zipType;
        }
        return type;
    }

    /**
     * Builds the path as text from the app's external files directory plus "recv"; receive creates
     * the directory on demand.
     */
    public static String getReceiveDir() {
        return LeafApplication.getAppContext().getExternalFilesDir(null) + File.separator + "recv";
    }

}
