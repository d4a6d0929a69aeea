/*
 * Keeps at most one result dialog in a static field, since showing a new one closes the previous
 * one first; the toast is posted to the UI thread so callers on any thread may use it.
 */
package com.torritro.f.ch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * What the QQ sign-in shows the user: a toast, a result dialog, and closing that dialog.
 */
public class QQUtil {

    private static Dialog dialog;

    public static void toastMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showResultDialog(Context context, String message, String title) {
        // Closes any dialog still open so it is not left on screen untracked once the field is
        // overwritten.
        dismissDialog();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("知道了", null)
                .show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
