/*
 * Confirm handler for the delete dialog: it closes the dialog, removes the captured bean from the
 * activity's device list and refreshes that list.
 */
package com.torritro.f.ch.iot.device.activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

import com.afollestad.materialdialogs.DialogAction;

class DeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {
    public final DeleteClickListener listener;

    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
        // remove matches by the bean's equals; if the bean is absent, the list stays unchanged and
        // the refresh still runs.
        listener.adapter.activity.devicesList.remove(listener.devicesBean);
        listener.adapter.activity.devicesAdapter.notifyDataSetChanged();
        
    }

    public DeleteConfirmCallback(DeleteClickListener listener) {
        this.listener = listener;
    }
}
