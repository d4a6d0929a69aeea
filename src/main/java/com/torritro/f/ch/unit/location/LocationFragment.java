/*
 * Shows a project's devices as markers on a map, along with the user's own position from the
 * location SDK, and opens a device screen when a marker's info window is tapped. onCreateView
 * builds the map and, if location permission is granted and location services are on, starts
 * location updates. onResume and the refresh button call onQuery, which loads the device list and
 * then redraws every marker and fits the camera around them. currentDb, set on a marker tap, and
 * authorityMap, refreshed by each query, carry state from those callbacks into the info window's
 * click handler.
 */
package com.torritro.f.ch.unit.location;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.unit.device.DeviceDetailActivityOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.MapInfoDetailUtil;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.coldstorage.TrackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LocationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import pub.devrel.easypermissions.EasyPermissions;

public class LocationFragment extends BaseFragment {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private View view;
    /**
     * 定位相关
     */
    public LocationClient mLocClient;
    /**
     * Registered with the location client in initLocation; each fix moves the map's own-location
     * dot.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Static, so it holds the latest fix for every instance of this fragment, not just this one.
     */
    public static LatLng latLng; // 纬度、经度
    /**
     * Lets only the first fix move the camera, so later fixes do not pull the view back while the
     * user pans.
     */
    public boolean isFirstLoc = true; // 是否首次定位

    private String projectId;
    private DeviceBean device;
    public List<DeviceBean> deviceBeanList = new ArrayList<>();

    /**
     * Set on each marker tap and read later by the info window's click handler.
     */
    public DeviceBean currentDb;//记录选择的工具
    private InfoWindow mInfoWindow;
    /**
     * Keeps the drawn markers so onQuery can remove them before drawing a fresh set.
     */
    private List<Marker> MarkerList = new ArrayList<>();

    private ImageButton btnLocation;
    private Animation animation;

