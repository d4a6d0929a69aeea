/*
 * Draws today's positions of one device on a Baidu map. It asks the old platform for up to 2000
 * points between the start and end of today and reads a total and rows from the reply. It then
 * either explains why there is no track, or places a marker on every point, writes the count and
 * latest address, and centres the map on the last row. The map view follows the activity's resume,
 * pause and destroy callbacks.
 */
package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.TrackListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

/**
 * The track of the device in the extra "device", opened from the location screen: today's positions from the old
 * platform, one marker each, the map centred on the latest.
 */
public class TrackActivity extends BaseActivity {

    private DeviceBean device;
    private TextView tvContent;
    private BaiduMap mBaiduMap;
    private MapView mMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_track);
        // When the device is missing, the title stays bare, the map stays empty and no request is
        // sent.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString("轨迹" + (device == null ? "" : "：" + device.getName()));
        tvContent = findViewById(R.id.tv_content);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        if (device != null) {
            getTrackList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view resumes after the activity and pauses before it, and onDestroy releases the
        // map view before the activity.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void getTrackList() {
        // Both bounds are built from the same day string D, giving "D 00:00:00" to "D 23:59:59",
        // so the range covers only today.
        String today = DateUtils.getTodayDate("yyyy-MM-dd");
        paramsMap.clear();
        paramsMap.put("startDate", today + " 00:00:00");
        paramsMap.put("endDate", today + " 23:59:59");
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", "1");
        // Only one page of 2000 rows is requested, so points beyond that are not fetched.
        paramsMap.put("rows", "2000");
        APIActionOld.getTrackList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            // This request shows no loading dialog, and a network or HTTP failure leaves the text
            // unchanged.
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld res = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!res.isSuccess()) {
                    if ("login".equals(res.getResult())) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The same reply text is parsed a second time, this time into the track model that
                // carries the total and the rows.
                TrackListModelOld trackList = JsonUtils.fromJson(result, TrackListModelOld.class);
                // As on the location screen, a total of -1 means no track support and 0 no points.
                if (trackList.getTotal() == -1) {
                    tvContent.setText("不支持地图轨迹功能!");
                } else if (trackList.getTotal() == 0 || trackList.getRows() == null || trackList.getRows().isEmpty()) {
                    tvContent.setText("暂无轨迹!");
                } else {
                    showTrack(trackList.getRows());
                }
            }
        });
    }

    private void showTrack(List<DeviceDataBean> rows) {
        // Markers from any earlier call are removed first.
        mBaiduMap.clear();
        LatLng last = null;
        for (DeviceDataBean row : rows) {
            // After the loop, last holds the final row's position, which is where the map is
            // centred below.
            last = new LatLng(row.getLatitude(), row.getLongitude());
            mBaiduMap.addOverlay(new MarkerOptions().position(last).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        }
        DeviceDataBean latest = rows.get(rows.size() - 1);
        // For example, 3 rows whose last one has an address show the count 3 followed by that
        // address; without an address only the count is shown.
        tvContent.setText(rows.size() + "个位置" + (latest.getRealAddress() == null ? "" : "，最新：" + latest.getRealAddress()));
        // The zoom is fixed at 14, and the camera moves to the last point instead of fitting all
        // markers.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(last).zoom(14.0f).build()));
    }
}
