/*
 * Runs the phone's small HTTP server on port 5555 and routes each connection to the image, icon,
 * upload, status or index page handlers by keywords in its first bytes. A single background thread
 * accepts connections and handles each in turn, so an upload holds up later requests until it
 * ends. Image requests get their own thread. Static flags hold state that other code reads: busy,
 * paused, transferring, whether images may be served, and the time of the last request. A listener
 * set through setListener is told the address and OS of clients that ask for the page or status.
 */
package com.leaf.fasttransfer.server;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.leaf.fasttransfer.base.LeafApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerManager {
    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * object.
     */
    private volatile static ServerManager instance;
    private static Object lock = new Object();
    private static boolean busy = false;
    private ServerSocket serverSocket;
    private boolean running = false;
    private RequestListener listener;
    private static long lastActivityTime;
    public static boolean transferring = false;
    public static boolean paused = false;
    private static boolean imageAllowed = false;

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServerManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        try {
            // Must stay equal to the port in getServerUrl.
            int port = 5555;
            serverSocket = new ServerSocket(port);
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (running) {
                            Log.d("ServerManager", "Start to wait ...");
                            Socket socket = serverSocket.accept();
                            Log.d("ServerManager", "pc is connected " + socket.toString());
                            // Each read on this socket waits at most 500 ms. If the client goes
                            // silent, the read throws, which ends an upload through FileReceiver's
                            // catch.
                            socket.setSoTimeout(500);
                            // Runs on this accept thread, so the next accept waits until it
                            // returns.
                            handleClient(socket);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ServerManager", "e:" + e.toString());
        }
    }


    private void handleClient(Socket socket) {

        try {
            BufferedInputStream inputStream = new BufferedInputStream(socket.getInputStream());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Only this one read of up to 200 bytes decides the route. The keyword checks and the
            // OS parser see just the request line and whatever headers fit in it.
            byte[] buf = new byte[200];
            int n = inputStream.read(buf);
            String firstLine = null;
            String clientSystem = null;
            if (n != -1) {
                buffer.write(buf, 0, n);
                // Decoded with the platform default charset.
                firstLine = buffer.toString();
                clientSystem = UserAgentParser.parseOs(firstLine);
                Log.d("ServerManager", "firstLine: " + firstLine + " clientSystem: " + clientSystem);
            }
            ServerManager.setLastActivityTime(System.currentTimeMillis());
            // The checks run in this order, and the first keyword found anywhere in those bytes
            // wins. For example, a POST whose first bytes mention imagepath is treated as an image
            // request.
            if (!TextUtils.isEmpty(firstLine) && firstLine.contains("imagepath")) {
                Log.d("ServerManager", "type = imagepath ");
                // When images are not allowed, the connection is closed without any response.
                if (ServerManager.isImageAllowed()) {
                    ImageResponder.sendImage(socket, firstLine);
                } else if (socket != null) {
                    socket.close();
                }

            } else if (!TextUtils.isEmpty(firstLine) && firstLine.contains("defaultpath")) {
                Log.d("ServerManager", "type = defaultpath ");
                AssetIconServer.handleRequest(socket, firstLine);
            } else if (!TextUtils.isEmpty(firstLine) && firstLine.contains("POST")) {
                Log.d("ServerManager", "type = upload ");
                // Passes the stream and the bytes read so far, so the upload parser continues
                // exactly where this read stopped.
                FileReceiver.receive(inputStream, buffer);

            } else if (!TextUtils.isEmpty(firstLine) && firstLine.contains("ajax")) {
                Log.d("ServerManager", "type = ajax ");
                notifyListener(socket, clientSystem);
                StatusResponder.sendStatus(socket);
            } else if (!TextUtils.isEmpty(firstLine) && firstLine.contains("favicon.ico")) {
                Log.d("ServerManager", "type = favicon.ico ");
                AssetIconServer.sendIconInBackground(socket, 10);
            } else {
                Log.d("ServerManager", "type = home ");
                notifyListener(socket, clientSystem);
                IndexPageServer.sendIndexPage(socket);
            }
        } catch (IOException e) {
            // A failed request still counts as activity, and its socket is closed here.
            ServerManager.setLastActivityTime(System.currentTimeMillis());
            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }

    }

    private void notifyListener(Socket socket, String clientSystem) {
        // Reads the field once into a local, so a clearListener call on another thread cannot null
        // it between the check and the call.
        RequestListener listener = this.listener;
        if (listener != null) {
            InetAddress inetAddress = socket.getInetAddress();
            String address = null;
            if (inetAddress != null) {
                address = inetAddress.getHostAddress();
                Log.d("ServerManager", "inetAddress: " + inetAddress.toString());
            }
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.address = address;
            requestInfo.clientSystem = clientSystem;
            listener.onRequest(requestInfo);
        }
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean busy) {
        ServerManager.busy = busy;
    }

    public static String getServerUrl() {
        // Built from the current Wi-Fi address and the fixed port that start listens on.
        return "http://" + getIpAddress() + ":5555";
    }

    public static String getWifiSsid() {
        WifiManager wifiManager = (WifiManager) LeafApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }


    public static String getIpAddress() {
        WifiManager wifiManager =
                (WifiManager) LeafApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        Log.d("ServerManager", "wifiinof: " + wifiInfo.getSSID());
        // WifiInfo gives the address as an int, which Formatter turns into dotted text.
        return Formatter.formatIpAddress(ipAddress);
    }


    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface RequestListener {
        void onRequest(RequestInfo requestInfo);
    }

    public static long getLastActivityTime() {
        return lastActivityTime;
    }

    public static void setLastActivityTime(long lastActivityTime) {
        ServerManager.lastActivityTime = lastActivityTime;
    }

    public static boolean isTransferring() {
        return transferring;
    }

    public static void setTransferring(boolean transferring) {
        ServerManager.transferring = transferring;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean paused) {
        ServerManager.paused = paused;
    }

    public static boolean isImageAllowed() {
        return imageAllowed;
    }

    public static void setImageAllowed(boolean imageAllowed) {
        ServerManager.imageAllowed = imageAllowed;
    }
}
