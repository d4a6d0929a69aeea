/*
 * Shows one device's current position and its history track on a Baidu map, and opens an info
 * window with probe readings when a marker is tapped. When the view is first created it loads the
 * device detail and places one marker at the device's coordinates. If the detail has no address,
 * it first gets one from a Baidu reverse-geocoding request. It also fills in today's 00:00 to
 * 23:59 range but does not query the track. The preset buttons and the query button fill the start
 * and end fields and call getTrack, which checks the permission and the range before loadFlowHtml
 * fetches the points. One point becomes a single marker; several become start, middle and end
 * markers built by PrepareDataThread and joined into a polyline by updateData. Every marker
 * carries its DataBean in a Bundle under "data", and the click listener uses it to choose which
 * info window to build.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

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
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.activity.DeviceAddressListActivity;
import com.torritro.f.ch.iot.device.model.BaiduReverseGeocoding;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceTrackProbeDataResponse;
import com.torritro.f.ch.network.newModel.DeviceTrackResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Fragment that keeps the map, the shared marker icon and the track state alive across the
 * asynchronous network callbacks and the background marker thread; all of it lives as long as the
 * cached root view.
 */
public class DeviceTrackFragment extends BaseFragment {

    /**
     * Device id read from the arguments in onCreate and sent as a string in every request this
     * fragment makes.
     */
    private long deviceId;
    /**
     * Root view cached so that onCreateView inflates and wires everything only once, even when the
     * view is requested again.
     */
    private View view;
    /**
     * Map controller taken from mapView in onCreateView; every overlay, info window and camera
     * move goes through it.
     */
    private BaiduMap mBaiduMap;

    /**
     * Default marker icon shared by the current-position marker and the middle track points; it is
     * recycled in onDestroy.
     */
    private BitmapDescriptor bitmap;
    /**
     * Last info window shown; each new window replaces it on the map.
     */
    private InfoWindow mInfoWindow;
    /**
     * Permission entries passed in by getInstance; onCreate scans them once to set
     * trackPermission.
     */
    private List<DevicePermissionResponse.DataBean> permissionList;

    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Track points in server order, filled by PrepareDataThread and drawn as one polyline by
     * updateData; cleared before each multi-point track is loaded.
     */
    private List<LatLng> latLngPolygon = new ArrayList();
    /**
     * Markers currently added for the device position or the track; cleared whenever a new set of
     * markers is built.
     */
    private List<Marker> MarkerList = new ArrayList<>();
    /**
     * Points from the latest successful track response; its size decides between the single-marker
     * path and the polyline path.
     */
    private List<DeviceTrackResponse.DataBean> dataList = new ArrayList<>();
    private String gmtRealTimeData;
    /**
     * Start field in "yyyy-MM-dd HH:mm" form, set by the date picker, by the preset buttons or by
     * the default in onCreateView, and read back by getTrack.
     */
    private AppCompatTextView mStartDateTime;
    /**
     * End field, written and read the same way as the start field.
     */
    private AppCompatTextView mEndDateTime;
    /**
     * Start and end times with seconds added; getTrack sets them and loadFlowHtml parses them, so
     * loadFlowHtml relies on getTrack running first.
     */
    public String jsStartTime;
    public String jsendTime;
    /**
     * Device detail from queryDeviceDetailInfo; it stays null until that request succeeds with a
     * non-null latitude, and both info windows read the name and status from it.
     */
    private DeviceDetailResponse.DataBeanX device;

    private MapView mapView;

