/*
 * Shows one waybill's device track on a Baidu map. onCreate reads the waybill that getInstance
 * stored in the arguments, taking the device id and start/end times from it. onCreateView builds
 * the map once, installs click listeners, marks the fragment prepared and calls initData, which
 * fetches only when prepared, visible, not yet loaded and given a start time. loadFlowHtml
 * requests the track: a single point becomes one marker in the callback, while longer tracks go to
 * PrepareDataThread, which places start/end markers and collects line points before updateData
 * draws the line on the UI thread. dataList, latLngPolygon and cenpt carry data between the
 * callback, the worker thread and the UI runnable.
 */
package com.torritro.f.ch.waybill;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.newModel.WayBillTrackResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class WayBillTrackFragment extends LazyBaseFragment {

    private long deviceId;
    private long deviceTypeId;
    private WayBillDTO waybill;
    private String startTime;
    private String endTime;
    private MapView mapView;
    /**
     * Set once the map is wired in onCreateView and cleared in onDestroyView; initData loads
     * nothing while it is false.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private BaiduMap mBaiduMap;
    /**
     * Points for the polyline; PrepareDataThread replaces this list and updateData draws it.
     */
    private List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Points from the latest response; PrepareDataThread copies it when constructed.
     */
    private List<WayBillTrackResponse.DataBean> dataList = new ArrayList<>();
    /**
     * Camera target: the only point of a one-point track, or the last point of a longer one.
     */
    private LatLng cenpt = null;
    /**
     * Icon for the single-point marker, recycled in onDestroy.
     */
    private BitmapDescriptor bitmap;
    /**
     * Cached root view, so inflation and listener setup in onCreateView run only once.
     */
    private View view;
    private InfoWindow mInfoWindow;

    /**
     * Reverse-geocodes with the platform Geocoder, asking for at most one match, and returns an
     * empty string when there is no match or any exception is thrown.
     */
    private String getAddress(double lat, double lng) {
        String addr = "";
        List<Address> result = new ArrayList<>();
        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            result = geocoder.getFromLocation(lat, lng, 1);
            if (result.size() > 0) {
                try {
                    // Joins the first two address lines, falling back to the first line alone if
                    // reading the second throws.
                    addr = result.get(0).getAddressLine(0) + result.get(0).getAddressLine(1);
                } catch (Exception ex) {
                    addr = result.get(0).getAddressLine(0);
                }
            }
            // Concatenating a null line yields the text "null", which is stripped here, e.g. "Main
            // St" + null gives "Main Stnull", which becomes "Main St".
            addr = addr.replace("null", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return addr;
    }


    /**
     * Stores the waybill under the key "waybill", which onCreate reads back.
     */
    public static WayBillTrackFragment getInstance(WayBillDTO waybill) {
        WayBillTrackFragment fragment = new WayBillTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("waybill", waybill);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 比较时间
     */
    public boolean compareDate(String s1, String s2, String format) {
        // Returns true only when s2 is strictly later than s1 under the pattern, e.g. "10:00" vs
        // "10:05" with "HH:mm" gives true; equal times or a parse failure give false.
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date1;
        try {
            date1 = df.parse(s1);
            Date date2 = df.parse(s2);
            if (date2.getTime() > date1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return false;
    }


    public void getTrack(){
        // Fills a missing end time from DateUtils in the same pattern that loadFlowHtml parses.
        if (TextUtils.isEmpty(endTime)) {
            endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        }
        loadFlowHtml();
    }

    @Override
    public void initData() {
        // isVisible comes from the base class; without a start time no request is made.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            if (!TextUtils.isEmpty(startTime)) {
                getTrack();
            }
        }
    }
    public void loadFlowHtml() {
        // removeLoad is called on the callback's exit paths, for tracks of two or more points from
        // updateData.
        addLoad();
        dataList.clear();
        // Clears earlier overlays and points so a reload does not stack on the previous track.
        mBaiduMap.clear();
        mapView.invalidate();
        latLngPolygon.clear();
        // paramsMap is inherited, so it is cleared to drop keys from earlier requests.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("coordinateSystem", "2");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Timestamps are sent in seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000. If
            // the start time fails to parse, neither key is added; if only the end fails, only the
            // start key is sent, and the request still goes out.
            paramsMap.put("startTimeStamp", String.valueOf(simpleDateFormat.parse(startTime).getTime() / 1000));
            paramsMap.put("endTimeStamp", String.valueOf(simpleDateFormat.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getWayBillDeviceTrack(null, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The envelope is parsed first to check the code; a non-zero code shows the server
                // message and stops.
                BaseResponse entity = JsonUtils.fromJson(result, BaseResponse.class);
                if (entity.getCode() != 0) {
                    removeLoad();
                    Toast.makeText(mContext, entity.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                WayBillTrackResponse trackResponse = JsonUtils.fromJson(result, WayBillTrackResponse.class);
                // A null or empty point list shows a no-track toast.
                if (trackResponse.getData() == null || trackResponse.getData().size() < 1) {
                    removeLoad();
                    Toast.makeText(mContext, "暂无轨迹!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    List<WayBillTrackResponse.DataBean> data = trackResponse.getData();
                    dataList.clear();
                    dataList.addAll(data);
                    // Two or more points go to the worker thread; exactly one is drawn here as a
                    // draggable marker carrying its bean for the click listener.
                    if (dataList.size() > 1) {
                        new PrepareDataThread().start();
                    } else {
                        removeLoad();
                        WayBillTrackResponse.DataBean bean = dataList.get(0);
                        // Coordinates arrive as strings; a NumberFormatException lands in the
                        // catch below, which hides the loader.
                        LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                        cenpt = latLng;
                        MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(9).draggable(true);
                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) mBaiduMap.addOverlay(option);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", bean);
                        marker.setExtraInfo(bundle);
                        marker.setClickable(true);
                        //定义地图状态
                        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    removeLoad();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // An HTTP 401 triggers relogin after the loader is hidden.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a waybill, as getInstance sets them; the device id and both
        // times come only from it.
        waybill = (WayBillDTO) getArguments().getSerializable("waybill");
        deviceId = waybill.getDeviceId();
        deviceTypeId = waybill.getDeviceTypeId();
        startTime = waybill.getWaybillStart();
        endTime = waybill.getWaybillEnd();
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // On later calls the cached view is returned as is, without wiring the map again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_way_bill_track, container, false);
            mapView = (MapView) view.findViewById(R.id.bmapView);
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            mBaiduMap = mapView.getMap();
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    // Each marker this fragment adds carries its bean under "data", which is read
                    // back here to fill the info window with address and monitor time.
                    Bundle bundle = marker.getExtraInfo();
                    final WayBillTrackResponse.DataBean bean = (WayBillTrackResponse.DataBean) bundle.getSerializable("data");
                    final LatLng ll = marker.getPosition();
                    View infoView = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
                    TextView txtLocation = (AppCompatTextView) infoView.findViewById(R.id.txtLocation);
                    TextView tv_time = (AppCompatTextView) infoView.findViewById(R.id.tv_time);
                    txtLocation.setText(bean.getAddress());
                    tv_time.setText(bean.getMonitorTime());
                    ((LinearLayout) infoView.findViewById(R.id.ll_state)).setVisibility(View.GONE);
                    // InfoWindow：显示的视图、点的坐标、y 坐标偏移量
                    mInfoWindow = new InfoWindow(infoView, ll, -60);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // Returning true consumes the click.
                    return true;
                }
            });
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap on empty map closes any open info window.
                    mBaiduMap.hideInfoWindow();
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });
            // Set before initData so the first load can pass its readiness check.
            isPrepared = true;
            initData();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map and its icon; mapView is nulled afterwards.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        bitmap.recycle();
    }

    @Override
    public void onDestroyView() {
        // Clears readiness so initData skips loading while there is no view.
        isPrepared = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to MapView and ends the analytics page started in onResume.
        mapView.onPause();
        MobclickAgent.onPageEnd("轨迹");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to MapView and starts the analytics page for this screen.
        mapView.onResume();
        MobclickAgent.onPageStart("轨迹");
    }

    public class PrepareDataThread extends Thread {
        /**
         * The field initializer runs in the constructor on the callback thread, taking a snapshot
         * so later clears of dataList do not affect the loop.
         */
        private final List<WayBillTrackResponse.DataBean> points = new ArrayList<>(dataList);
        private final List<LatLng> line = new ArrayList<>();

        @Override
        public void run() {
            int i = 0;
            LatLng latLng = null;
            Bundle bundle = null;
            // Index of the last point; for three points n is 2, so i=0 gets the start marker, i=1
            // only joins the line and i=2 gets the end marker.
            int n = points.size() - 1;
            for (WayBillTrackResponse.DataBean bean : points) {
                latLng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                if (i == 0) {
                    BitmapDescriptor bitmapStart = BitmapDescriptorFactory.fromResource(R.drawable.start_zh);
                    MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmapStart);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                } else if (i == n) {
                    BitmapDescriptor bitmapEnd;
                    // Waybill state 2 picks the end_zh icon; any other state picks ic_processing.
                    if (waybill.getWaybillState() == 2) {
                        bitmapEnd = BitmapDescriptorFactory.fromResource(R.drawable.end_zh);
                    } else {
                        bitmapEnd = BitmapDescriptorFactory.fromResource(R.drawable.ic_processing);
                    }
                    MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmapEnd);
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    // The last point becomes the camera target used by updateData.
                    cenpt = latLng;
                }
                i++;
                line.add(latLng);
            }
            // Publishes the full line, including both endpoints, for updateData.
            latLngPolygon = line;
            WayBillTrackResponse.DataBean bean = points.get(0);
            String monitorTime = bean.getMonitorTime();
            updateData(monitorTime);
        }
    }

    private void updateData(final String monitorTime) {
        Activity activity = getActivity();
        // If the fragment is detached, nothing is drawn.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeLoad();
                //添加折线
                PolylineOptions ooPolyline = new PolylineOptions().width(3).color(0xAAFF0000).points(latLngPolygon);
                ooPolyline.clickable(false);
                mBaiduMap.addOverlay(ooPolyline);
                MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            }
        });
    }

    @Override
    public View initView() {
        // Returns null; the view is built in onCreateView instead.
        return null;
    }

    @Override
    public void lazyLoad() {
        // Base-class hook that reuses initData, so the same readiness check applies.
        initData();
    }

    @Override
    public void onActivityCreated(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Only calls the superclass.
        super.onActivityCreated(savedInstanceState);

    }
}
