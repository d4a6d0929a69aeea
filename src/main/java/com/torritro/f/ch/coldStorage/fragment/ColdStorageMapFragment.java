/*
 * Shows the cold storages of one scene as markers on a Baidu map. When the view is created,
 * onCreateView sets up the map, the marker icon and a click handler, then asks the platform for
 * the scene's storages. The onQuery method passes the reply to showMarkers, which replaces all
 * overlays and moves the camera to the first storage. A tap reads the name stored in the marker's
 * extra bundle and shows it in an info window. The onDestroyView method destroys the map view and
 * frees the icon, and showMarkers checks for this so a late reply is ignored.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceMapResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.List;

/**
 * The cold storages of one scene (typeScenes) on the map; the home page shows it in map mode.
 * Create it through getInstance, which puts typeScenes in the arguments. Each storage the platform places is a
 * marker; a tap on one shows its name.
 */
public class ColdStorageMapFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate and sent unchanged as the query's typeScenes value.
     */
    private int typeScenes;
    private BaiduMap mBaiduMap;
    /**
     * One icon shared by every marker; it is recycled in onDestroyView.
     */
    private BitmapDescriptor bd;
    private MapView mMapView;

    public static ColdStorageMapFragment getInstance(int typeScenes) {
        ColdStorageMapFragment fragment = new ColdStorageMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are not null-checked here, so a fragment made without getInstance fails in
        // onCreate.
        typeScenes = getArguments().getInt("typeScenes");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the energy tab, this inflates a fresh map on every call, and each call queries
        // again.
        View view = inflater.inflate(R.layout.fragment_home_scene_map, container, false);
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        // The name comes from the extra bundle that showMarkers puts on each marker, so only
        // markers added there carry it.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                TextView textView = new TextView(mContext);
                textView.setText(marker.getExtraInfo().getString("deviceName"));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(20, 20, 20, 20);
                textView.setBackgroundResource(R.drawable.shape_white_radius_little);
                // The window is offset 60 pixels upward so it sits above the marker icon;
                // returning true marks the click as handled.
                mBaiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(textView), marker.getPosition(), -60, null));
                return true;
            }
        });
        onQuery();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed and set to null together; showMarkers relies on the null to
        // skip replies that arrive after the view is gone.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (bd != null) {
            bd.recycle();
            bd = null;
        }
        super.onDestroyView();
    }

    private void onQuery() {
        paramsMap.clear();
        paramsMap.put("typeScenes", String.valueOf(typeScenes));
        // A network failure is silent and leaves the map empty; only a 401 reaches the user, as a
        // return to login.
        APIAction.queryDeviceMapInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                showMarkers(JsonUtils.fromJson(result, DeviceMapResponse.class).getData());
            }
        });
    }

    private void showMarkers(List<DeviceMapResponse.DataBean> list) {
        // A reply that arrives after onDestroyView lands here with no map, and nothing is drawn.
        if (mMapView == null) {
            return;
        }
        // All overlays are removed first, so an empty or null list leaves the map blank rather
        // than showing old markers.
        mBaiduMap.clear();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (DeviceMapResponse.DataBean dataBean : list) {
            LatLng latLng = new LatLng(dataBean.getLatitude(), dataBean.getLongitude());
            // The options build a marker, so the returned overlay can be cast to Marker and given
            // its extra bundle.
            Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(bd));
            Bundle extra = new Bundle();
            extra.putString("deviceName", dataBean.getDeviceName());
            marker.setExtraInfo(extra);
        }
        // The camera goes to the first storage in the list at zoom 10; the other markers are not
        // used to fit the view.
        DeviceMapResponse.DataBean first = list.get(0);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(first.getLatitude(), first.getLongitude())).zoom(10.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
