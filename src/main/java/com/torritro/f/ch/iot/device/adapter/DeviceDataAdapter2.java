package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;

import com.torritro.f.ch.network.newModel.DeviceDataListResponse;

import java.util.List;

/**
 * The data table of DeviceDataListFragment2: the rows of DeviceDataAdapter without a shared header.
 */
public class DeviceDataAdapter2 extends DeviceDataAdapter {

    public DeviceDataAdapter2(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> list, int columnCount) {
        super(context, list, columnCount);
    }
}
