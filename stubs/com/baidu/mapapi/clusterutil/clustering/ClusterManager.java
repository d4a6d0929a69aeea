// Stand-in for the Baidu map clustering utility's ClusterManager (library not served; the map draws
// nothing, so no cluster icons are drawn): keeps the items it is given and turns a tap on a map marker
// into a tap on the item at that marker's point, or on the cluster when several items share it.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final List<T> items = new ArrayList<>();
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        final LatLng position = marker.getPosition();
        final List<T> here = new ArrayList<>();
        for (T item : items) {
            if (item.getPosition().equals(position)) here.add(item);
        }
        if (here.size() == 1) {
            return itemClickListener != null && itemClickListener.onClusterItemClick(here.get(0));
        }
        if (here.size() > 1 && clusterClickListener != null) {
            return clusterClickListener.onClusterClick(new Cluster<T>() {
                @Override
                public LatLng getPosition() {
                    return position;
                }

                @Override
                public Collection<T> getItems() {
                    return here;
                }

                @Override
                public int getSize() {
                    return here.size();
                }
            });
        }
        return false;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }
}
