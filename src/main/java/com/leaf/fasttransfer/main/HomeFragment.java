/*
 * The home screen. The Wi-Fi name and the server URL are read once, when the view is made. The
 * state line changes in two ways: MainActivity hands a request to showConnection, or the
 * disconnect button pauses the server. The other button opens the file picker.
 */
package com.leaf.fasttransfer.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leaf.fasttransfer.base.BaseFragment;
import com.leaf.fasttransfer.file.FileActivity;
import com.leaf.fasttransfer.server.RequestInfo;
import com.leaf.fasttransfer.server.ServerManager;
import com.leaf.filetransfer.R;

/**
 * Shows the Wi-Fi, the address to open on the PC and whether a PC is connected.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Kept so that the click listener and showConnection can change the line after onCreateView.
     */
    private TextView stateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ((TextView) rootView.findViewById(R.id.wifi_name)).setText(getString(R.string.home_wifi, ServerManager.getWifiSsid()));
        ((TextView) rootView.findViewById(R.id.server_url)).setText(getString(R.string.home_open_url, ServerManager.getServerUrl()));
        stateView = (TextView) rootView.findViewById(R.id.connect_state);
        // Starts as disconnected every time the view is created, even if a PC was connected
        // before. The next request sets it again.
        stateView.setText(R.string.disconnection);
        rootView.findViewById(R.id.disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's next poll gets "2" and shows itself disconnected.
                ServerManager.setPaused(true);
                // Shown at once, without waiting for the PC's next request.
                stateView.setText(R.string.disconnection);
            }
        });
        rootView.findViewById(R.id.choose_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FileActivity.class));
            }
        });
        return rootView;
    }

    /**
     * Main thread only. The OS is left out when the user agent named none.
     */
    public void showConnection(RequestInfo requestInfo) {
        // getView is null before onCreateView and after the view is destroyed. In that case
        // stateView belongs to no live view, and the update is skipped.
        if (getView() != null) {
            // For example, a clientSystem of "Windows" gives "<address> (Windows)". An empty or
            // null clientSystem gives only the address.
            String client = TextUtils.isEmpty(requestInfo.clientSystem) ? requestInfo.address
                    : requestInfo.address + " (" + requestInfo.clientSystem + ")";
            stateView.setText(getString(R.string.connection) + ": " + client);
        }
    }
}
