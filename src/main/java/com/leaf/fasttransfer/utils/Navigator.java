/*
 * Static routing for the drawer's screens. MainActivity sets the activity in onCreate and clears
 * it in onDestroy. The open methods build arguments and show a TransferFragment or TextFragment
 * through that activity, each under its own tag. openFeedback starts a mail app instead.
 */
package com.leaf.fasttransfer.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.leaf.fasttransfer.base.BaseActivity;
import com.leaf.fasttransfer.main.TextFragment;
import com.leaf.fasttransfer.main.TransferFragment;
import com.leaf.fasttransfer.server.FileReceiver;
import com.leaf.fasttransfer.server.ServerManager;
import com.leaf.filetransfer.R;

/**
 * Shows the drawer's screens as fragments of the main activity, which hands itself in while it
 * lives. Back from any of them returns home.
 */
public class Navigator {
    /**
     * Static, so it points at whichever MainActivity registered last. While it is null, show does
     * nothing.
     */
    private static BaseActivity activity;

    public static void setActivity(BaseActivity activity) {
        Navigator.activity = activity;
    }

    /**
     * 0 lists the files received from the PC, 1 the files the phone shares.
     */
    public static void openTransfer(int type) {
        Bundle args = new Bundle();
        args.putInt(TransferFragment.TYPE, type);
        // Type 0 gets the tag "transfer0" and type 1 "transfer1", so the two lists never share a
        // tag.
        show(TransferFragment.class, args, "transfer" + type);
    }

    /**
     * Behaves exactly like openTransfer.
     */
    public static void navigate(int type) {
        openTransfer(type);
    }

    public static void openSettings() {
        // The receive folder and the server URL fill the format arguments of settings_text. This
        // needs an activity, because the string is read from it before show's null check.
        showText(activity.getString(R.string.settings_text, FileReceiver.getReceiveDir(),
                ServerManager.getServerUrl()), "settings");
    }

    public static void openPrivacyPolicy() {
        showText(activity.getString(R.string.privacy_text), "privacy");
    }

    public static void openFeedback() {
        // ACTION_SENDTO with a bare "mailto:" offers only mail apps and leaves the recipient
        // empty. Only the subject, the app name, is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    private static void showText(String text, String tag) {
        Bundle args = new Bundle();
        args.putString(TextFragment.TEXT, text);
        show(TextFragment.class, args, tag);
    }

    private static void show(Class<? extends Fragment> fragment, Bundle args, String tag) {
        if (activity != null) {
            activity.showFragment(fragment, args, tag, false);
        }
    }
}
