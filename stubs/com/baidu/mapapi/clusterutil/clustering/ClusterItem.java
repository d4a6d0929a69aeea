// Stand-in for the Baidu map clustering utility's ClusterItem (library not served): a point to group.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
