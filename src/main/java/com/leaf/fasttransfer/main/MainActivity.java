/*
 * The launcher activity. onCreate starts the server and registers this activity with Navigator and
 * as the server's request listener. It shows HomeFragment on a fresh start, and onDestroy undoes
 * both registrations. Requests arrive on server threads and reach the home screen through the main
 * thread.
 */
package com.leaf.fasttransfer.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.leaf.fasttransfer.base.BaseDrawerActivity;
import com.leaf.fasttransfer.server.RequestInfo;
import com.leaf.fasttransfer.server.ServerManager;
import com.leaf.fasttransfer.utils.Navigator;

/**
 * The launcher: starts the phone's server and listens to the PC's requests while it lives.
 */
public class MainActivity extends BaseDrawerActivity implements ServerManager.RequestListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerManager.getInstance().start();
        Navigator.setActivity(this);
        ServerManager.getInstance().setListener(this);
        // Only on a fresh start. After recreation the manager restores the fragment under the same
        // tag, which onRequest looks up.
        if (savedInstanceState == null) {
            showFragment(HomeFragment.class, null, HomeFragment.class.getName(), false);
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations end here, in the reverse order of onCreate.
        ServerManager.getInstance().clearListener();
        Navigator.setActivity(null);
        super.onDestroy();
    }

    /**
     * Runs on a server thread: the PC's downloads that follow are allowed at once, and the home
     * screen shows the client on the main thread.
     */
    @Override
    public void onRequest(final RequestInfo requestInfo) {
        // Set on the server thread itself, before the hop to the UI.
        ServerManager.setImageAllowed(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looked up by the tag used in onCreate. When no such fragment is attached, the
                // lookup gives null and instanceof skips the update.
                Fragment home = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
                if (home instanceof HomeFragment) {
                    ((HomeFragment) home).showConnection(requestInfo);
                }
            }
        });
    }
}
