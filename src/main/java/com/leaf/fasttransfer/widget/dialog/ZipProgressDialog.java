/*
 * Wraps a horizontal ProgressDialog for a zip. The caller shows it, feeds it percents and file
 * names from the zip's callbacks, and dismisses it at the end. Both a tap on the cancel button and
 * the back key go through cancel, so onCancel runs the same way for either.
 */
package com.leaf.fasttransfer.widget.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Shows a zip's progress and the file being packed. Cancelling it runs onCancel.
 */
public class ZipProgressDialog {
    private final ProgressDialog dialog;

    public ZipProgressDialog(Activity activity, String title, final Runnable onCancel) {
        dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        // Set before show, so the message line exists for updateProgress.
        dialog.setMessage("");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 100 matches the percents that ZipUtils reports, so they can be passed to updateProgress
        // unchanged.
        dialog.setMax(100);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Also runs when back is pressed, because a cancelable dialog cancels on back.
                onCancel.run();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // cancel rather than dismiss, so that the cancel listener and onCancel
                        // run.
                        dialog.cancel();
                    }
                });
    }

    public void show() {
        dialog.show();
    }

    public void updateProgress(int progress, String fileName) {
        dialog.setProgress(progress);
        // Replaces the message with the name of the file being packed.
        dialog.setMessage(fileName);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
