/*
 * Cancel handler for the device delete dialog: pressing the negative button only dismisses the
 * dialog, so the device list is left exactly as it was.
 */
package com.torritro.f.ch.iot.device.activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

import com.afollestad.materialdialogs.DialogAction;

class DeleteCancelCallback implements MaterialDialog.SingleButtonCallback {
    public final DeleteClickListener listener;

    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
    }

    public DeleteCancelCallback(DeleteClickListener listener) {
        this.listener = listener;
    }
}
