/*
 * Cancel button of the network-config prompt built by AddDeviceMiniProgramDialogCallback: it opens
 * HomeActivity and finishes, using the owning activity's context.
 */
package com.torritro.f.ch.main;

import android.content.DialogInterface;

import com.torritro.f.ch.util.IntentUtil;

class AddDeviceMiniProgramCancelListener implements DialogInterface.OnClickListener {
    public final AddDeviceMiniProgramDialogCallback owner;

    public AddDeviceMiniProgramCancelListener(AddDeviceMiniProgramDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        IntentUtil.startActivityAndFinish(owner.activity.mContext, HomeActivity.class);

    }
}
