// Stand-in for the Baidu map SDK's PolylineOptions (library not served): points, width and colour of a line.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int width;
    private int color;
    private boolean clickable = true;
    private boolean visible = true;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        return this;
    }

    /**
     * Only points and visibility reach the Polyline, while width, colour and clickable are
     * dropped.
     */
    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Polyline(map, new ArrayList<>(points), visible);
    }
}
