/*
 * Checks the home screen's server address and then, only if serve.seconds is above 0, runs idle()
 * every 50 ms until that many seconds have passed.
 */
package com.leaf.fasttransfer;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.leaf.filetransfer.R;

import org.junit.Test;

/**
 * The start: the app runs as launched, the home screen shows the address to open on the PC. With
 * -Dserve.seconds=N it keeps the phone's server answering a browser for N seconds.
 */
public class StartAppTest extends AppTest {

    @Test
    public void start() throws Exception {
        TextView url = (TextView) activity.findViewById(R.id.server_url);
        assertTrue(url.getText().toString().contains("http://127.0.0.1:5555"));
        long seconds = Long.getLong("serve.seconds", 0);
        if (seconds > 0) {
            System.out.println("FastTransfer is serving http://127.0.0.1:5555/ for " + seconds + " s");
        }
        // With serve.seconds=30, end is now plus 30,000 ms; at the default of 0 the loop never
        // runs.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }
}
