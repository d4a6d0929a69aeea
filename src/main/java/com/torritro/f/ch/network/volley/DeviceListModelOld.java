package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.DeviceBean;

import java.util.List;
import java.util.Map;

/**
 * The old API's device list: the devices of a page and the user's authority per code.
 */
public class DeviceListModelOld {

    private Map<String, Integer> authorityMap;
    private List<DeviceBean> rows;

    public Map<String, Integer> getAuthorityMap() {
        return authorityMap;
    }

    public List<DeviceBean> getRows() {
        return rows;
    }
}
