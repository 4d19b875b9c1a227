/*
 * A Robolectric base class for tests against the running app. Before each test it points the Wi-Fi
 * shadow at loopback, resets the server's static flags and sets up MainActivity, whose onCreate
 * starts the server. The tests reach that server on port 5555. The helpers write raw HTTP to a
 * socket and read until the server closes it, and idle runs the main-looper work that server
 * threads post.
 */
package com.leaf.fasttransfer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.leaf.fasttransfer.main.MainActivity;
import com.leaf.fasttransfer.server.ServerManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Starts the app as the launcher does, with the phone's Wi-Fi address at 127.0.0.1, and talks to
 * its server as the PC's browser would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Sent with every GET as the browser's user agent.
     */
    static final String AGENT = "Mozilla/5.0 (Windows NT 6.1; Win64; x64)";
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // The WifiManager shadow below hands this info to the app.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        // These flags are static and outlive a test, so each test starts not busy, not paused and
        // with images not allowed.
        ServerManager.setBusy(false);
        ServerManager.setPaused(false);
        ServerManager.setImageAllowed(false);
        // setup drives the activity through create, start and resume, so the server is running
        // once this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs tasks queued on the main looper, such as the runOnUiThread from
        // MainActivity.onRequest. A test calls it before checking the home screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GET of the phone's server: the whole response, or nothing when the server just closes. */
    static byte[] get(String path) throws IOException {
        // The blank line ends the headers, and there is no body.
        return send(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1:5555\r\nUser-Agent: " + AGENT + "\r\n\r\n").getBytes());
    }

    static byte[] send(byte[] request) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", 5555)) {
            // A 5 second read timeout makes a stalled server fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(request);
            // Half-closes the socket, so the server sees the request end while the response can
            // still be read.
            socket.shutdownOutput();
            return readAll(socket.getInputStream());
        }
    }

    static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Stops when read returns -1 at end of stream. A server that closes at once gives an empty
        // array.
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        is.close();
        return out.toByteArray();
    }

    static byte[] asset(String name) throws IOException {
        // Reads a whole asset of the app under test.
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(name));
    }
}
