package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;

import com.torritro.f.ch.network.newModel.DeviceDataListResponse;

import java.util.List;

/**
 * The data to print: the monitor time and one cell per probe (the column count leaves no remark).
 */
public class PrintDeviceDataAdapter extends DeviceDataAdapter {

    public PrintDeviceDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> list, int columnCount) {
        super(context, list, columnCount);
    }
}
