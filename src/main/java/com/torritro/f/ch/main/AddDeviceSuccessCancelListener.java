/*
 * Cancel button of the network-config prompt built by AddDeviceSuccessDialogCallback: it opens
 * HomeActivity and finishes, using the owning activity's context.
 */
package com.torritro.f.ch.main;

import android.content.DialogInterface;

import com.torritro.f.ch.util.IntentUtil;

class AddDeviceSuccessCancelListener implements DialogInterface.OnClickListener {

    public final AddDeviceSuccessDialogCallback owner;

    public AddDeviceSuccessCancelListener(AddDeviceSuccessDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        IntentUtil.startActivityAndFinish(owner.activity.mContext, HomeActivity.class);
    }
}
