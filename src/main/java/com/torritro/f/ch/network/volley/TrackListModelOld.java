package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.DeviceDataBean;

import java.util.List;

/**
 * The old API's track of a device: total is -1 when the device has no track, else the point count.
 */
public class TrackListModelOld {

    private int total;
    private List<DeviceDataBean> rows;

    public int getTotal() {
        return total;
    }

    public List<DeviceDataBean> getRows() {
        return rows;
    }
}
