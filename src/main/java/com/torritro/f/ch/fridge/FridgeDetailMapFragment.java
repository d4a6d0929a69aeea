/*
 * Shows one fridge's location on a Baidu map. The device and fridge ids come from the fragment
 * arguments, and the layout is inflated only once and then cached. A server request is made when
 * the fragment is prepared, visible and not yet loaded. A successful reply clears the map, places
 * a marker at the returned coordinates and zooms in on it. Tapping the marker shows the address in
 * an info window, and tapping the map hides it again. The location button spins and forces a new
 * request; the MapView is driven by the fragment's resume, pause and destroy callbacks.
 */
package com.torritro.f.ch.fridge;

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
import com.torritro.f.ch.network.newModel.FridgeInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class FridgeDetailMapFragment extends LazyBaseFragment {
    /**
     * Static, so it is shared by every instance; each successful fetch that has coordinates
     * overwrites it, and it is never reset when a later fetch finds no location.
     */
    public static LatLng latLng;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    // UI相关
    private ImageButton btnLocation;
    /**
     * Rotation played on the location button while a request runs; the failure, success and error
     * callbacks all clear it.
     */
    private Animation animation;
    //百度地图坐标标志
    private BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    /**
     * Replaced on each marker tap, so only the latest window is kept here.
     */
    private InfoWindow mInfoWindow;
    private long fridgeId;
    private long deviceId;
    private Button btn_find_device;
    /**
     * Data from the last reply with code 0; the marker click handler reads the address from it,
     * and a marker exists only after it has been assigned.
     */
    private FridgeInfoResponse.DataBean dataBean;
    /**
     * Set to true once the view and map are built and to false in onDestroy; initData will not
     * fetch while it is false.
     */
    private boolean isPrepared;
    /**
     * Set only by a reply with code 0, even one without coordinates; failures leave it false, so
     * the next initData or lazyLoad tries again.
     */
    private boolean mHasLoadedOnce;
    /**
     * Cached root view, so when onCreateView runs again it returns the same view without inflating
     * it or fetching again.
     */
    private View view;

    /**
     * Stores the ids in the arguments Bundle, which onCreate reads back; this keeps them when the
     * framework recreates the fragment.
     */
    public static FridgeDetailMapFragment getInstance(long deviceId, long fridgeId) {
        FridgeDetailMapFragment fragment = new FridgeDetailMapFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putLong("fridgeId", fridgeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * gps坐标系转化为百度坐标系
     */
    public static LatLng fromGPStoBD(LatLng latLng) {
        // Passes the point through CoordinateConverter with COMMON as the source type and returns
        // the converted point; the argument is not changed.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by getInstance, because getArguments is dereferenced
        // without a null check.
        deviceId = getArguments().getLong("deviceId");
        fridgeId = getArguments().getLong("fridgeId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: the map must exist before initData, because the fetch callback uses
        // mBaiduMap, and isPrepared must be set before it, or the gate in initData would block the
        // first load.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_storage_map, container, false);
            initView(view);
            initMap();
            isPrepared = true;
            initData();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first so that no later initData starts a fetch; mMapView is then
        // destroyed and set to null, and the shared icon bitmap is freed last.
        isPrepared = false;
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        //回收 bitmap 资源
        bd.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle event to the MapView, which needs it to pause and resume
        // rendering.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public View initView() {
        // Returns null; the real view is built by the private initView(View) from onCreateView.
        return null;
    }

    private void getFridgeInfo() {
        // paramsMap is inherited and reused across requests, so it is cleared first to keep keys
        // from earlier calls out of this request.
        paramsMap.clear();
        paramsMap.put("fridgeId", String.valueOf(fridgeId));
        paramsMap.put("deviceId", String.valueOf(deviceId));

        APIAction.getFridgeInfo(mContext, mOkHttpHelper, paramsMap, new
                BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                        // Shows the loading indicator; each outcome callback below removes it and
                        // stops the button spin.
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

                        // The reply is parsed twice: first as BaseResponse to read the code, then
                        // again as FridgeInfoResponse only when the code is 0; a non-zero code
                        // shows the server's message.
                        BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                        if (baseResponse.getCode() != 0) {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            FridgeInfoResponse response1 = JsonUtils.fromJson(result, FridgeInfoResponse.class);
                            dataBean = response1.getData();
                            mHasLoadedOnce = true;
                            // Removes earlier overlays, so repeated refreshes do not stack
                            // markers.
                            mBaiduMap.clear();
                            // All three fields are required; the latitude and longitude getters
                            // can return null, which is checked before they are unboxed into
                            // doubles below.
                            if (dataBean.getLatitude() != null && dataBean.getLongitude() != null && !TextUtils
                                    .isEmpty(dataBean.getAddress())) {

                                double lat = dataBean.getLatitude();
                                double lng = dataBean.getLongitude();

                                latLng = new LatLng(lat, lng);
                                MarkerOptions option = new MarkerOptions().position(
                                        latLng).icon(bd);
                                mBaiduMap.addOverlay(option);

                                MapStatus.Builder builder = new MapStatus.Builder();
                                // Centres on the marker at zoom level 18 and animates to it.
                                builder.target(latLng).zoom(18.0f);
                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            } else {
                                // With no usable location the map stays cleared and only a toast
                                // appears; mHasLoadedOnce is already true, so no automatic retry
                                // follows.
                                Toast.makeText(mContext, "未查询到位置信息！", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        removeLoad();
                        btnLocation.clearAnimation();

                        // A 401 status starts a new login; any other error code only stops the
                        // loading indicator and the spin.
                        if (response.code() == 401) {
                            relogin();
                        }
                    }

                });
    }


    /**
     * Shows the zoom controls, hides the scale bar, keeps the my-location layer off, and registers
     * the marker-tap and map-tap handlers.
     */
    private void initMap() {
        // 开启缩放控件
        mMapView.showZoomControls(true);
        mMapView.showScaleControl(false);

        // 地图初始化
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);

        //覆盖物-标记 item
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A new TextView is built on each tap and turned into a bitmap with fromView; the
                // info window is anchored at the marker with a y offset of -60.
                TextView locationText = new TextView(mContext);
                locationText.setText(dataBean.getAddress());
                locationText.setGravity(Gravity.CENTER);
                locationText.setPadding(20, 20, 20, 20);
                locationText.setBackgroundResource(R.drawable.shape_white_radius_little);

                LatLng position = marker.getPosition();

                //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量, 监听器
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(locationText), position, -60, null);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);

                // Returning true consumes the tap, so the map does not handle it as well.
                return true;
            }
        });

        //点击事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                //隐藏InfoWindow
                mBaiduMap.hideInfoWindow();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
    }

    @Override
    public void lazyLoad() {
        // Runs the same gated check as onCreateView, so a lazy load only fetches when no earlier
        // load has succeeded.
        initData();
    }

    private void initView(View view) {
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        btnLocation = (ImageButton) view.findViewById(R.id.loc_btn_request);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        btn_find_device = (Button) view.findViewById(R.id.btn_find_device);
        // The find-device button is forced visible; its tap opens the address list and passes
        // deviceId in the extras map.
        btn_find_device.setVisibility(View.VISIBLE);

        btn_find_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceId", deviceId);
                IntentUtil.startActivity(mContext, DeviceAddressListActivity.class, map);
            }
        });

        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spin starts before the request, and each callback clears it; this path skips
                // the mHasLoadedOnce gate, so it always fetches again.
                btnLocation.startAnimation(animation);
                getFridgeInfo();
            }
        });

    }

    @Override
    public void initData() {
        // All three conditions must hold: the view is built, the inherited visibility flag is set,
        // and no reply with code 0 has been seen yet.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            getFridgeInfo();
        }
    }
}
