/*
 * Lets the user pick a location on a Baidu map and hands it back to the caller with RESULT_OK, as
 * address, latitude, longitude and adCode extras. The start point and address come from the
 * launching intent. If no address was passed, the activity asks for fine-location permission and,
 * once it is granted and location services are on, starts the Baidu location client. A map tap,
 * POI tap, long press or the first location fix sets mCurrentPt and calls updateMapState. That
 * method moves the single marker, stores the coordinates and starts a reverse geocode, whose
 * callback fills address and adCode. The confirm button returns whatever those fields hold at that
 * moment.
 */
package com.torritro.f.ch.iot.device.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocationUtil;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;

/**
 * Handles geocoder callbacks itself and receives EasyPermissions results, keyed by request code
 * 10.
 */
public class SelectLocationByMapActivity extends BaseActivity implements OnGetGeoCoderResultListener,
        EasyPermissions.PermissionCallbacks {

    private NavigationBar mNav;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tv_address;
    private Button btn_ok;
    private ImageView iv_location;

    //地图经纬度以及地址
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Area code from the last successful reverse geocode; it stays null until one succeeds, since
     * the intent does not supply it.
     */
    private String adCode;
    /**
     * One marker icon shared by every marker drawn here; it is recycled in onDestroy.
     */
    private BitmapDescriptor mbitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    private GeoCoder mSearch;
    /**
     * getCurrentLocation stops and replaces this client, so at most one client at a time reports
     * to myListener.
     */
    private LocationClient mLocClient;
    private LatLng mCurrentPt;
    private MyLocationData myLocationData;

    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Cleared on the first accepted fix and never set back, so only that fix in the activity's
     * life moves the marker. Later fixes, even after the locate button is tapped again, only move
     * the blue dot.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private boolean isLocationLayerEnable = true;

    private void initListener() {
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locate button reruns the full permission and location-service check.
                checkCustomPermissions();
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mCurrentPt = latLng;
                updateMapState();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                // Tapping a POI selects its stored position, not the exact tapped point.
                mCurrentPt = mapPoi.getPosition();
                updateMapState();
            }
        });

        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                mCurrentPt = latLng;
                updateMapState();

            }
        });

        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The coordinates change as soon as a point is chosen, but address and adCode
                // arrive later from the reverse geocode. Confirming before that callback, or after
                // it fails, returns the new coordinates with the previous address.
                bundle.putString("address", address);
                bundle.putDouble("latitude", latitude);
                bundle.putDouble("longitude", longitude);
                bundle.putString("adCode", adCode);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //检查定位权限
    private void checkCustomPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // From API 23 the location-services switch is also checked; if it is off, openLocation
            // sends the user to settings instead of starting the client.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!LocationUtil.isLocationEnabled(this)) {
                    //弹出对话框,打开定位系统
                    openLocation();
                } else {
                    getCurrentLocation();
                }
            }else {
                //Android版本号小于23时,直接获取位置信息
                getCurrentLocation();
            }
        } else {
            // Request code 10 routes the answer through onRequestPermissionsResult to
            // onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, getString(R.string.toast_get_location_permission), 10, perms);
        }
    }

    private void getCurrentLocation() {
        mBaiduMap.setMyLocationEnabled(true);
        // Privacy consent is set before the LocationClient is constructed. All setup sits inside
        // the try, so any exception here leaves location off without a message.
        LocationClient.setAgreePrivacy(true);
        try {
            if (mLocClient != null) {
                mLocClient.stop();
            }
            mLocClient = new LocationClient(SelectLocationByMapActivity.this);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll coordinates match the Baidu map, so fixes land in the same coordinate system
            // the marker is drawn in.
            option.setCoorType("bd09ll");
            // Requests a fix every 1000 ms. Updates keep coming until the client is stopped.
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {

        }
    }

    private void openLocation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.toast_get_location_permission)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 30 makes onActivityResult recheck the location switch when
                        // the settings screen returns.
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    private void updateMapState() {


        // Needs mCurrentPt set and mSearch created; onCreate creates mSearch before any listener
        // or location fix can reach here.
        latitude = mCurrentPt.latitude;
        longitude = mCurrentPt.longitude;

        //构建Marker图标
        MarkerOptions option = new MarkerOptions()
                .position(mCurrentPt)
                .icon(mbitmap);

        // Clearing before each add keeps a single marker on the map.
        mBaiduMap.clear();
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentPt));
        //反地理编码,获取地址
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(mCurrentPt).newVersion(1).pageNum(0);
        mSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the actual state of the location switch is read again instead.
        if (requestCode == 30) {
            if (LocationUtil.isLocationEnabled(this)) {
                Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                getCurrentLocation();
            } else {
                Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select_location);
        Intent intent = getIntent();
        // Missing extras default to 0, so with no coordinates the map starts at LatLng(0, 0). A
        // missing address leaves the label empty and triggers the location lookup below.
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        address = intent.getStringExtra("address");
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.select_location_2));
        mNav.setBtnRight(-1);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText(address);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        mCurrentPt = new LatLng(latitude, longitude);
        //构建Marker图标
        MarkerOptions option = new MarkerOptions().position(mCurrentPt).icon(mbitmap);
        // The initial marker is drawn without a reverse geocode, so the intent's address stays
        // until the user picks another point.
        mBaiduMap.clear();
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        //改变地图缩放级别
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 is also used when the first location fix arrives.
        builder.target(mCurrentPt).zoom(18f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The geocoder is created before initListener and checkCustomPermissions, because both can
        // lead to updateMapState.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        initListener();
        if (TextUtils.isEmpty(address)) {
            //开启定位,重新获取位置
            checkCustomPermissions();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The client is null if location was never started.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        mbitmap.recycle();
        mBaiduMap.clear();
        mMapView.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * 反地理编码
     *
     * @param reverseGeoCodeResult
     */

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On failure, address and adCode keep their previous values and only a toast is shown.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址检索失败
            Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            address = reverseGeoCodeResult.getAddress();
            // The numeric adcode is stored as a string for the result bundle.
            adCode = String.valueOf(reverseGeoCodeResult.getAdcode());
            tv_address.setText(address);

        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null fixes, and fixes that arrive when there is no map view.
            if (location == null || mMapView == null)
                return;
            int locType = location.getLocType();
            // Only GPS, network, offline and cached fixes are accepted; any other locType, such as
            // an error result, is dropped without touching the map.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation)
                return;

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            location.getRadius();
            myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // Every accepted fix moves the blue location dot, with its accuracy circle sized by
            // getRadius.
            mBaiduMap.setMyLocationData(myLocationData);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                //设置地图中心点以及缩放级别
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // The first fix becomes the selected point, which triggers a reverse geocode and
                // fills in the address.
                mCurrentPt = new LatLng(latitude, longitude);
                updateMapState();

            }
        }

    }

    @Override
    public void onPause() {
        //在activity执行onPause时必须调用mMapView. onPause ()
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        super.onResume();
        mMapView.onResume();
    }

    /**
     * @param requestCode  权限请求的识别码
     * @param permissions  申请的权限
     * @param grantResults 权限授予结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarding the result to EasyPermissions is what leads to onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 交给权限帮助类对结果进行分析
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 当权限申请成功时调用
     *
     * @param requestCode 申请码
     * @param perms       申请成功的权限列表
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 10) {
            //当获取定位权限成功后，开始获取位置信息
            Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
            // After a grant the client starts directly; unlike checkCustomPermissions, this path
            // does not check the location-services switch.
            getCurrentLocation();
        }

    }

    /**
     * 权限被拒绝时调用
     *
     * @param requestCode 申请码
     * @param perms       申请失败的权限列表
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        if (requestCode == 10) {
            Toast.makeText(this, R.string.toast_location_permission_denied, Toast.LENGTH_SHORT).show();
            List<String> listP = new ArrayList<>();
            listP.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // The rationale dialog appears only when the permission is permanently denied; a plain
            // denial just shows the toast, and the locate button can ask again.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, listP)) {
                //权限被永久拒绝时,弹出提示对话框
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }
        }
    }
}
