/*
 * Opens the scene-based device picker with the current devicesList and scenesType; the result
 * comes back to ShareDeviceActivity.onActivityResult, which replaces devicesList with the returned
 * selection.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class SelectDeviceClickListener implements View.OnClickListener {
    public final ShareDeviceActivity activity;

    public SelectDeviceClickListener(ShareDeviceActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.mContext, SelectDeviceListByScenesActivity.class);
        // The list is sent as Serializable, so it and its beans must be serializable; the activity
        // keeps it an ArrayList.
        intent.putExtra("deviceList",(Serializable)activity.devicesList);
        intent.putExtra("scenesType",activity.scenesType);
        // 201: request code for device selection
        activity.startActivityForResult(intent, 201);

    }
}
