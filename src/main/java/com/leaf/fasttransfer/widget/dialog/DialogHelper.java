/*
 * Builds and shows, in one call, an alert with a title, an HTML message and an OK button on the
 * given activity.
 */
package com.leaf.fasttransfer.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;

public class DialogHelper {

    /**
     * The message is HTML. A null listener lets OK just close the dialog.
     */
    public static void showMessageDialog(Activity activity, String title, String message,
                                         DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
