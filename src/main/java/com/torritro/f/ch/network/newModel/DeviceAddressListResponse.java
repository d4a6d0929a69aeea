package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The addresses a device reported in a time span.
 */
public class DeviceAddressListResponse {

    private List<DeviceAddressBean> data;

    public List<DeviceAddressBean> getData() {
        return data;
    }
}
