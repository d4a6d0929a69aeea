/*
 * Shows the current scene's cold-chain devices on a Baidu map, and opens a device's details from a
 * tap on its marker. onQuery loads the device list, then setBoundCenter adds plain markers and
 * cluster items and fits the view to them. Tapping a cluster item runs a chain of calls:
 * queryDeviceDetailInfo, then getAddressByLocationBaidu, then showMapInfoWindow. Tapping that info
 * window runs selectDevicePermission, which opens DeviceDetailActivity. currentDb holds the last
 * tapped device, and each async callback checks it to drop replies that arrive after another tap.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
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
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.baidu.MyItem;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.model.BaiduReverseGeocoding;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.DeviceMapResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.EasyPermissions;

public class ColdChainMapFragment extends BaseFragment {

    // 百度地图控件
    private MapView mMapView;
    /**
     * Static, so every instance shares it; each location fix overwrites it, and only the listener
     * reads it.
     */
    public static LatLng latLng;
    /**
     * Set to false on the first fix so that only that fix moves the camera; later fixes only
     * update the my-location dot.
     */
    public boolean isFirstLoc = true;// 是否首次定位
    private BaiduMap mBaiduMap;
    public LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private ImageButton btnLocation;
    private InfoWindow mInfoWindow;
    private Animation animation;
    private View view;
    /**
     * Devices from the last non-empty query reply; setBoundCenter builds markers and items from
     * it.
     */
    private List<DeviceMapResponse.DataBean> deviceList = new ArrayList<>();
    private List<MyItem> items = new ArrayList<>();
    /**
     * The device whose cluster item was tapped last. The detail, address and info-window steps
     * read it, and compare their captured copy against it to spot replies made stale by a newer
     * tap.
     */
    private DeviceMapResponse.DataBean currentDb;
    /**
     * Scene filter read from the fragment arguments and sent with every map query.
     */
    private int typeScenes;
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Markers added directly to the map; onQuery removes them one by one before adding a new set.
     */
    private List<Marker> MarkerList = new ArrayList<>();
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

    /**
     * Puts typeScenes in the arguments bundle, because onCreate reads it back from there. A
     * fragment built any other way would have no arguments for onCreate to read.
     */
    public static ColdChainMapFragment getInstance(int typeScenes) {
        ColdChainMapFragment fragment = new ColdChainMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeScenes", typeScenes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeScenes = getArguments().getInt("typeScenes");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so inflating, map setup and the first query happen once per fragment
        // instance, even if the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_storage_map, container, false);
            initView(view);
            // initMap must run after initView, because it reads mMapView, which initView assigns.
            initMap();
            onQuery();
        }
        return view;
    }

    private void initView(View view) {
        mMapView = view.findViewById(R.id.bmapView);
        btnLocation = view.findViewById(R.id.loc_btn_request);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        // The refresh button spins and reloads the devices; each onQuery callback clears the
        // animation when the request ends.
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLocation.startAnimation(animation);
                onQuery();
            }
        });
    }

    /**
     * 定位
     */
    private void initLocation() {
        String[] permissionStr = new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
        // Location starts only when fine location is granted and location services are on;
        // otherwise nothing happens and no request is made.
        if (EasyPermissions.hasPermissions(getActivity(), permissionStr)) {
            if (LocationUtil.isLocationEnabled(mContext)) {

                // 百度隐私合规：需在初始化 LocationClient 之前设置
                LocationClient.setAgreePrivacy(true);
                try {
                    mLocClient = new LocationClient(getActivity());
                    mLocClient.registerLocationListener(myListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true); // 打开gps
                    option.setCoorType("bd09ll"); // 设置坐标类型
                    // A non-zero scan span keeps fixes coming, and each one reaches
                    // onReceiveLocation.
                    option.setScanSpan(500);
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The builder is fed the same latitude and longitude as this static field, so the map
            // dot and latLng always agree.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .satellitesNum(location.getSatelliteNumber())
                    .speed(location.getSpeed())
                    .build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                // 首次定位时移动地图到当前位置
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(7).build());
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
            }
        }

    }

    /**
     * 设置中心点和添加marker
     */
    private void setBoundCenter() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Walks the list from the end; entries whose latitude or longitude is exactly 0 are
        // skipped. For example, (0, 120.1) gets no marker and does not widen the bounds.
        for (int i = deviceList.size() - 1; i >= 0; i--) {
            DeviceMapResponse.DataBean dataBean = deviceList.get(i);
            try {
                double latitude = dataBean.getLatitude();
                double longitude = dataBean.getLongitude();
                if (latitude != 0 && longitude != 0) {
                    LatLng latLng = new LatLng(latitude, longitude);
                    builder.include(latLng);
                    //构建MarkerOption，用于在地图上添加Marker
                    MarkerOptions option = new MarkerOptions()
                            .position(latLng)
                            .icon(markerIcon);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    marker.setClickable(true);
                    MarkerList.add(marker);

                    MyItem item = new MyItem(latLng, dataBean);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }

        }
        // All items are handed to the cluster manager in one call after the loop.
        mClusterManager.addItems(items);
        // 没有有效坐标时使用默认位置
        if (MarkerList.size() < 1) {
            // With no valid coordinates the bounds would be empty, so this fixed point is included
            // so that the builder has something to fit.
            builder.include(new LatLng(39.904989, 116.405285));
        }
        LatLngBounds latLngBounds = builder.build();
        // Fits the bounds into the map view's current pixel width and height.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        // The shared marker icon is recycled last, after the map view is gone and no new markers
        // can use it.
        markerIcon.recycle();
    }

    private void initMap() {
        // Zoom buttons shown, scale bar hidden.
        mMapView.showZoomControls(true);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }

            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }
        });

        // The cluster manager needs mBaiduMap, so it is built after getMap.
        mClusterManager = new ClusterManager<>(getActivity(), mBaiduMap);
        // Registered for both map-status changes and marker clicks, so it can react to panning and
        // zooming and route marker taps to the listeners below.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Returns false and does nothing else.
                return false;
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) {
                mBaiduMap.hideInfoWindow();
                currentDb = (DeviceMapResponse.DataBean) item.getmData();
                queryDeviceDetailInfo(item.getPosition());
                return false;
            }
        });
    }

    /**
     * 查询设备信息
     */
    private void queryDeviceDetailInfo(LatLng latLng) {
        // Captures the device at call time. For example, if A is tapped and then B before A's
        // reply arrives, currentDb is B, so A's reply is dropped.
        final DeviceMapResponse.DataBean db = currentDb;
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(currentDb.getId()), new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Checked after removeLoad so the loading view is cleared even for a dropped
                // reply.
                if (db != currentDb) {
                    return;
                }
                // Parses the reply first as a BaseResponse to read code and message; only code 0
                // is parsed again as DeviceDetailResponse.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(result, DeviceDetailResponse.class);
                    DeviceDetailResponse.DataBeanX dataBeanX = deviceDetailResponse.getData();
                    getAddressByLocationBaidu(dataBeanX, latLng);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 in onError triggers relogin; other codes only clear the loading view.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Reverse-geocodes the selected device. A failure, an error or a non-zero status still shows
     * the window, with the address "--".
     */
    private void getAddressByLocationBaidu(DeviceDetailResponse.DataBeanX dataBeanX, LatLng latLng) {
        final DeviceMapResponse.DataBean db = currentDb;
        // The query text is built from currentDb as "latitude,longitude". The latLng parameter is
        // used only to place the window.
        APIAction.getAddressByLocationBaidu(currentDb.getLatitude() + "," + currentDb.getLongitude(), mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (db != currentDb) {
                    return;
                }
                showMapInfoWindow(latLng, dataBeanX, "--");
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (db != currentDb) {
                    return;
                }
                BaiduReverseGeocoding baiduReverseGeocoding = JsonUtils.fromJson(result, BaiduReverseGeocoding.class);
                String address = "--";
                if (baiduReverseGeocoding.getStatus() == 0) {
                    address = baiduReverseGeocoding.getResult().getFormatted_address();
                }
                showMapInfoWindow(latLng, dataBeanX, address);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (db != currentDb) {
                    return;
                }
                showMapInfoWindow(latLng, dataBeanX, "--");
            }
        });
    }

    /**
     * Builds the info-window view, renders it to a bitmap and shows it at latLng. The name comes
     * from currentDb; the GUID, state and probes come from the detail data.
     */
    private void showMapInfoWindow(LatLng latLng, DeviceDetailResponse.DataBeanX dataBeanX, String address) {
        //创建InfoWindow展示的view
        View marker = getLayoutInflater().inflate(R.layout.layout_map_cold_chain_info, null);
        AppCompatTextView tvName = marker.findViewById(R.id.tv_name);
        AppCompatTextView tvDeviceGuid = marker.findViewById(R.id.tv_device_guid);
        AppCompatTextView tvAddress = marker.findViewById(R.id.tv_address);
        tvName.setText(currentDb.getDeviceName());
        tvAddress.setText(address);
        tvDeviceGuid.setText(GuidUtil.getGuidToShow(dataBeanX.getDeviceGuid()));
        TextView tvState = marker.findViewById(R.id.tv_state);
        String state;
        // The state reads offline or online, followed by the alarm label when the alarm flag is
        // set.
        if (!dataBeanX.isOnlineFlag()) {
            state = getString(R.string.off_line);
        } else {
            state = getString(R.string.on_line);
        }
        if (dataBeanX.isAlarmFlag()) {
            state += " " + getString(R.string.device_alarm);
        }
        tvState.setText(state);
        RecyclerView recyclerView = marker.findViewById(R.id.recyclerView);
        List<DeviceDetailResponse.DataBeanX.DataBean> list = new ArrayList<>();
        // A null probe list gives an empty list, so the adapter shows no rows.
        if (dataBeanX.getData() != null) {
            list.addAll(dataBeanX.getData());
        }
        CommonRecycleAdapter<DeviceDetailResponse.DataBeanX.DataBean> commonRecycleAdapter = new CommonRecycleAdapter<DeviceDetailResponse.DataBeanX.DataBean>(mContext, R.layout.item_map_probe, list) {
            @Override
            public void convert(ViewHolderRecycle holder, DeviceDetailResponse.DataBeanX.DataBean mData) {
                holder.setText(R.id.tv_probe_name, mData.getProbeName());
                // Only the first entry of each probe's detail list is shown.
                String value = mData.getDataDetailList().get(0).getValue();
                if (TextUtils.isEmpty(value)) {
                    value = "--";
                }
                String unitCode = mData.getDataDetailList().get(0).getUnitCode();
                if (TextUtils.isEmpty(unitCode)) {
                    unitCode = "";
                }
                // The unit is appended only to numeric values. For example, "4.5" with unit "°C"
                // shows "4.5°C", while "--" stays "--".
                holder.setText(R.id.tv_probe_value, value + (FormatCheckUtil.isNumber(value) ? unitCode : ""));
            }
        };
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 50));
        recyclerView.setAdapter(commonRecycleAdapter);
        //创建InfoWindow点击事件
        InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                selectDevicePermission(dataBeanX);
            }
        };
        // The window is rendered from the view, so its content is fixed once shown. It is offset
        // by -60 on the y axis from latLng, and a tap anywhere on it runs the listener.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(marker), latLng, -60, infoWindowClickListener);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 查询设备数据权限
     */
    private void selectDevicePermission(DeviceDetailResponse.DataBeanX dataBeanX) {
        // paramsMap is shared with onQuery; each caller clears it before filling it, so values
        // from the other call do not leak into the request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(dataBeanX.getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // Non-null permission data opens the detail screen with this device's fields;
                    // null shows the permission-denied message.
                    if (devicePermissionResponse.getData() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("deviceId", dataBeanX.getId());
                        params.put("typeId", dataBeanX.getTypeId());
                        params.put("deviceName", dataBeanX.getDeviceName());
                        params.put("deviceGuid", dataBeanX.getDeviceGuid());
                        params.put("deviceTypeName", dataBeanX.getDeviceTypeName());
                        params.put("gmtRealTimeData", dataBeanX.getGmtRealTimeData());
                        params.put("nodeType", dataBeanX.getNodeType());
                        params.put("permission", devicePermissionResponse.getData());
                        params.put("select", 0);
                        IntentUtil.startActivity(mContext, DeviceDetailActivity.class, params, true, 2);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Either flag, once set elsewhere, forces one reload here; both are reset first, so the
        // next onStart does not reload again.
        boolean needRefresh = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);
        if (addDevice || needRefresh) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            onQuery();
        }
    }

    /**
     * 查询设备地图数据
     */
    public void onQuery() {
        paramsMap.clear();
        // The map type and scene are sent as strings; typeScenes comes from the arguments.
        paramsMap.put("mapType", "2");
        paramsMap.put("typeScenes", String.valueOf(typeScenes));
        APIAction.queryDeviceMapInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                btnLocation.clearAnimation();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                btnLocation.clearAnimation();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceMapResponse deviceMapResponse = JsonUtils.fromJson(result, DeviceMapResponse.class);
                    if (deviceMapResponse.getData() != null) {
                        List<DeviceMapResponse.DataBean> list = deviceMapResponse.getData();
                        // An empty list leaves the old markers on the map; only a non-empty list
                        // replaces them.
                        if (list != null && list.size() > 0) {
                            deviceList.clear();
                            deviceList.addAll(list);
                            // The old markers, items and cluster items are all removed before
                            // setBoundCenter, so no device is shown twice.
                            if (MarkerList != null) {
                                for (Marker marker : MarkerList) {
                                    marker.remove();
                                }
                                MarkerList.clear();
                                items.clear();
                                mClusterManager.clearItems();
                            }
                            setBoundCenter();
                        }
                    } else {
                        // Device location is requested only when the reply's data is null.
                        initLocation();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                btnLocation.clearAnimation();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });

    }

    /**
     * 国测局坐标转化为百度地图坐标
     *
     * @param sourceLatLng 待转换的坐标
     * @return 百度地图坐标
     */
    public static LatLng fromGPStoBD(LatLng sourceLatLng) {
        // The source type is set to COMMON, and the converted point is returned in Baidu map
        // coordinates.
        CoordinateConverter converter = new CoordinateConverter();
        CoordinateConverter result = converter.from(CoordinateConverter.CoordType.COMMON);
        result = result.coord(sourceLatLng);
        return result.convert();
    }
}