    /**
     * Reverse-geocodes a point with the platform Geocoder and joins the first two address lines of
     * the first result; the lookup blocks, so callers run it off the main thread. Any failure
     * returns whatever was built so far, "" when nothing was.
     */
    private String getAddress(double latitude, double longitude) {
        String address = "";
        List<Address> addList = new ArrayList<>();     //解析地址结果
        try {
            Geocoder ge = new Geocoder(getActivity(), Locale.getDefault());
            addList = ge.getFromLocation(latitude, longitude, 1);
            if (addList.size() > 0) {
                try {
                    String province = addList.get(0).getAddressLine(0);
                    String city = addList.get(0).getAddressLine(1);
                    // A missing second line makes the concatenation contain the text "null", which
                    // is stripped below.
                    address = province + city;
                } catch (Exception e) {
                    // If reading the second line throws, only the first line is used.
                    address = addList.get(0).getAddressLine(0);
                }
            }
            address = address.replace("null", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Factory that stores the id, the permission list and the timestamp string in the arguments so
     * onCreate can read them back; the list is cast to Serializable, so it must be a serializable
     * List implementation or the cast throws.
     */
    public static DeviceTrackFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList,String gmtRealTimeData) {
        DeviceTrackFragment fragment = new DeviceTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putString("gmtRealTimeData",gmtRealTimeData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Centre of the latest marker or track; it is the camera target in updateData and is updated
     * by every marker-building path.
     */
    private LatLng cenpt = null;

    /*
     *定位数据更新
     **/
    private void initCurrentPosition(DeviceDetailResponse.DataBeanX device) {
        if (device.getGaodeLatitude() == null || device.getGaodeLongitude() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = getAddress(device.getGoogleLatitude(), device.getGoogleLongitude());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MarkerList.clear();
                        try {
                            LatLng cenpt = new LatLng(Double.parseDouble(String.valueOf(device.getGaodeLatitude())),
                                    Double.parseDouble(String.valueOf(device.getGaodeLongitude())));
                            String gaodeLatitude = String.valueOf(device.getGaodeLatitude());
                            String gaodeLongitude = String.valueOf(device.getGaodeLongitude());
                            String result = gaodeLatitude + "," + gaodeLongitude;
                            DeviceTrackFragment.this.cenpt = cenpt;
                            MarkerOptions ooA = new MarkerOptions()
                                    .position(DeviceTrackFragment.this.cenpt)
                                    .icon(bitmap)
                                    .zIndex(9)
                                    .draggable(true);

                            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);

                            Bundle bundle = new Bundle();
                            DeviceTrackResponse.DataBean tempData = new DeviceTrackResponse.DataBean();
                            tempData.setLatitude(gaodeLatitude);
                            tempData.setLongitude(gaodeLongitude);
                            tempData.setAddress(address);
                            tempData.setMonitorTime(device.getGmtRealTimeData());
                            bundle.putSerializable("data", tempData);
                            marker.setExtraInfo(bundle);
                            marker.setClickable(true);
                            MarkerList.add(marker);
                            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                                    .target(DeviceTrackFragment.this.cenpt)
                                    .zoom(16)
                                    .build());
                            mBaiduMap.setMapStatus(msu);

                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getMessage();
                        }
                    }
                });

            }
        }).start();

    }

    /**
     * Places the marker for the current position from the loaded device detail. When the detail
     * has no address and both coordinates exist, it starts a Baidu reverse-geocoding request whose
     * callback builds the same marker, and returns without drawing anything. Otherwise it draws
     * the marker right away with the stored address. It is only called after device was set with a
     * non-null latitude.
     */
    private void initCurrentPositionNew() {
        if (TextUtils.isEmpty(device.getDeviceAddress())) {
            if (device.getGaodeLatitude() != null && device.getGaodeLongitude() != null) {
                getAddressByLocationBaidu(device.getGaodeLatitude() + "," + device.getGaodeLongitude());
            }
            return;
        }

        // Only the list is cleared here, not the map; mBaiduMap.clear() is called only when a
        // track loads.
        MarkerList.clear();
        try {
            // Coordinates are turned into strings and parsed back into doubles; a missing
            // longitude throws, and the catch below skips the marker.
            LatLng cenpt = new LatLng(Double.parseDouble(String.valueOf(device.getGaodeLatitude())),
                    Double.parseDouble(String.valueOf(device.getGaodeLongitude())));
            DeviceTrackFragment.this.cenpt = cenpt;
            MarkerOptions ooA = new MarkerOptions()
                    .position(DeviceTrackFragment.this.cenpt)
                    .icon(bitmap)
                    .zIndex(9)
                    .draggable(true);

            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);

            // A synthetic DataBean with no row key, so tapping this marker opens the window built
            // from the device detail instead of requesting probe data.
            Bundle bundle = new Bundle();
            DeviceTrackResponse.DataBean tempData = new DeviceTrackResponse.DataBean();
            tempData.setLatitude(String.valueOf(device.getGaodeLatitude()));
            tempData.setLongitude(String.valueOf(device.getGaodeLongitude()));
            tempData.setAddress(device.getDeviceAddress());
            tempData.setMonitorTime(device.getGmtRealTimeData());
            bundle.putSerializable("data", tempData);
            marker.setExtraInfo(bundle);
            marker.setClickable(true);
            MarkerList.add(marker);
            // Centres the camera on the marker at zoom level 16, the same level every other path
            // in this fragment uses.
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(DeviceTrackFragment.this.cenpt)
                    .zoom(16)
                    .build());
            mBaiduMap.setMapStatus(msu);

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    private Button btn_today, btn_12_hour, btn_half_hour, btn_find_device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");

        for (DevicePermissionResponse.DataBean bean : permissionList) {
            if (bean.getPermissionCode().equals("DEVICE_HISTORY_TRACK")) {
                if (bean.getSetStatus() == 1) {
                    trackPermission = true;
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything below runs only on the first call; later calls return the cached view with
        // its listeners and map state untouched.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_track, container, false);
            mapView = (MapView) view.findViewById(R.id.bmapView);

            // Loaded once here and reused for every default marker until onDestroy recycles it.
            bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);

            mBaiduMap = mapView.getMap();

            mStartDateTime = view.findViewById(R.id.actv_start_date_time);
            mEndDateTime = view.findViewById(R.id.actv_end_date_time);

            btn_find_device = view.findViewById(R.id.btn_find_device);
            // Opens the device address list screen, passing the device id in the extras map.
            btn_find_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("deviceId", deviceId);
                    IntentUtil.startActivity(mContext, DeviceAddressListActivity.class, map);
                }
            });
            // The picker writes the chosen date and time straight into the text field; no query
            // runs until a button is pressed.
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
                }
            });

            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
                }
            });

            Button btn_query = view.findViewById(R.id.btn_query);
            // Manual query: clears the selection from all three preset buttons, resets their text
            // colour (white in dark mode, black otherwise) and queries the range typed into the
            // fields. The preset button fields are assigned further down, but they are only read
            // when a click happens, after this method has finished.
            btn_query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    btn_today.setSelected(false);
                    btn_12_hour.setSelected(false);
                    btn_half_hour.setSelected(false);
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    getTrack();
                }
            });

            btn_today = view.findViewById(R.id.btn_today);
            // Preset for today: marks this button selected and sets the range to today's 00:00 to
            // 23:59 in the local time zone. In light mode the selected button gets white text and
            // the others black; in dark mode all three are white.
            btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    btn_today.setSelected(true);
                    btn_12_hour.setSelected(false);
                    btn_half_hour.setSelected(false);
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String startDateTime = dateFormat.format(calendar.getTime()) + " " + "00:00";
                    String endDateTime = dateFormat.format(calendar.getTime()) + " " + "23:59";

                    mStartDateTime.setText(startDateTime);
                    mEndDateTime.setText(endDateTime);
                    getTrack();
                }
            });

            btn_12_hour = view.findViewById(R.id.btn_12_hour);
            // Preset for the last 12 hours: the end is now and the start is now minus 12 hours,
            // both to the minute. For example, pressing at 2:30 gives a start of the previous day
            // at 14:30, since Calendar.add rolls the date back.
            btn_12_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    btn_12_hour.setSelected(true);
                    btn_today.setSelected(false);
                    btn_half_hour.setSelected(false);
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String endDateTime = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.HOUR_OF_DAY, -12);
                    String startDateTime = dateFormat.format(calendar.getTime());

                    mStartDateTime.setText(startDateTime);
                    mEndDateTime.setText(endDateTime);
                    getTrack();
                }
            });

            btn_half_hour = view.findViewById(R.id.btn_half_hour);
            // Preset for the last 30 minutes, built the same way with Calendar.MINUTE; pressing at
            // 00:10 gives a start of 23:40 on the previous day.
            btn_half_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_half_hour.setSelected(true);
                    btn_today.setSelected(false);
                    btn_12_hour.setSelected(false);
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    // The half-hour button is set to white in both modes, so it needs no branch
                    // above.
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String endDateTime = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.MINUTE, -30);
                    String startDateTime = dateFormat.format(calendar.getTime());

                    mStartDateTime.setText(startDateTime);
                    mEndDateTime.setText(endDateTime);
                    getTrack();
                }
            });

            /**
             * 图标点击事件
             */
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Every marker this fragment adds carries its DataBean under "data", so the
                    // cast always finds that type.
                    Bundle args = marker.getExtraInfo();
                    DeviceTrackResponse.DataBean tempData = (DeviceTrackResponse.DataBean) args.getSerializable("data");

                    // Markers with no row key (the current-position marker, or a track point whose
                    // server data has none) get the window built from the cached device detail;
                    // markers with a row key fetch that point's probe data first.
                    if (TextUtils.isEmpty(tempData.getSelectRowKey())) {
                        showMapInfoWindowNow(marker.getPosition(), tempData.getAddress());
                    } else {
                        getDeviceDataByRowKey(marker.getPosition(), tempData.getSelectRowKey());
                    }
                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Tapping empty map space hides any open info window.
                    mBaiduMap.hideInfoWindow();
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });

            // Default range is today 00:00 to 23:59, but only the device detail is requested here;
            // the track is loaded only when a button is pressed.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String debugStartDateTime = dateFormat.format(calendar.getTime()) + " " + "00:00";
            String debugEndDateTime = dateFormat.format(calendar.getTime()) + " " + "23:59";

            mStartDateTime.setText(debugStartDateTime);
            mEndDateTime.setText(debugEndDateTime);

            queryDeviceDetailInfo();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        bitmap.recycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView must be paused and resumed together with the fragment; the MobclickAgent
        // page end here pairs with the page start in onResume under the same name.
        mapView.onPause();
        MobclickAgent.onPageEnd("轨迹");
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("轨迹");
    }

    /**
     * Returns true only when endTime parses to a strictly later instant than startTime using format;
     * equal times and parse errors both return false.
     */
    public boolean compareDate(String startTime, String endTime, String format) {
        Date date1 = null;
        Date date2 = null;
        SimpleDateFormat df = new SimpleDateFormat(format);
        try {
            date1 = df.parse(startTime);
            date2 = df.parse(endTime);
            if (date2.getTime() > date1.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Set only in onCreate; getTrack checks it before any track request.
     */
    private boolean trackPermission = false;

    /**
     * 根据rowKey获取轨迹点的探头数据
     */
    public void getDeviceDataByRowKey(LatLng cenpt, String rowKey) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("rowKey", rowKey);
        APIAction.getDeviceDataByRowKey(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {


            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }


            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                // The body is parsed twice: first as BaseResponse to check the code, then as the
                // full response type to get the payload.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (0 == baseResponse.getCode()) {
                    DeviceTrackProbeDataResponse probeDataResponse = JsonUtils.fromJson(result, DeviceTrackProbeDataResponse.class);
                    DeviceTrackProbeDataResponse.DataBean data = probeDataResponse.getData();
                    if (data != null) {
                        showMapInfoWindow(cenpt, data);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

    /**
     * Checks the permission, that both fields are filled in, the span between them and their
     * order, then starts the track request. Second 00 is added to the start and 59 to the end, so
     * a range from 12:00 to 12:00 becomes 12:00:00 to 12:00:59. That range passes compareDate and
     * covers the whole minute.
     */
    public void getTrack() {
        if (!trackPermission) {
            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            return;
        }

        String startDateTime = mStartDateTime.getText().toString();
        String endDateTime = mEndDateTime.getText().toString();
        // Empty fields end the method silently, with no toast.
        if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
            return;
        }
        try {
            long startTimestamp = DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN);
            long endTimestamp = DateUtils.stringToLong(endDateTime, DEFAULT_SHOWN_PATTERN);
            // Spans larger than 2678400, in the unit DateUtils.stringToLong returns, are refused
            // with the "too long" toast; a parse failure lands in the catch and does nothing.
            if (endTimestamp - startTimestamp > 2678400) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
            } else {
                jsStartTime = startDateTime + ":00";
                jsendTime = endDateTime + ":59";
                if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    loadFlowHtml();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the track request for jsStartTime to jsendTime, which getTrack must have set. Both are
     * parsed in the device's default time zone and sent as epoch seconds, e.g. 1000000000000 ms
     * becomes "1000000000". The loading indicator is shown here and removed on every response
     * path; on the several-point path it is removed only when updateData runs.
     */
    public void loadFlowHtml() {
        addLoad();
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("coordinateSystem", "2");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(jsStartTime);
            long t1 = d1.getTime() / 1000;
            paramsMap.put("startTime", String.valueOf(t1));
            Date d2 = sdf.parse(jsendTime);
            long t2 = d2.getTime() / 1000;
            paramsMap.put("endTime", String.valueOf(t2));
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
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (0 == baseResponse.getCode()) {
                    DeviceTrackResponse trackResponse = JsonUtils.fromJson(result, DeviceTrackResponse.class);
                    // Old markers, overlays and points are cleared only when the response has at
                    // least one point; an empty track keeps the previous drawing and shows the "no
                    // track" toast.
                    if (trackResponse.getData() != null && trackResponse.getData().size() >= 1) {
                        dataList.clear();
                        MarkerList.clear();
                        mBaiduMap.clear();
                        mapView.invalidate();

                        latLngPolygon.clear();

                        try {
                            List<DeviceTrackResponse.DataBean> tempList = trackResponse.getData();
                            dataList.addAll(tempList);
                            // Two or more points go to PrepareDataThread, which builds the markers
                            // and the polyline; a single point gets one default-icon marker with
                            // the camera centred on it.
                            if (dataList.size() > 1) {
                                PrepareDataThread prepareDataThread = new PrepareDataThread();
                                prepareDataThread.start();
                            } else {
                                removeLoad();
                                DeviceTrackResponse.DataBean temp = dataList.get(0);
                                LatLng cenpt = new LatLng(Double.parseDouble(temp.getLatitude()),
                                        Double.parseDouble(temp.getLongitude()));
                                DeviceTrackFragment.this.cenpt = cenpt;
                                MarkerOptions ooA = new MarkerOptions()
                                        .position(DeviceTrackFragment.this.cenpt)
                                        .icon(bitmap)
                                        .zIndex(9)
                                        .draggable(true);

                                Marker marker = (Marker) mBaiduMap.addOverlay(ooA);

                                Bundle bundle = new Bundle();
                                // The server's DataBean is attached as is, so whether it has a row
                                // key decides which info window opens when the marker is tapped.
                                bundle.putSerializable("data", temp);

                                marker.setExtraInfo(bundle);
                                marker.setClickable(true);
                                MarkerList.add(marker);

                                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                                        .target(DeviceTrackFragment.this.cenpt)
                                        .zoom(16)
                                        .build());
                                mBaiduMap.setMapStatus(msu);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeLoad();
                        }
                    } else {
                        removeLoad();
                        Toast.makeText(mContext, "暂无轨迹!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

    /**
     * Reverse-geocodes "lat,lng" through a Baidu web request and then draws the current-position
     * marker with the result. When the request fails or returns an error, no marker is drawn.
     */
    private void getAddressByLocationBaidu(String location) {
        APIAction.getAddressByLocationBaidu(location, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaiduReverseGeocoding baiduReverseGeocoding = JsonUtils.fromJson(result, BaiduReverseGeocoding.class);
                // Status 0 means success and gives the formatted address; any other status leaves
                // the placeholder "--" as the marker address.
                String address = "--";
                if (0 == baiduReverseGeocoding.getStatus()) {
                    address = baiduReverseGeocoding.getResult().getFormatted_address();
                }
                MarkerList.clear();
                try {
                    // The coordinates are read from device again instead of from the location
                    // string, so this callback relies on device still holding the detail that
                    // started the request.
                    LatLng cenpt = new LatLng(Double.parseDouble(String.valueOf(device.getGaodeLatitude())),
                            Double.parseDouble(String.valueOf(device.getGaodeLongitude())));
                    DeviceTrackFragment.this.cenpt = cenpt;
                    MarkerOptions ooA = new MarkerOptions()
                            .position(DeviceTrackFragment.this.cenpt)
                            .icon(bitmap)
                            .zIndex(9)
                            .draggable(true);

                    Marker marker = (Marker) mBaiduMap.addOverlay(ooA);

                    Bundle bundle = new Bundle();
                    DeviceTrackResponse.DataBean tempData = new DeviceTrackResponse.DataBean();
                    tempData.setLatitude(String.valueOf(device.getGaodeLatitude()));
                    tempData.setLongitude(String.valueOf(device.getGaodeLongitude()));
                    tempData.setAddress(address);
                    tempData.setMonitorTime(device.getGmtRealTimeData());
                    bundle.putSerializable("data", tempData);
                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                            .target(DeviceTrackFragment.this.cenpt)
                            .zoom(16)
                            .build());
                    mBaiduMap.setMapStatus(msu);

                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Loads the device detail and shows the loading indicator from onRequestBefore. On success it
     * keeps the detail only when both the data and its latitude are present, then places the
     * current-position marker. A 401 response triggers relogin and a non-zero code shows the
     * server message.
     */
    private void queryDeviceDetailInfo() {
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
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (0 == baseResponse.getCode()) {
                    DeviceDetailResponse historyResponse = JsonUtils.fromJson(result, DeviceDetailResponse.class);
                    DeviceDetailResponse.DataBeanX data = historyResponse.getData();
                    if (data != null && data.getGaodeLatitude() != null) {
                        device = data;
                        initCurrentPositionNew();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

    /**
     * 标记
     * 数据处理线程
     */
    public class PrepareDataThread extends Thread {

        @Override
        public void run() {
            MarkerList.clear();
            int i = 0;
            int maxSize = dataList.size() - 1;
            for (DeviceTrackResponse.DataBean item : dataList) {
                LatLng temp = new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
                if (i == 0) {
                    // A new start icon is created for each track load and is never recycled; this
                    // local name hides the shared bitmap field only inside this branch.
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.start_zh);
                    MarkerOptions ooA = new MarkerOptions()
                            .position(temp)
                            .icon(bitmap);

                    Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", item);

                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                } else if (i == maxSize) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.end_zh);
                    MarkerOptions ooA = new MarkerOptions()
                            .position(temp)
                            .icon(bitmap);

                    Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", item);
                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                    // Only the end point moves the camera target; updateData reads cenpt after the
                    // loop, so it must be set before updateData is called.
                    cenpt = temp;
                } else {
                    MarkerOptions ooA = new MarkerOptions()
                            .position(temp)
                            .icon(bitmap);

                    Marker marker = (Marker) mBaiduMap.addOverlay(ooA);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", item);

                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                }
                i++;
                // Every point, including the start and the end, is added to the polyline list in
                // server order.
                latLngPolygon.add(temp);
            }

            // Runs after every marker has been added and all points have been collected, so the
            // polyline drawn next has the full list.
            updateData();
        }
    }

    /**
     * Posts to the UI thread: removes the loading indicator, draws the collected points as a
     * 3-pixel polyline that cannot be clicked, and centres the camera on cenpt at zoom 16.
     * Nothing is posted when the fragment is no longer attached by the time the thread ends.
     */
    private void updateData() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeLoad();
                int alpha = 170;
                int red = 255;
                int green = 0;
                int blue = 0;
                // ARGB packing: alpha 170 gives 0xAA in the top byte and red 255 gives 0xFF next,
                // so the colour is 0xAAFF0000, a partly transparent red.
                OverlayOptions ooPolygon = new PolylineOptions().width(3)
                        .color((alpha << 24) | (red << 16) | (green << 8) | blue).points(latLngPolygon);

                ((PolylineOptions) ooPolygon).clickable(false);
                mBaiduMap.addOverlay(ooPolygon);

                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(cenpt)
                        .zoom(16)
                        .build());
                mBaiduMap.setMapStatus(msu);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds an info window from probe data fetched by row key: the name comes from the cached
     * device detail, while the address, time, online state and probe values come from the fetched
     * point. It is shown 60 pixels above the point, using -60 as the vertical offset.
     */
    private void showMapInfoWindow(LatLng cenpt, DeviceTrackProbeDataResponse.DataBean data) {
        String result = cenpt.longitude + "," + cenpt.latitude;

        View view = getLayoutInflater().inflate(R.layout.layout_map_track_info, null);
        AppCompatTextView tvName = view.findViewById(R.id.tv_name);
        AppCompatTextView tvTime = view.findViewById(R.id.tv_time);
        AppCompatTextView tvAddress = view.findViewById(R.id.tv_address);
        tvName.setText(device != null ? device.getDeviceName() : "");
        tvAddress.setText(data.getAddress());
        tvTime.setText(data.getMonitorTime());
        TextView tvState = view.findViewById(R.id.tv_state);
        String isOnline = null;
        // Any online/offline mode other than 1 counts as offline; a non-null alarm object adds the
        // alarm label after the state.
        if (data.getOnOfflineMode() != 1) {
            isOnline = getString(R.string.off_line);
        } else {
            isOnline = getString(R.string.on_line);
        }
        tvState.setText(data.getAlarmInfo() != null ? isOnline + " " + getString(R.string.device_alarm) : isOnline);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A null probe list becomes an empty list, so the adapter always receives a list and shows
        // no rows.
        List<DeviceTrackProbeDataResponse.DataBean.ParamDataModelListBean> beanList = new ArrayList<>();
        if (data.getParamDataModelList() != null) {
            beanList.addAll(data.getParamDataModelList());
        }
        CommonRecycleAdapter<DeviceTrackProbeDataResponse.DataBean.ParamDataModelListBean> commonRecycleAdapter = new CommonRecycleAdapter<DeviceTrackProbeDataResponse.DataBean.ParamDataModelListBean>(mContext, R.layout.item_map_probe, beanList) {
            @Override
            public void convert(ViewHolderRecycle holder, DeviceTrackProbeDataResponse.DataBean.ParamDataModelListBean dataBean) {
                holder.setText(R.id.tv_probe_name, dataBean.getProbeName());

                // Empty values show "--". The unit is added only to numeric values, so value
                // "25.3" with unit "℃" shows "25.3℃", while "--" shows without a unit.
                String value = dataBean.getParamValue();
                if (TextUtils.isEmpty(value)) {
                    value = "--";
                }
                String unitCode = dataBean.getUnitCode();
                if (TextUtils.isEmpty(unitCode)) {
                    unitCode = "";
                }

                //判断是否是数字
                if (!FormatCheckUtil.isNumber(value)) {
                    unitCode = "";
                }

                // Alarm and fault both turn the value red; otherwise the colour follows dark or
                // light mode.
                if (dataBean.isAlarm()) {
                    //超出报警 变色
                    holder.setTextColor(R.id.tv_probe_value, R.color.red);
                } else if (dataBean.isFault()) {
                    //超出故障 变色
                    holder.setTextColor(R.id.tv_probe_value, R.color.red);
                } else {
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        holder.setTextColor(R.id.tv_probe_value, R.color.main_text_color_dark);
                    } else {
                        holder.setTextColor(R.id.tv_probe_value, R.color.main_text_color_light);
                    }
                }

                holder.setText(R.id.tv_probe_value, value + unitCode);
            }
        };
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext,
                getResources().getDrawable(R.drawable.transparent), 50));
        recyclerView.setAdapter(commonRecycleAdapter);
        //创建InfoWindow展示的view
        mInfoWindow = new InfoWindow(view, cenpt, -60);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Builds an info window from the cached device detail for markers with no row key: its name,
     * formatted GUID, online and alarm flags and the latest probe values, with the address passed
     * in. It uses the same -60 vertical offset as the row-key window.
     */
    private void showMapInfoWindowNow(LatLng cenpt, String address) {
        if (device == null) {
            return;
        }
        String result = cenpt.longitude + "," + cenpt.latitude;

        View view = getLayoutInflater().inflate(R.layout.layout_map_cold_chain_info, null);
        AppCompatTextView tvName = view.findViewById(R.id.tv_name);
        AppCompatTextView tvDeviceGuid = view.findViewById(R.id.tv_device_guid);
        AppCompatTextView tvAddress = view.findViewById(R.id.tv_address);
        tvName.setText(device.getDeviceName());
        tvAddress.setText(address);
        tvDeviceGuid.setText(GuidUtil.getGuidToShow(device.getDeviceGuid()));
        TextView tvState = view.findViewById(R.id.tv_state);
        String isOnline = null;
        if (!device.isOnlineFlag()) {
            isOnline = getString(R.string.off_line);
        } else {
            isOnline = getString(R.string.on_line);
        }
        tvState.setText(device.isAlarmFlag() ? isOnline + " " + getString(R.string.device_alarm) : isOnline);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A null probe list becomes an empty list, leaving the list in the window empty.
        List<DeviceDetailResponse.DataBeanX.DataBean> beanList = new ArrayList<>();
        if (device.getData() != null) {
            beanList.addAll(device.getData());
        }
        CommonRecycleAdapter<DeviceDetailResponse.DataBeanX.DataBean> commonRecycleAdapter = new CommonRecycleAdapter<DeviceDetailResponse.DataBeanX.DataBean>(mContext, R.layout.item_map_probe, beanList) {
            @Override
            public void convert(ViewHolderRecycle holder, DeviceDetailResponse.DataBeanX.DataBean dataBean) {
                holder.setText(R.id.tv_probe_name, dataBean.getProbeName());

                // Each probe's value and unit are taken from the first entry of its detail list,
                // so that list must have at least one entry; the same "--" and numeric-only unit
                // rules as the row-key window apply, but without alarm colouring.
                String value = dataBean.getDataDetailList().get(0).getValue();
                if (TextUtils.isEmpty(value)) {
                    value = "--";
                }
                String unitCode = dataBean.getDataDetailList().get(0).getUnitCode();
                if (TextUtils.isEmpty(unitCode)) {
                    unitCode = "";
                }

                if (!FormatCheckUtil.isNumber(value)) {
                    unitCode = "";
                }

                holder.setText(R.id.tv_probe_value, value + unitCode);
            }
        };
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext,
                getResources().getDrawable(R.drawable.transparent), 50));
        recyclerView.setAdapter(commonRecycleAdapter);
        //创建InfoWindow展示的view
        mInfoWindow = new InfoWindow(view, cenpt, -60);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

}