    /**
     * The id is stored as a string by concatenation, so 42 becomes "42"; onQuery sends it back as
     * the projectId parameter.
     */
    public static LocationFragment getInstance(long projectId) {
        LocationFragment f = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", "" + projectId);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Stores an empty project id, which onQuery passes through unchanged.
     */
    public static LocationFragment getInstance() {
        LocationFragment f = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", "");
        f.setArguments(bundle);
        return f;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // These coordinates are used without conversion, because initLocation asks the client
            // for bd09ll, the map's own coordinate type.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .satellitesNum(location.getSatelliteNumber())
                    .speed(location.getSpeed())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            // The first fix animates the camera to the user at zoom 7. If it arrives after
            // setBoundCenter has run, it replaces the bounds view; if it arrives earlier, the
            // bounds view wins.
            if (isFirstLoc) {
                isFirstLoc = false;
                //设置地图状态
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(latLng).zoom(7).build());
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * 常用坐标（COMMON）转为百度坐标系
     *
     * @param gps_p 待转换的点
     */
    public static LatLng fromGPStoBD(LatLng gps_p) {
        // Device coordinates from the server go through this as COMMON type so that their markers
        // line up with the map's coordinate system.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng desLatLng = gps_p;
        converter.coord(desLatLng);
        LatLng baiduLatLng = converter.convert();
        return baiduLatLng;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString("project_id");
        // Neither factory here adds a "device" entry, so this is null unless a caller adds one.
        // When it is present, every marker tap shows that device and tapping its info window does
        // nothing.
        device = (DeviceBean) getArguments().getSerializable("device");
        currentDb = device;
    }

    /**
     * setAgreePrivacy is called before the client is built. Any exception while building or
     * starting it is only printed, which leaves mLocClient null or unstarted; onDestroy checks for
     * null.
     */
    private void initLocation() {
        //定位
        LocationClient.setAgreePrivacy(true);
        try {
            mLocClient = new LocationClient(getActivity());
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll");
            // Asks for a fix every 500 ms, so onReceiveLocation keeps running for as long as the
            // client is started.
            option.setScanSpan(500);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initView, which sets mMapView, and before initLocation, because the location
     * listener writes to mBaiduMap.
     */
    private void initMap() {
        mMapView.showZoomControls(true);
        //隐藏比例尺
        mMapView.showScaleControl(false);
        // 地图初始化
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //设置marker的监听事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //点击marker时先隐藏已显示的信息窗
                mBaiduMap.hideInfoWindow();
                // The marker's "data" extra is the DeviceBean that setBoundCenter attached when it
                // drew the marker.
                if (device != null) {
                    currentDb = device;
                } else {
                    currentDb = (DeviceBean) marker.getExtraInfo().getSerializable("data");
                }
                LatLng ll = marker.getPosition();
                View view = getLayoutInflater().inflate(R.layout.layout_map_infowindow, null);
                TextView tvName = (AppCompatTextView) view.findViewById(R.id.tv_device_name);
                TextView tvLocation = (AppCompatTextView) view.findViewById(R.id.txtLocation);
                TextView tvInfo = (AppCompatTextView) view.findViewById(R.id.txtStatus);

                // The info window is a view inflated on each tap and filled from currentDb: its
                // name, its address, and an alarm or normal status chosen by whether getAlarm() is
                // above 0.
                tvName.setText(currentDb.getName());
                tvLocation.setText(currentDb.getRealAddress());
                if (currentDb.getAlarm() > 0) {
                    tvInfo.setText(R.string.device_alarm);
                } else {
                    tvInfo.setText(R.string.logger_normal);
                }

                MapInfoDetailUtil.getMapProbeView(currentDb, view);

                //定义信息窗的点击事件
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();

                        // A fragment opened for a single device shows the window but never
                        // navigates from it.
                        if (device != null) return;


                        // Passes the permissions from the latest onQuery so the next screen
                        // receives them together with the device.
                        currentDb.setAuthorityMap(authorityMap);
                        // Devices matching this department id and type code range open the track
                        // screen with a "device" map entry. All other devices open the detail
                        // activity with the bean under "data" and select set to 8.
                        if (currentDb.getDeviceDepartmentId() == 1 && currentDb.getTypeCode() >= 0x8000) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("device", currentDb);
                            IntentUtil.startActivity(getActivity(), TrackActivity.class, map);
                            return;
                        }
                        Intent intent = new Intent(getActivity(), DeviceDetailActivityOld.class);
                        intent.putExtra("data", currentDb);
                        intent.putExtra("select", 8);
                        startActivity(intent);
                    }
                };
                // The window is anchored at the marker's position with a y offset of -60; showing
                // it replaces any window that is already open.
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -60, listener);

                //显示 Infowindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });

        // Tapping empty map closes the open info window. POI taps are ignored.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    /**
     * The refresh button starts its spin animation and then calls onQuery; every onQuery callback
     * clears the animation.
     */
    private void initView(View view) {
        mMapView = view.findViewById(R.id.bmapView);
        btnLocation = view.findViewById(R.id.loc_btn_request);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLocation.startAnimation(animation);
                onQuery();
            }
        });
    }

    /**
     * One icon object is shared by every marker and is recycled in onDestroy.
     */
    private BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);

    /**
     * Replaced as a whole by each successful query that returns a map, and left unchanged when a
     * query returns none.
     */
    private Map<String, Integer> authorityMap = new HashMap<>();

    /**
     * 设定地图中心点及缩放比例，可以让全部点均显示在地图上
     */
    private void setBoundCenter() {
        // Walks the list from last to first. Each device that supports the map gets a marker whose
        // extra holds the bean, and its converted point is added to the bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = deviceBeanList.size() - 1; i >= 0; i--) {
            DeviceBean db = deviceBeanList.get(i);
            if (db.isSupportMap()) {
                try {
                    // A null or non-numeric latitude or longitude throws here. The catch skips
                    // only that device, so it gets no marker and does not count toward the bounds.
                    LatLng latLng = new LatLng(Double.valueOf(db.getLatitude()), Double.valueOf(db.getLongitude()));
                    latLng = fromGPStoBD(latLng);
                    builder.include(latLng);
                    //在地图上画工具图标标记
                    // 构建Marker图标
                    MarkerOptions option = new MarkerOptions().position(latLng).icon(bd);
                    // 在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", db);
                    marker.setExtraInfo(bundle);
                    // 设置可点击
                    marker.setClickable(true);
                    MarkerList.add(marker);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Fits the camera to the included points using the map view's current width and height.
        LatLngBounds bound = builder.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bound, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.setMapStatus(u);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is recreated, the same map is
        // returned and none of this setup runs again.
        if (view == null) {
            view = inflater.inflate(R.layout.map_fragment, container, false);
            initView(view);
            initMap();
            // Location starts only with fine-location permission and location services both on;
            // otherwise only the device markers appear.
            if (EasyPermissions.hasPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                if (LocationUtil.isLocationEnabled(mContext)) {
                    //开启位置管理并开始定位
                    initLocation();
                }
            }
        }
        return view;
    }

    /**
     * Switches off the location layer and stops updates before destroying the map view, then frees
     * the shared marker icon.
     */
    @Override
    public void onDestroy() {
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (mLocClient != null) mLocClient.stop();

        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        bd.recycle();
    }

    /**
     * Forwards the pause to the map view, as the map SDK requires, and ends the analytics page
     * that onResume started.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPageEnd("项目地图");
    }

    /**
     * Fills the shared paramsMap with the project, the user and a type list of "0", then requests
     * the device list. The result is applied only if the response succeeds and contains rows.
     */
    public void onQuery() {

        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "0");
        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btnLocation.clearAnimation();
            }

            @Override
            public void onSuccess(Response response, String result) {
                btnLocation.clearAnimation();
                // The same JSON is parsed twice: once as the base model to read the success flag
                // and error result, and again as the list model for authorityMap and rows.
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponse.isSuccess()) {
                    DeviceListModelOld deviceListModel = JsonUtils.fromJson(result, DeviceListModelOld.class);

                    if (deviceListModel != null) {
                        if (deviceListModel.getAuthorityMap() != null) {
                            authorityMap.clear();
                            authorityMap.putAll(deviceListModel.getAuthorityMap());
                        }
                        List<DeviceBean> dbs = deviceListModel.getRows();
                        // An empty or missing row list leaves the old list and markers on the map.
                        // Otherwise the list is replaced, every old marker is removed, and
                        // setBoundCenter redraws them all.
                        if (dbs != null && dbs.size() > 0) {
                            deviceBeanList.clear();
                            deviceBeanList.addAll(dbs);
                            if (MarkerList != null) {
                                for (Marker m : MarkerList) m.remove();
                                MarkerList.clear();
                            }
                            setBoundCenter();
                        }
                    }

                } else if (baseResponse.getResult() instanceof String) {
                    // An error result of "login" triggers relogin. Any other string shows a
                    // server-error toast, and an error result that is not a string shows nothing.
                    String errorMsg = (String) baseResponse.getResult();
                    if ("login".equals(errorMsg)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                btnLocation.clearAnimation();
            }
        });
    }

    /**
     * Every return to this page resumes the map view and reloads the devices, so the markers are
     * refreshed each time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        onQuery();
        MobclickAgent.onPageStart("项目地图");
    }
}
