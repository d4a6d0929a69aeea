package com.torritro.f.ch.baidu;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.model.LatLng;

/**
 * A device point handed to the map's cluster manager, carrying the device's data for the tap handler.
 */
public class MyItem implements ClusterItem {
    private final LatLng mPosition;
    private final Object mData;

    public MyItem(LatLng position, Object data) {
        mPosition = position;
        mData = data;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public Object getmData() {
        return mData;
    }
}
