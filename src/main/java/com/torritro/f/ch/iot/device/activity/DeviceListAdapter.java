/*
 * Binds each DeviceBeanNew to a row that shows the name, hides the time and wires the delete icon
 * to a DeleteClickListener for that bean. It keeps the owning ShareDeviceActivity so delete
 * callbacks can reach its devicesList and devicesAdapter.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Context;
import android.view.View;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.DeviceBeanNew;

import java.util.List;

class DeviceListAdapter extends CommonRecycleAdapter<DeviceBeanNew> {
    public final ShareDeviceActivity activity;
    public final Context mContext;

    @Override
    public void convert(ViewHolderRecycle viewHolderRecycle, final DeviceBeanNew devicesBean) {
        viewHolderRecycle.setText(R.id.tv_name, devicesBean.getDeviceName());
        viewHolderRecycle.setVisibility(R.id.tv_time,View.GONE);
        // A new listener is created on every bind and captures this row's bean, so a recycled
        // view's icon deletes the bean bound most recently.
        viewHolderRecycle.getView(R.id.iv_delete).setOnClickListener(new DeleteClickListener(this,devicesBean));
    }

    public DeviceListAdapter(ShareDeviceActivity activity, Context context, int layoutId, List<DeviceBeanNew> list) {
        super(context, layoutId, list);
        this.activity = activity;
        this.mContext = context;
    }
}
