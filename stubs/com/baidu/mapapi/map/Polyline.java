// Stand-in for the Baidu map SDK's Polyline (library not served): a line overlay through its points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final boolean visible;

    Polyline(BaiduMap map, List<LatLng> points, boolean visible) {
        super(map);
        this.points = points;
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
