/*
 * Button callback for a MaterialDialog that continues after a successful add, with no launch step.
 * It dismisses the dialog. With configNet it then reports RESULT_OK and goes home; with netType 1
 * it shows a config prompt that back or outside taps cannot close, wired to the two Success
 * listeners. Otherwise it goes home.
 */
package com.torritro.f.ch.main;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.util.IntentUtil;

import com.afollestad.materialdialogs.DialogAction;

class AddDeviceSuccessDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final int wifiType;
    public final int netType;
    public final AddDeviceActivity activity;

    public AddDeviceSuccessDialogCallback(AddDeviceActivity activity, int netType, int wifiType) {
        this.activity = activity;
        this.netType =  netType;
        this.wifiType =  wifiType;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
        if (activity.configNet) {
            activity.setResult(Activity.RESULT_OK);
            IntentUtil.startActivityAndFinish(activity.mContext, HomeActivity.class);
        } else {
            if (netType == 1) {
                // Both listeners get this callback, and they read wifiType and the activity back
                // through it.
                new AlertDialog.Builder(activity.mContext).setTitle(R.string.label_input_add_device_success).setMessage(R.string.label_input_add_device_success_tips)
                        .setPositiveButton(R.string.label_input_add_device_sure, new AddDeviceSuccessConfirmListener(this)).setNegativeButton(R.string.label_input_add_device_cancel, new AddDeviceSuccessCancelListener(this)).show().setCancelable(false);
            } else {
                IntentUtil.startActivityAndFinish(activity.mContext, HomeActivity.class);
            }
        }
    }
}
