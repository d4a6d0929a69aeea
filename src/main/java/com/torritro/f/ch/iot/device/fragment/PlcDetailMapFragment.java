/*
 * Shows one device's latest reported position as a single marker on a Baidu map. getInstance
 * stores the device id. The first onCreateView inflates the layout, creates the marker icon, wires
 * the buttons and map listeners, and then calls initData. initData, like lazyLoad, queries the
 * device detail once the fragment is prepared and visible and until a usable reply arrives. A
 * successful reply stores device and calls initCurrentPositionNew, which draws the marker directly
 * when an address exists, or first asks the reverse geocoding service for one. Tapping the marker
 * shows the address from its extra Bundle, and the location button re-runs the query at any time.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.activity.DeviceAddressListActivity;
import com.torritro.f.ch.iot.device.model.BaiduReverseGeocoding;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.DeviceTrackResponse;
import com.torritro.f.ch.network.newModel.FridgeInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 页面描述：设备位置--地图展示
 */

public class PlcDetailMapFragment extends LazyBaseFragment {

    /**
     * mBaiduMap is taken from mMapView in initMap, so it stays null until the first onCreateView.
     */
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * deviceId is read from the arguments in onCreate and is sent both in the detail query and to
     * DeviceAddressListActivity.
     */
    private long deviceId;
    public static com.baidu.mapapi.model.LatLng latLng;
    /**
     * isPrepared is true from the end of view setup until onDestroy; together with isVisible it
     * gates initData.
     */
    private boolean isPrepared;//是否初始化完成
    /**
     * mHasLoadedOnce is set only after a reply with data and a latitude, so empty or failed
     * replies let the next initData try again.
     */
    private boolean mHasLoadedOnce;//是否加载过一次
    private FridgeInfoResponse.DataBean dataBean;
    private View view;
    //定位图标
    private ImageButton btnLocation;
    private Animation animation;

    private Button btn_find_device;

    /**
     * device is replaced on each usable reply and is read later by the geocoding callback, which
     * draws the marker from its coordinates at that time.
     */
    private DeviceDetailResponse.DataBeanX device;//设备详情

    /**
     * Markers are drawn with bitmap, which is created in onCreateView; both descriptors are
     * recycled in onDestroy.
     */
    private BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    /**
     * Its markers are removed from the map and it is cleared before each marker is added, so it
     * holds at most the latest marker.
     */
    private List<Marker> MarkerList = new ArrayList<Marker>();

    private InfoWindow mInfoWindow;

    private BitmapDescriptor bitmap;

    /**
     * 常用坐标(COMMON)转百度坐标
     */
    public static com.baidu.mapapi.model.LatLng fromGPStoBD(com.baidu.mapapi.model.LatLng sourceLatLng) {
        // The source type must be set before coord and convert; the result is the input point
        // expressed in Baidu coordinates.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        return converter.convert();
    }


    /**
     * cenpt holds the position of the marker last drawn, and it is used as the map centre at zoom
     * 16.
     */
    private com.baidu.mapapi.model.LatLng cenpt = null;

