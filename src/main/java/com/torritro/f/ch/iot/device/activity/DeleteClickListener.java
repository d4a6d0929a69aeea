/*
 * Asks for confirmation before removing one device row. A click shows a dialog whose confirm
 * button goes to DeleteConfirmCallback and whose cancel button goes to DeleteCancelCallback; each
 * callback gets this listener so it can reach the adapter and the bean.
 */
package com.torritro.f.ch.iot.device.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceBeanNew;

class DeleteClickListener implements View.OnClickListener {
    public final DeviceListAdapter adapter ;
    public final DeviceBeanNew devicesBean;

    @Override
    public void onClick(View view) {
        // The dialog uses the adapter's context, and nothing is removed until the positive button
        // fires.
        new MaterialDialog.Builder(adapter.mContext).title(R.string.logger_nearby_foot_delete).content(R.string.dialog_delete_content).positiveText(R.string.label_confirm).onPositive(new DeleteConfirmCallback(this)).negativeText(R.string.label_cancel).onNegative(new DeleteCancelCallback(this)).show();
    }

    public DeleteClickListener(DeviceListAdapter adapter, DeviceBeanNew devicesBean) {
        this.adapter = adapter;
        this.devicesBean = devicesBean;
    }
}
