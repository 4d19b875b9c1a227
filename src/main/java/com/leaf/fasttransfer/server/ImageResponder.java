/*
 * Serves a file's raw bytes over HTTP for requests carrying an imagepath query, using a new thread
 * per request. The path is taken from the request text and URL-decoded. It is served only when it
 * matches a file path or thumbnail path in the lists that FileHistoryLoader returns. Any other
 * request just has its socket closed, with no response.
 */
package com.leaf.fasttransfer.server;

import android.util.Log;

import com.leaf.fasttransfer.service.FileHistoryLoader;
import com.leaf.fasttransfer.service.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageResponder {
    public static void sendImage(final Socket socket, final String request) {
        if (socket != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String typeFile = null;
                    String filePath = null;
                    String decodedFilePath = null;
                    // The request needs "imagepath=" followed by "&type=" and one digit. For
                    // example, "imagepath=%2Fsd%2Fa.jpg&type=0" yields the path "/sd/a.jpg". The
                    // captured type is only logged.
                    Pattern filePathPattern = Pattern.compile("imagepath=(.*?)\\&type=([0-9])");
                    Matcher filePathMatcher = filePathPattern.matcher(request);
                    if (filePathMatcher.find()) {
                        filePath = filePathMatcher.group(1);
                        try {
                            decodedFilePath = URLDecoder.decode(filePath, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            decodedFilePath = filePath;
                        }
                        typeFile = filePathMatcher.group(2);
                    }

                    Log.d("ServerManager", "typeFile: " + typeFile + "  filePath: " + filePath + " decodedFilePath:" + decodedFilePath);

                    File file = decodedFilePath == null ? null : new File(decodedFilePath);
                    // only the files and thumbnails that the page lists are served
                    if (file == null || !file.exists() || !file.isFile() || !isListed(decodedFilePath)) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        byte[] buf = new byte[4096];
                        try {
                            is = new FileInputStream(file);
                            os = socket.getOutputStream();
                            String fileLength = "Content-Length: " + file.length() + "\r\n";
                            String header = "HTTP/1.1 200 OK\r\n" + fileLength +
                                    "Content-Type: " + "*/*" + "\r\n\r\n";
                            os.write(header.getBytes());
                            int size = 0;
                            // read returns -1 at end of file, so the > 0 test stops there.
                            while ((size = is.read(buf)) > 0) {
                                os.write(buf, 0, size);
                            }
                            os.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (os != null) {
                                os.close();
                            }
                            if (socket != null) {
                                socket.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Reloads both lists on every request and compares the decoded path as exact text. A different
     * spelling of a listed file, such as one with "..", is refused.
     */
    private static boolean isListed(String path) {
        List<FileInfo> files = FileHistoryLoader.loadRecentFiles();
        files.addAll(FileHistoryLoader.loadAllFiles());
        for (FileInfo info : files) {
            if (path.equals(info.filePath) || path.equals(info.thumbPath)) {
                return true;
            }
        }
        return false;
    }
}