    /**
     * The id travels in the argument Bundle, so it is restored when Android re-creates the
     * fragment.
     */
    public static PlcDetailMapFragment getInstance(long deviceId) {
        PlcDetailMapFragment m = new PlcDetailMapFragment();
        Bundle b = new Bundle();
        b.putLong("deviceId", deviceId);
        m.setArguments(b);
        return m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = this.getArguments().getLong("deviceId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so the map and icon are set up once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_storage_map, container, false);
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            initView(view);
            initMap();
            // isPrepared is set before initData so that a fragment that is already visible loads
            // immediately.
            isPrepared = true;
            initData();
        }
        return view;
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void lazyLoad() {
        initData();
    }

    private void initMap() {
        // Zoom buttons are shown, the scale bar is hidden, and the location layer is off because
        // only the device marker is drawn.
        mMapView.showZoomControls(true);

        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);

        //设定所有覆盖物的点击监听器
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                TextView textView = new TextView(mContext);
                //显示该marker所携带的地址
                Bundle extraInfo = marker.getExtraInfo();
                // Markers without extra info, or without "data" in it, give an empty text.
                DeviceTrackResponse.DataBean data = extraInfo == null ? null : (DeviceTrackResponse.DataBean) extraInfo.getSerializable("data");
                textView.setText(data == null ? "" : data.getAddress());
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(20, 20, 20, 20);
                // The text view becomes the info window's image. It is placed 60 pixels off the
                // marker's position on the vertical axis.
                textView.setBackgroundResource(R.drawable.shape_white_radius_little);

                //获取marker的位置坐标
                LatLng ll = marker.getPosition();
                //InfoWindow的第一个参数为BitmapDescriptor，因此可以使用view初始化InfoWindow
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), ll, -60, null);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the tap as handled.
                return true;
            }
        });

        //设定地图的Click监听器，凡是没有点击到Marker的地图点击事件，均会在此返回
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.baidu.mapapi.model.LatLng latLng) {
                //在地图点击的时候，关闭InfoWindow
                mBaiduMap.hideInfoWindow();
            }

            // Taps on points of interest are ignored and leave any open info window showing.
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    private void initView(View v) {
        mMapView = v.findViewById(R.id.bmapView);
        btnLocation = (ImageButton) v.findViewById(R.id.loc_btn_request);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        btn_find_device = (Button) v.findViewById(R.id.btn_find_device);
        // The find button is made visible here because this screen uses it to open the device's
        // address list.
        btn_find_device.setVisibility(View.VISIBLE);
        //查找及定位设备
        btn_find_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> param = new HashMap<>();
                param.put("deviceId", deviceId);
                IntentUtil.startActivity(mContext, DeviceAddressListActivity.class, param);
            }
        });
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the query directly, bypassing mHasLoadedOnce, so each press refreshes
                // the marker.
                btnLocation.startAnimation(animation);
                queryDeviceDetailInfo();
            }
        });
    }

    @Override
    public void initData() {
        if (isPrepared && isVisible) {
            if (!mHasLoadedOnce) {
                // queryDeviceDetailInfo sets mHasLoadedOnce on success, so only the first visible
                // load happens here; later loads come from the location button.
                queryDeviceDetailInfo();
            }
        }
    }


    @Override
    public void onDestroy() {
        // The map view is destroyed and released before super.onDestroy, and both icons are
        // recycled after it.
        isPrepared = false;
        //退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        // 回收 bitmap 资源
        bd.recycle();
        // bitmap is null when onCreateView never ran.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
        mMapView.onResume();
    }

    /**
     * 在地图上标出设备当前位置，没有地址时先通过百度逆地理编码查询地址
     */
    private void initCurrentPositionNew() {

        // With no stored address, the marker waits for reverse geocoding, and this happens only
        // when both coordinates are present. Otherwise nothing is drawn and any earlier marker
        // stays.
        if (TextUtils.isEmpty(device.getDeviceAddress())) {
            if (device.getGaodeLatitude()!=null && device.getGaodeLongitude()!=null){
                getAddressByLocationBaidu(device.getGaodeLatitude() + "," + device.getGaodeLongitude());
            }
        } else {
            // Old markers are removed first, so the map shows just this one.
            for (Marker m : MarkerList) {
                m.remove();
            }
            MarkerList.clear();
            try {
                // Any exception while building the marker is caught and printed. The old markers
                // are already gone by then, so the map is left with none.
                com.baidu.mapapi.model.LatLng pl = new com.baidu.mapapi.model.LatLng(Double.valueOf(device.getGaodeLatitude()), Double.valueOf(device.getGaodeLongitude()));
                //记录中心点
                cenpt = pl;
                MarkerOptions options;
                options = new MarkerOptions().position(pl).icon(bitmap).zIndex(9).draggable(true);
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                Bundle b = new Bundle();
                // The bean stores the coordinates as strings along with the address and monitor
                // time; the click listener reads only the address.
                DeviceTrackResponse.DataBean bb = new DeviceTrackResponse.DataBean();
                bb.setLatitude(String.valueOf(device.getGaodeLatitude()));
                bb.setLongitude(String.valueOf(device.getGaodeLongitude()));
                bb.setAddress(device.getDeviceAddress());
                bb.setMonitorTime(device.getGmtRealTimeData());
                b.putSerializable("data", bb);

                marker.setExtraInfo(b);

                marker.setClickable(true);
                MarkerList.add(marker);
                // The map is centred on the new marker at zoom 16.
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(16f).build());
                mBaiduMap.setMapStatus(u);

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
    }

    /***
     * @param location 纬度和经度，以逗号分隔
     */
    private void getAddressByLocationBaidu(String location) {
        // location is "latitude,longitude", for example "31.2,121.4". The failure and error
        // callbacks are empty, so a failed request draws no marker.
        APIAction.getAddressByLocationBaidu(location, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String responseData) {
                // This local bd hides the icon field of the same name. A status of 0 yields the
                // formatted address, and any other status yields "--".
                BaiduReverseGeocoding bd = JsonUtils.fromJson(responseData, BaiduReverseGeocoding.class);
                String addressInfo = bd.getStatus() == 0 ? bd.getResult().getFormatted_address() : "--";
                // The drawing steps are the same as in initCurrentPositionNew, but with the
                // geocoded address in place of device's own.
                for (Marker m : MarkerList) {
                    m.remove();
                }
                MarkerList.clear();
                try {
                    com.baidu.mapapi.model.LatLng pl = new com.baidu.mapapi.model.LatLng(Double.valueOf(device.getGaodeLatitude()), Double.valueOf(device.getGaodeLongitude()));
                    //记录中心点
                    cenpt = pl;
                    MarkerOptions options;
                    options = new MarkerOptions().position(cenpt).icon(bitmap).zIndex(9).draggable(true);
                    Marker marker = (Marker) mBaiduMap.addOverlay(options);
                    Bundle b = new Bundle();
                    DeviceTrackResponse.DataBean bb = new DeviceTrackResponse.DataBean();
                    bb.setLatitude(String.valueOf(device.getGaodeLatitude()));
                    bb.setLongitude(String.valueOf(device.getGaodeLongitude()));
                    bb.setAddress(addressInfo);
                    bb.setMonitorTime(device.getGmtRealTimeData());
                    b.putSerializable("data", bb);

                    marker.setExtraInfo(b);

                    marker.setClickable(true);
                    MarkerList.add(marker);
                    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(16f).build());
                    mBaiduMap.setMapStatus(u);

                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * 查询设备最新位置及详细信息
     */
    private void queryDeviceDetailInfo() {
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(deviceId), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // A loading indicator is shown before the request and removed in every callback
                // except onRequestBefore.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String responseData) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(responseData, BaseResponse.class);
                // A non-zero code shows the server message and leaves device and the marker as
                // they were.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DeviceDetailResponse detailResponse = JsonUtils.fromJson(responseData, DeviceDetailResponse.class);
                // Replies with no data or no latitude return before mHasLoadedOnce is set, so the
                // load is retried on the next initData. Longitude is not checked here.
                if (detailResponse.getData() == null){
                    return;
                }
                if (detailResponse.getData().getGaodeLatitude()==null){
                    return;
                }
                device = detailResponse.getData();
                mHasLoadedOnce = true;
                initCurrentPositionNew();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 status starts the login flow again.
                if (response.code()==401){
                    relogin();
                }
            }
        });
    }
}
