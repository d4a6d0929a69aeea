/*
 * Shows a device's current position and its history track on a Baidu map, and lets the user pick a
 * time range for the track. On create, the device id and permission list come from the intent, and
 * a device-detail request starts. A successful reply is reverse-geocoded through GeoCoder, and the
 * result places a single marker. Every marker carries a DeviceTrackResponse.DataBean in its
 * extra-info Bundle under "data", which the marker click listener reads to fill the info window.
 * The date fields, preset to today or set by the quick buttons, feed getTrack, which checks
 * permission, span and order before loadFlowHtml fetches points. One point becomes a marker; more
 * go through PrepareDataThread and updateData, which draw start, middle and end markers and a
 * polyline. dataList, MarkerList, latLngPolygon and cenpt are shared by these steps and cleared
 * before each redraw.
 */
package com.torritro.f.ch.view.coldstorage;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceTrackResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Implements OnGetGeoCoderResultListener so the GeoCoder created in onCreate delivers its
 * reverse-geocode replies to onGetReverseGeoCodeResult.
 */
public class ThermostatTrackActivity extends BaseActivity implements OnGetGeoCoderResultListener{

    private BaiduMap mBaiduMap;
    private MapView mapView;
    /**
     * Default marker icon, shared by the current-position marker, the single-point marker and the
     * middle track markers; it is recycled in onDestroy.
     */
    private BitmapDescriptor bitmap;
    private NavigationBar mNav;
    private AppCompatTextView mStartDateTime, mEndDateTime;


    /**
     * Start and end of the shown range with seconds appended, set by getTrack; loadFlowHtml parses
     * them, so getTrack must run first.
     */
    public String jsStartTime, jsendTime;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Track points in server order, filled by PrepareDataThread and drawn as one polyline by
     * updateData.
     */
    private List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Markers currently drawn by this screen; cleared before each new set is added.
     */
    private List<Marker> MarkerList = new ArrayList<Marker>();
    private List<DeviceTrackResponse.DataBean> dataList = new ArrayList<>();
    /**
     * Point the map centres on: the device position, the only point of a one-point track, or the
     * last point of a longer track.
     */
    private LatLng cenpt = null;
    /**
     * Falls back to 0 when the intent carries no deviceId extra.
     */
    private long deviceId = 0;
    /**
     * Becomes true only if some permission entry has code DEVICE_HISTORY_TRACK and set status 1;
     * getTrack refuses to query otherwise.
     */
    private boolean trackPermission = false;

