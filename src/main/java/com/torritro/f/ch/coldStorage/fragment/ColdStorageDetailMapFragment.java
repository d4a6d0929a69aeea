/*
 * Shows one cold storage site on a Baidu map by fetching its coordinates and address for a cold
 * storage id and device id, placing a marker there and zooming in. onCreateView inflates the
 * layout once, binds the widgets and sets up the map. It then marks the fragment prepared, so
 * initData and lazyLoad fire the first fetch only when the fragment is also visible and not yet
 * loaded. The location button refetches on demand, a marker tap shows the address in a pop-up, and
 * the other button opens a device address list. The map view follows the fragment's resume, pause
 * and destroy calls.
 */
package com.torritro.f.ch.coldStorage.fragment;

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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.activity.DeviceAddressListActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ColdStorageDetailMapFragment extends LazyBaseFragment {

    /**
     * 底图View
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private ColdStorageInfoResponse.DataBean dataBean;
    private View view;
    private long deviceId;
    private long coldStorageId;
    /**
     * Static, so all instances share it; it keeps the last successfully fetched position even
     * after this fragment is gone.
     */
    public static LatLng latLng;
    /**
     * Set by any code-0 response, even one without a location, so later visibility changes do not
     * refetch; only the location button does.
     */
    private boolean mHasLoadedOnce;
    private boolean isPrepared;//定义标记是否准备完毕
    private ImageButton btnLocation;
    private Animation animation;
    private InfoWindow mInfoWindow;
    /**
     * Marker icon for this instance; it is recycled in onDestroy and must not be drawn after that.
     */
    private BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    private Button btn_find_device;

    /**
     * Fragment初始化方法
     */
    public static ColdStorageDetailMapFragment getInstance(long deviceId,long coldStorageId) {
        // The ids travel in the arguments bundle so onCreate can read them back; a fragment
        // created any other way has null arguments, and onCreate throws.
        ColdStorageDetailMapFragment mapFragment = new ColdStorageDetailMapFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId",deviceId);
        bundle.putLong("coldStorageId",coldStorageId);
        mapFragment.setArguments(bundle);
        return mapFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        coldStorageId = getArguments().getLong("coldStorageId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //缓存到Fragment中 如果Fragment中已经有视图 那么就不在创建新的视图啦
        if (view == null) {
            //第一步
            view = inflater.inflate(R.layout.fragment_storage_map, container, false);
            // initView must run before initMap, because initMap reads the mMapView assigned here.
            initView(view);
            initMap();

            //第二步
            //当VIew创建完成后，初始化是准备完成
            isPrepared = true;
            // isPrepared is set just before this call so initData's guard can pass on the first
            // view creation.
            initData();
        }

        return view;
    }

    /**地图相关*/
    private void initMap() {
        mMapView.showZoomControls(true);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only reachable once dataBean holds a non-empty address, because markers are
                // added only in that case.
                TextView textView = new TextView(mContext);
                textView.setText(dataBean.getAddress());
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(20, 20, 20, 20);
                textView.setBackgroundResource(R.drawable.shape_white_radius_little);
                LatLng ll = marker.getPosition();
                //生成一个InfoWindow
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), ll, -60, null);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true consumes the tap.
                return true;
            }
        });
        //设置地图的单击事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //点击地图其他位置，隐藏InfoWindow
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    private void initView(View view) {
        mMapView = view.findViewById(R.id.bmapView);
        btnLocation = (ImageButton) view.findViewById(R.id.loc_btn_request);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        btn_find_device = (Button) view.findViewById(R.id.btn_find_device);
        btn_find_device.setVisibility(View.VISIBLE);
        btn_find_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String,Object> maps = new HashMap<>();
                // Passes the device id, not the cold storage id, under the key deviceId.
                maps.put("deviceId",deviceId);
                IntentUtil.startActivity(mContext, DeviceAddressListActivity.class,maps);
            }
        });

        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLocation.startAnimation(animation);
                // Calls the fetch directly, skipping initData's guard, so it refetches even when
                // mHasLoadedOnce is true. Every callback except onRequestBefore stops this
                // animation.
                getColdStorageInfo();
            }
        });
    }

    @Override
    public View initView() {
        // The view is built in onCreateView instead, so this parent hook returns null.
        return null;
    }

    /**实现父类的懒加载方法*/
    @Override
    public void lazyLoad() {
        // Routed through initData so lazy loads get the same prepared, visible and not-yet-loaded
        // checks.
        initData();
    }

    @Override
    public void initData() {
        // isVisible comes from the parent class. For example, a view created while hidden does not
        // fetch until a later lazyLoad finds all three conditions true.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            getColdStorageInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing isPrepared stops initData from fetching once the map is torn down.
        isPrepared = false;
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        // The marker icon is recycled last, after the map that drew it has been destroyed.
        bd.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * 获取位置信息
     */
    private void getColdStorageInfo() {
        // paramsMap comes from the parent, so it is cleared to drop keys from any earlier request.
        // Both ids go as decimal strings; for example, 42 becomes "42".
        paramsMap.clear();
        paramsMap.put("coldStorageId",String.valueOf(coldStorageId));
        paramsMap.put("deviceId",String.valueOf(deviceId));

        APIAction.getColdStorageInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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

                // The body is parsed first as a BaseResponse only to check the code; just code 0
                // is parsed a second time as ColdStorageInfoResponse.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ColdStorageInfoResponse response1 = JsonUtils.fromJson(result, ColdStorageInfoResponse.class);
                    dataBean = response1.getData();
                    mHasLoadedOnce = true;
                    // Removes overlays drawn by earlier fetches before the new marker is added.
                    mBaiduMap.clear();
                    // Latitude and longitude are boxed and may be null. A location without an
                    // address also counts as missing, so the marker pop-up always has text.
                    if (dataBean != null && dataBean.getLatitude()!= null && dataBean.getLongitude() != null && !TextUtils.isEmpty(dataBean.getAddress())){
                        double lat = dataBean.getLatitude();
                        double lon = dataBean.getLongitude();
                        latLng = new LatLng(lat,lon);

                        MarkerOptions buildAd = new MarkerOptions().position(latLng).icon(bd);
                        mBaiduMap.addOverlay(buildAd);
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // Centres the camera on the point at a fixed zoom of 18.
                        builder.target(latLng).zoom(18.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }else {
                        Toast.makeText(mContext,"未查询到位置信息！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                btnLocation.clearAnimation();
                // A 401 status sends the user to log in again; other errors only stop the loading
                // indicator and the animation.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    //把COMMON坐标系的经纬度转为百度地图坐标系的经纬度
    public static LatLng fromGPStoBD(LatLng source) {
        // Reads the input as COMMON coordinates and returns the Baidu map equivalent.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(source);
        return converter.convert();
    }
}