    private Button btn_today,btn_12_hour,btn_half_hour;
    private String gmtRealTimeData;
    private List<DevicePermissionResponse.DataBean> permissionList;
    private InfoWindow mInfoWindow;
    /**
     * Set by queryDeviceDetailInfo only when the reply has data and a Gaode latitude;
     * onGetReverseGeoCodeResult reads its coordinates and time.
     */
    private DeviceDetailResponse.DataBeanX device;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Callers must pass permissionList as a serializable list, because the loop below iterates
        // it without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_track_new);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0);
        permissionList = (List<DevicePermissionResponse.DataBean>) intent.getSerializableExtra("permissionList");
        for (DevicePermissionResponse.DataBean dataBean : permissionList) {
            // An entry with the right code but a status other than 1 is skipped, so a later
            // duplicate entry with status 1 still grants the permission.
            if (dataBean.getPermissionCode().equals("DEVICE_HISTORY_TRACK")) {
                if (dataBean.getSetStatus() == 1) {
                    trackPermission = true;
                    break;
                }
            }
        }
        // 初始化GeoCoder搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // mSearch has to be ready before initView, because initView starts the detail query whose
        // success path calls reverseGeoCode on it.
        mSearch.setOnGetGeoCodeResultListener(this);
        initView();
    }

    @Override
    public void onDestroy() {
        // Releases the map view, the shared icon and the GeoCoder; mapView is set to null after
        // its own onDestroy.
        super.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        bitmap.recycle();
        mSearch.destroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only the address is taken from the result; the marker position and time come from the
        // stored device, so device must have been set before the geocode was requested.
        if (result != null) {
            MarkerList.clear();
            try {
                // Gaode coordinates are used as the map position; any exception while building the
                // marker is printed and the map is left as it was.
                cenpt = new LatLng(device.getGaodeLatitude(),
                        device.getGaodeLongitude());
                OverlayOptions option = new MarkerOptions().position(cenpt)
                        .icon(bitmap).zIndex(9).draggable(true);
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                // Bundle调用
                Bundle bundle = new Bundle();
                // A synthetic DataBean gives this marker the same "data" extra as track points, so
                // the shared click listener can show its address and time.
                DeviceTrackResponse.DataBean dataBean = new DeviceTrackResponse.DataBean();
                dataBean.setLatitude(String.valueOf(device.getGaodeLatitude()));
                dataBean.setLongitude(String.valueOf(device.getGaodeLongitude()));
                dataBean.setAddress(result.getAddress());
                dataBean.setMonitorTime(device.getGmtRealTimeData());
                bundle.putSerializable("data", dataBean);
                marker.setExtraInfo(bundle);
                marker.setClickable(true);
                MarkerList.add(marker);
                // Centres on the device at zoom level 16, the same zoom used for every track view.
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().target(cenpt)
                                .zoom(16).build());
                mBaiduMap.setMapStatus(u);
            } catch (Exception e) {
                e.printStackTrace();
                String err = e.getMessage();
            }
        }
    }

    @Override
    public void onPause() {
        // The map view follows the activity lifecycle; onPageEnd and onPageStart use the same page
        // name so the analytics pair up.
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("轨迹");
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("轨迹");
    }

    private void queryDeviceDetailInfo() {
        // The loading indicator appears in onRequestBefore and is removed in each of the three
        // result callbacks.
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(deviceId), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String responseString) {
                removeLoad();
                // The reply is parsed twice: first as BaseResponse to read the code, and only for
                // code 0 again as the full detail type; any other code shows the server message.
                BaseResponse baseResponse = JsonUtils.fromJson(responseString, BaseResponse.class);
                if (baseResponse.getCode() !=0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(responseString, DeviceDetailResponse.class);
                    // If data or its Gaode latitude is missing, nothing is drawn and device keeps
                    // its earlier value, which is null on the first load.
                    if(deviceDetailResponse.getData()!=null&&deviceDetailResponse.getData().getGaodeLatitude()!=null) {
                        device = deviceDetailResponse.getData();
                        initCurrentPositionNew();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                removeLoad();
                // A 401 status sends the user to log in again; other errors only hide the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Binds views, wires all click listeners, fills in today's range and then starts the
     * device-detail query.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.devicedetail_map));
        mapView = (MapView) findViewById(R.id.bmapView);
        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        mBaiduMap = mapView.getMap();


        mStartDateTime = (AppCompatTextView) findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) findViewById(R.id.actv_end_date_time);
        // The picker writes the chosen date and time into the text view itself; getTrack later
        // reads the range from these texts.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDateTimePicker(ThermostatTrackActivity.this, mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDateTimePicker(ThermostatTrackActivity.this, mEndDateTime);
            }
        });

        Button query = (Button) findViewById(R.id.btn_query);
        // Querying with a hand-picked range clears every quick-range selection and resets the
        // button text colours for the current theme.
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_today.setSelected(false);
                btn_12_hour.setSelected(false);
                btn_half_hour.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                }else{
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                }
                getTrack();
            }
        });

        btn_today = (Button) findViewById(R.id.btn_today);
        // This listener refers to btn_12_hour and btn_half_hour, which are assigned a few lines
        // below; that works because clicks can only arrive after initView has finished.
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_today.setSelected(true);
                btn_12_hour.setSelected(false);
                btn_half_hour.setSelected(false);
                // In dark mode all three labels stay white; in light mode only the selected button
                // turns white and the others turn black.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                }else{
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                }
                // Sets the range to the current day, 00:00 to 23:59, using the device's default
                // time zone.
                Calendar date = Calendar.getInstance();
                String curr=new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
                String curr2 = curr + " 00:00";
                String curr3=new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
                String curr4 = curr3 + " 23:59";
                mStartDateTime.setText(curr2);
                mEndDateTime.setText(curr4);
                getTrack();
            }
        });
        btn_12_hour = (Button) findViewById(R.id.btn_12_hour);
        btn_12_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_12_hour.setSelected(true);
                btn_today.setSelected(false);
                btn_half_hour.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                }else{
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                }
                // The end is the current minute and the start is 12 hours earlier; at 08:15 this
                // gives 20:15 on the previous day through 08:15.
                Calendar date = Calendar.getInstance();
                String endDate = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(date.getTime());
                date.add(Calendar.HOUR_OF_DAY, - 12);
                String startTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(date.getTime());
                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endDate);
                getTrack();
            }
        });
        btn_half_hour = (Button) findViewById(R.id.btn_half_hour);
        btn_half_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_half_hour.setSelected(true);
                btn_today.setSelected(false);
                btn_12_hour.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                }else{
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                }
                btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                Calendar date = Calendar.getInstance();
                String endDate = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(date.getTime());
                // Same as the 12-hour case but 30 minutes back; at 08:15 the range becomes 07:45
                // to 08:15, with seconds dropped by the pattern.
                date.add(Calendar.MINUTE, - 30);
                String startTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(date.getTime());
                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endDate);
                getTrack();
            }
        });



        // Every marker added by this screen carries a DataBean under "data", which provides the
        // address and time shown in the pop-up.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                DeviceTrackResponse.DataBean dataBean = (DeviceTrackResponse.DataBean) marker.getExtraInfo().getSerializable("data");
                LatLng ll = marker.getPosition();
                double longitude = ll.longitude;
                double latitude = ll.latitude;
                String text_location = "" + longitude + "," + latitude;
                View infoView = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
                AppCompatTextView txtLocation = (AppCompatTextView) infoView.findViewById(R.id.txtLocation);
                AppCompatTextView tv_time = (AppCompatTextView) infoView.findViewById(R.id.tv_time);
                txtLocation.setText(dataBean.getAddress());
                tv_time.setText(dataBean.getMonitorTime());
                LinearLayout ll_state = (LinearLayout) infoView.findViewById(R.id.ll_state);
                // The state row of the shared info-window layout is hidden because this screen has
                // nothing to put there.
                ll_state.setVisibility(View.GONE);
                // The window is anchored at the marker with a y offset of -60 so it sits above the
                // icon; returning true marks the click as handled.
                mInfoWindow = new InfoWindow(infoView, ll, -60);
                mBaiduMap.showInfoWindow(mInfoWindow);


                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map hides any open info window; taps on map points of interest are
                // ignored.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });

        // Presets the range to today, 00:00 to 23:59, so a later query or button press starts from
        // a valid range.
        Calendar date = Calendar.getInstance();
        String curr = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(date.getTime());
        String curr2 = curr + " 00:00";
        String curr3 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(date.getTime());
        String curr4 = curr3 + " 23:59";
        mStartDateTime.setText(curr2);
        mEndDateTime.setText(curr4);

        // Runs last, after the map, listeners and date fields are set up, because its reply draws
        // on mBaiduMap.
        queryDeviceDetailInfo();
    }

    /**
     * Assigned in onCreate and destroyed in onDestroy; its field initializer runs at construction,
     * before onCreate.
     */
    private GeoCoder mSearch = null; // 地址编码/反编码模块

    /** 根据经纬度获取地址 */
    private String getAddress(double latitude, double longitude) {
        String address = "";
        List<Address> list = new ArrayList<Address>();
        try {
            Geocoder gc = new Geocoder(mContext, Locale.getDefault());
            list = gc.getFromLocation(latitude, longitude, 1);
            if (list.size() > 0) {
                try {
                    address = list.get(0).getAddressLine(0)
                            + list.get(0).getAddressLine(1);
                } catch (Exception e) {
                    address = list.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // String concatenation turns a null line into the text "null", so "Main St" plus a
            // null second line gives "Main Stnull", which becomes "Main St" here.
            address = address.replace("null", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Resolves the address from the Google coordinates on a new thread. Marker creation is then
     * posted to the UI thread, and the marker is placed at the Gaode coordinates.
     */
    private void initCurrentPosition(final DeviceDetailResponse.DataBeanX device) {
        if(device.getGaodeLatitude()!=null&&device.getGaodeLongitude()!=null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String text_location = getAddress(device.getGoogleLatitude(), device.getGoogleLongitude());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MarkerList.clear();
                            try {
                                cenpt = new LatLng(device.getGaodeLatitude(),
                                        device.getGaodeLongitude());
                                String msg =device.getGaodeLatitude()+","+device.getGaodeLongitude();
                                OverlayOptions option = new MarkerOptions().position(cenpt)
                                        .icon(bitmap).zIndex(9).draggable(true);
                                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                // Bundle调用
                                Bundle bundle = new Bundle();
                                DeviceTrackResponse.DataBean dataBean = new DeviceTrackResponse.DataBean();
                                dataBean.setLatitude(String.valueOf(device.getGaodeLatitude()));
                                dataBean.setLongitude(String.valueOf(device.getGaodeLongitude()));
                                dataBean.setAddress(text_location);
                                dataBean.setMonitorTime(device.getGmtRealTimeData());
                                bundle.putSerializable("data", dataBean);
                                marker.setExtraInfo(bundle);
                                marker.setClickable(true);
                                MarkerList.add(marker);
                                MapStatusUpdate u = MapStatusUpdateFactory
                                        .newMapStatus(new MapStatus.Builder().target(cenpt)
                                                .zoom(16).build());
                                mBaiduMap.setMapStatus(u);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String err = e.getMessage();
                            }
                        }
                    });
                }
            }).start();
        }
    }
    /**
     * Starts an asynchronous Baidu reverse geocode of the Gaode point; the reply arrives in
     * onGetReverseGeoCodeResult, which draws the marker.
     */
    private void initCurrentPositionNew() {
        if(device.getGaodeLatitude()!=null&&device.getGaodeLongitude()!=null) {
            LatLng location = new LatLng(device.getGaodeLatitude(),
                    device.getGaodeLongitude());
            ReverseGeoCodeOption op = new ReverseGeoCodeOption().location(location).radius(0)
                    .pageNum(0);
            mSearch.reverseGeoCode(op);
        }
    }

    /**
     * 查询历史信息时对比开始时间和结束时间的大小
     *
     * @param startDate  需要对比的开始时间
     * @param endDate    需要对比的结束时间
     * @param timeFormat 时间的格式，要与上面两个时间的格式保持一致
     * @return 开始时间早于结束时间返回true；否则或转换出现异常时返回false
     */
    public boolean compareDate(String startDate, String endDate, String timeFormat) {
        // The comparison is strict, so equal start and end times give false.
        Boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        Date date1;
        try {
            date1 = sdf.parse(startDate);
            Date date2 = sdf.parse(endDate);
            result = date2.getTime() > date1.getTime();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return result;
    }

    public void getTrack() {
        // Permission is checked before anything else, so without it neither the fields nor the
        // span are checked.
        if(!trackPermission) {
            Toast.makeText(mContext,R.string.permission_denied,Toast.LENGTH_SHORT).show();
            return;
        }
        final String startDay = mStartDateTime.getText().toString();
        String endDay = mEndDateTime.getText().toString();

        // Empty fields end the query silently, without a toast.
        if (TextUtils.isEmpty(startDay) || TextUtils.isEmpty(endDay)) {
            return;
        }
        long selectedDuring = 0;
        try {
            // 31*24*3600 is 2,678,400, the number of seconds in 31 days; the difference from
            // DateUtils is compared with it directly, and a parse failure ends the query without a
            // message.
            selectedDuring = DateUtils.stringToLong(endDay, "yyyy-MM-dd HH:mm") - DateUtils.stringToLong(startDay, "yyyy-MM-dd HH:mm");

            if (selectedDuring > 31 * 24 * 3600) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
            return;
        }



        // Padding to :00 and :59 makes the whole end minute count; "08:15" to "08:45" becomes
        // 08:15:00 to 08:45:59.
        jsStartTime = startDay + ":00";
        jsendTime = endDay + ":59";

        // The start must be strictly before the end; otherwise the time-limit toast appears and
        // nothing is loaded.
        if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
            // 加载轨迹数据
            loadFlowHtml();

        } else {
            Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /** 加载轨迹数据 */
    public void loadFlowHtml() {
        // Clears the map, the shared lists and the request parameters first, so overlays and
        // points from an earlier query never mix with the new ones.
        addLoad();
        dataList.clear();
        MarkerList.clear();
        mBaiduMap.clear();
        mapView.invalidate();
        latLngPolygon.clear();
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("coordinateSystem", "2");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Both ends are sent as Unix seconds, since getTime gives milliseconds; if parsing
            // fails, the times are left out and the request is sent without them.
            paramsMap.put("startTime", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getDeviceTrack(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String responseString) {
                // Same two-step parse as the detail query; a non-zero code hides the loader and
                // shows the server message.
                BaseResponse baseResponse = JsonUtils.fromJson(responseString, BaseResponse.class);
                if (baseResponse.getCode() !=0) {
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    DeviceTrackResponse deviceTrackResponse = JsonUtils.fromJson(responseString, DeviceTrackResponse.class);
                    // A missing or empty list shows a "no track" toast and leaves the map empty
                    // after the clear above.
                    if (deviceTrackResponse.getData() == null || deviceTrackResponse.getData().size() < 1) {
                        removeLoad();
                        Toast.makeText(mContext, "暂无轨迹!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        List<DeviceTrackResponse.DataBean> list = deviceTrackResponse.getData();
                        dataList.clear();
                        dataList.addAll(list);
                        if (dataList.size() > 1) {
                            // run() is called directly rather than start(), so the marker loop
                            // runs on the calling thread; updateData then posts the polyline
                            // through runOnUiThread.
                            new PrepareDataThread().run();
                        } else if (dataList.size() == 1) {
                            // A single point gets one marker with the default icon and no
                            // polyline, and the map centres on it.
                            removeLoad();
                            DeviceTrackResponse.DataBean dataBean = dataList.get(0);
                            LatLng ll = new LatLng(Double.parseDouble(dataBean.getLatitude()),
                                    Double.parseDouble(dataBean.getLongitude()));
                            cenpt = ll;

                                OverlayOptions option = new MarkerOptions().position(ll)
                                        .icon(bitmap).zIndex(9).draggable(true);
                                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", dataBean);
                                marker.setExtraInfo(bundle);
                                marker.setClickable(true);
                                MarkerList.add(marker);
                                MapStatusUpdate u = MapStatusUpdateFactory
                                        .newMapStatus(new MapStatus.Builder().target(cenpt)
                                                .zoom(16).build());
                                mBaiduMap.setMapStatus(u);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeLoad();
                        return;
                    }
                }
            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                removeLoad();
                // A 401 status sends the user to log in again, as in the detail query.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Turns dataList into markers and polyline points in order; the caller ensures at least two
     * points, so the start and end markers are always different points.
     */
    public class PrepareDataThread extends Thread {

        @Override
        public void run() {

            MarkerList.clear();
            int i = 0;
            // Index of the last point; with three points it is 2, so index 0 gets the start icon,
            // 1 the default icon and 2 the end icon.
            int lenght = dataList.size() - 1;
            for (DeviceTrackResponse.DataBean dataBean : dataList) {
                LatLng ll = new LatLng(Double.parseDouble(dataBean.getLatitude()),
                        Double.parseDouble(dataBean.getLongitude()));

                // 添加起点终点marker
                if (i == 0) {
                    // The start and end icons are created for each call; the default icon for
                    // middle points is the shared bitmap.
                    BitmapDescriptor start = BitmapDescriptorFactory
                            .fromResource(R.drawable.start_zh);
                    OverlayOptions option2 = new MarkerOptions().position(ll)
                            .icon(start);
                    Marker marker = (Marker) mBaiduMap.addOverlay(option2);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("data", dataBean);
                    marker.setExtraInfo(bundle1);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                } else if (i == lenght) {
                    BitmapDescriptor end = BitmapDescriptorFactory
                            .fromResource(R.drawable.end_zh);

                    OverlayOptions option2 = new MarkerOptions().position(ll)
                            .icon(end);
                    Marker marker = (Marker) mBaiduMap.addOverlay(option2);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("data", dataBean);
                    marker.setExtraInfo(bundle2);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                    // Only the last point sets cenpt, so updateData centres the map on the end of
                    // the track.
                    cenpt = ll;

                }else{
                    OverlayOptions option = new MarkerOptions().position(ll)
                            .icon(bitmap);

                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    // Bundle调用
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", dataBean);
                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                }

                i++;
                // Each point is added in server order, so the polyline follows the track in the
                // order the server returned it.
                latLngPolygon.add(ll);
            }
            // Runs after every point has been added, so the polyline gets the full list.
            updateData();
        }

    }

    private void updateData() {

        // Drawing and centring are posted to the UI thread, and the loading indicator started in
        // loadFlowHtml is removed here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeLoad();

                // 添加轨迹折线
                PolylineOptions polygonOption = new PolylineOptions()
                        .width(3).color(0xAAFF0000).points(latLngPolygon);
                polygonOption.clickable(false);
                mBaiduMap.addOverlay(polygonOption);
                // Centres on cenpt, the last track point, at zoom 16.
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().target(cenpt)
                                .zoom(16).build());
                mBaiduMap.setMapStatus(u);

            }
        });
    }
}
