/*
 * Shows a device's current position and its history track on a Baidu map inside a fragment. On the
 * first view creation it searches for the device by guid, reverse-geocodes the first result's
 * coordinates and drops one marker there. The history track loads only when a range button or the
 * query button runs getTrack, which checks the permission read in onCreate and the chosen range
 * before loadFlowHtml requests points. A single returned point is drawn directly; more are turned
 * into markers on a PrepareDataThread and joined by a polyline in updateData on the UI thread. The
 * trackQuery counter and the MarkerList lock stop an earlier, slower response from drawing over a
 * newer query.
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
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceTrackResponse;
import com.torritro.f.ch.network.newModel.QuickSearchListResponse;
import com.torritro.f.ch.network.newModel.WayBillTrackResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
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
 * Implements the Baidu geocoder listener so that reverse-geocode results requested through mSearch
 * arrive in onGetReverseGeoCodeResult on this fragment.
 */
public class QuickDeviceTrackFragment extends BaseFragment implements OnGetGeoCoderResultListener {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private Button btn_today, btn_12_hour, btn_half_hour;
    private BitmapDescriptor bitmap;
    private AppCompatTextView mStartDateTime, mEndDateTime;
    /**
     * Used to build the "today" range, to which fixed " 00:00" and " 23:59" suffixes are appended.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Matches the text placed in the two date fields, which getTrack parses with the same pattern.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Second-precision copies of the two fields, set by getTrack just before it calls
     * loadFlowHtml, which parses them into request timestamps.
     */
    public String jsStartTime, jsendTime;
    /**
     * Track points in response order, filled by PrepareDataThread and handed to the polyline in
     * updateData.
     */
    private List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Besides holding the drawn markers, this list is the lock guarding dataList, MarkerList and
     * latLngPolygon between the UI thread and PrepareDataThread.
     */
    private List<Marker> MarkerList = new ArrayList<>();
    private List<WayBillTrackResponse.DataBean> dataList = new ArrayList<>();
    /**
     * Query generation counter: loadFlowHtml increments it, and background or posted work that
     * captured an older value returns without drawing.
     */
    private int trackQuery = 0;
    private InfoWindow mInfoWindow;
    private View view;
    /**
     * Point the camera is moved to: the last track point, the single track point, or the device's
     * current position.
     */
    private LatLng cenpt = null;
    /**
     * First quick-search result; it stays null until queryDeviceDetailInfo succeeds with a
     * non-empty list.
     */
    private QuickSearchListResponse.DataBeanX.ListBean device;
    private long deviceId;
    private String guid;
    /**
     * Set in onCreate; getTrack refuses to query while it is false.
     */
    private boolean trackPermission = false;
    private List<DevicePermissionResponse.DataBean> permissionList;

    /**
     * Reverse-geocodes with the platform Geocoder, asking for at most one result. Any failure,
     * including an empty list, leaves the result as the empty string.
     */
    private String getAddress(double latitude, double longitude) {
        String result = "";
        List<Address> addList = new ArrayList<>();
        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            Object tempList = geocoder.getFromLocation(latitude, longitude, 1);
            addList = (List<Address>) tempList;
            if (addList.size() > 0) {
                try {
                    // getAddressLine returns null for a line that does not exist, so a one-line
                    // address concatenates to "...null"; the replace below strips that text.
                    result = addList.get(0).getAddressLine(0) + addList.get(0).getAddressLine(1);
                } catch (Exception ex) {
                    result = addList.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            result = result.replace("null", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates the fragment with its inputs in the arguments bundle, which onCreate reads back
     * under the same three keys.
     */
    public static QuickDeviceTrackFragment getInstance(String deviceGuid, long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        QuickDeviceTrackFragment tabFragment = new QuickDeviceTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceGuid", deviceGuid);
        bundle.putLong("deviceId", deviceId);
        // The cast requires a Serializable list implementation such as ArrayList; another list
        // type would throw here.
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    private GeoCoder mSearch = null;

    /**
     * Only when both coordinate strings are non-null is a reverse geocode started; its result
     * arrives asynchronously in onGetReverseGeoCodeResult, which builds the marker from the same
     * device fields.
     */
    private void initCurrentPositionNew() {
        if (null != device.getGaodeLatitude() && null != device.getGaodeLongitude()) {
            LatLng latLng = new LatLng(Double.parseDouble(device.getGaodeLatitude()), Double.parseDouble(device.getGaodeLongitude()));
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latLng).radius(0).pageNum(0);
            mSearch.reverseGeoCode(reverseGeoCodeOption);
        }
    }

    /**
     * Looks the device up by its guid, asking for the first page of ten results, and uses the
     * first hit as the current position source.
     */
    private void queryDeviceDetailInfo() {
        paramsObjectMap.clear();
        paramsObjectMap.put("start", 1);
        paramsObjectMap.put("pageSize", 10);
        paramsObjectMap.put("guidOrWaybill", guid);
        APIAction.quickSearch(mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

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
                // A code of 0 means success; the same JSON is then parsed a second time into the
                // typed response.
                if (baseResponse.getCode() == 0) {
                    QuickSearchListResponse response1 = JsonUtils.fromJson(result, QuickSearchListResponse.class);
                    if (null != response1.getData().getList() && response1.getData().getList().size() > 0) {
                        // Only the first hit is kept; later hits on the page are ignored.
                        device = response1.getData().getList().get(0);
                        initCurrentPositionNew();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 response triggers relogin; other errors only hide the loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * Returns true only when endTime is strictly later than startTime under the given pattern. For
     * example, "08:00:00" against "08:00:59" on the same day is true, and equal strings give
     * false.
     */
    public boolean compareDate(String startTime, String endTime, String pattern) {
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date beginTime = sdf.parse(startTime);
            Date overTime = sdf.parse(endTime);
            if (overTime.getTime() > beginTime.getTime()) {
                flag = true;
            }
        } catch (Exception ex) {
            // A parse failure leaves flag false, so unparsable input is treated like an invalid
            // range.
            ex.getLocalizedMessage();
        }
        return flag;
    }

    /**
     * Validates the two date fields and starts a track query. Nothing happens when either field is
     * empty, and a ParseException only prints its stack trace.
     */
    public void getTrack() {
        if (!trackPermission) {
            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            return;
        }
        String beginDayValue = mStartDateTime
                .getText().toString();
        String endDayValue = mEndDateTime
                .getText().toString();
        if (!TextUtils.isEmpty(beginDayValue)
                && !TextUtils.isEmpty(endDayValue)) {
            try {
                long endTime = DateUtils.stringToLong(endDayValue,
                        "yyyy-MM-dd HH:mm");
                long startTime = DateUtils.stringToLong(beginDayValue,
                        "yyyy-MM-dd HH:mm");
                // The difference is compared with 86400 * 31 = 2,678,400 in the unit
                // DateUtils.stringToLong returns; larger ranges only show a toast.
                if (endTime - startTime > (86400 * 31)) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    // The fields hold minutes only, so the start is padded to the first second and
                    // the end to the last. For example, 08:30 to 08:30 becomes 08:30:00 to
                    // 08:30:59, which compareDate accepts.
                    jsStartTime = beginDayValue + ":00";
                    jsendTime = endDayValue + ":59";

                    boolean b = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
                    if (b) {
                        loadFlowHtml();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every earlier drawing and requests track points for deviceId between jsStartTime and
     * jsendTime. The outcome is drawn either directly in onSuccess or by PrepareDataThread and
     * updateData.
     */
    public void loadFlowHtml() {
        addLoad();
        synchronized (MarkerList) {
            // Bumping the counter under the lock makes any PrepareDataThread or posted updateData
            // from an earlier query skip its drawing.
            trackQuery++;
            dataList.clear();
            MarkerList.clear();
            // Removes all overlays, including the current-position marker added by
            // onGetReverseGeoCodeResult.
            mBaiduMap.clear();
            mapView.invalidate();

            latLngPolygon.clear();
        }
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("coordinateSystem", "2");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parsed as milliseconds and divided by 1000 to send epoch seconds.
            paramsMap.put("startTimeStamp", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTimeStamp", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.quickWayBillDeviceTrack(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            // Empty because loadFlowHtml already called addLoad before the request.
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    WayBillTrackResponse response1 = JsonUtils.fromJson(result, WayBillTrackResponse.class);
                    // Branches on the point count: none shows a toast, exactly one draws a marker
                    // here, and more than one goes to a background thread.
                    if (null != response1.getData() && response1.getData().size() >= 1) {
                        try {
                            List<WayBillTrackResponse.DataBean> result2 = response1.getData();
                            synchronized (MarkerList) {
                                dataList.clear();
                                dataList.addAll(result2);
                            }
                            // removeLoad for this branch is called later by updateData on the UI
                            // thread.
                            if (dataList.size() > 1) {
                                PrepareDataThread st = new PrepareDataThread();
                                st.start();
                            } else {
                                // A single point gets the default icon at zIndex 9 and its bean in
                                // the extra info, so a click on it can show its address and time.
                                removeLoad();
                                WayBillTrackResponse.DataBean bean = dataList.get(0);
                                LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                                cenpt = latLng;
                                //构建MarkerOption，用于在地图上添加Marker
                                OverlayOptions option = new MarkerOptions()
                                        .position(cenpt)
                                        .icon(bitmap)
                                        .zIndex(9).draggable(true);
                                //在地图上添加Marker，并显示
                                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", bean);
                                marker.setExtraInfo(bundle);
                                marker.setClickable(true);
                                MarkerList.add(marker);
                                // Centers on the point at zoom level 16.
                                MapStatus mapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                                // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                                //改变地图状态
                                mBaiduMap.setMapStatus(mapStatusUpdate);
                            }
                        } catch (Exception e) {
                            // A parse or map failure in this branch is printed and the loading
                            // indicator is hidden.
                            e.printStackTrace();
                            removeLoad();
                        }
                    } else {
                        // The toast reads "暂无轨迹!" as written.
                        removeLoad();
                        Toast.makeText(mContext, "暂无轨迹!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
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

    /**
     * Builds markers and polyline points for a multi-point response off the UI thread, then hands
     * the drawing of the line and the camera move to updateData.
     */
    public class PrepareDataThread extends Thread {
        /**
         * Captured when the thread object is created in onSuccess, which is the current query at
         * that moment.
         */
        private final int query = trackQuery;

        @Override
        public void run() {
            synchronized (MarkerList) {
            // Checked inside the lock, so a newer loadFlowHtml that ran after this thread was
            // created stops it before it adds markers.
            if (query != trackQuery) {
                return;
            }
            MarkerList.clear();
            int i = 0;
            // Index of the last point. With three points, size is 2: index 0 gets end_zh, index 1
            // the default bitmap, index 2 start_zh.
            int size = dataList.size() - 1;
            for (WayBillTrackResponse.DataBean bean : dataList) {
                // The first element of dataList gets R.drawable.end_zh, the last
                // R.drawable.start_zh, and every other point the shared default bitmap; each
                // marker stores its bean under "data".
                LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                //构建MarkerOption，用于在地图上添加Marker
                if (i == 0) {
                    //构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.end_zh);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(latLng)
                            .icon(bitmap);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                } else if (i == size) {
                    //构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.start_zh);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(latLng)
                            .icon(bitmap);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                    // The last point becomes the camera target used by updateData.
                    cenpt = latLng;
                } else {
                    // Middle points reuse the bitmap field created in onCreateView rather than a
                    // new descriptor.
                    OverlayOptions option = new MarkerOptions()
                            .position(latLng)
                            .icon(bitmap);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean);
                    marker.setExtraInfo(bundle);
                    marker.setClickable(true);
                    MarkerList.add(marker);
                }
                i++;
                // Every point, whatever its icon, is added to the polyline list in response order.
                latLngPolygon.add(latLng);
            }
            // Called while still holding the lock, so the generation it captures matches the one
            // this thread checked.
            updateData();
            }
        }
    }

    /**
     * Reads the arguments written by getInstance. The permission list must be non-null, because
     * the loop below dereferences it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guid = getArguments().getString("deviceGuid");
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        // Permission is granted by any entry with code "DEVICE_HISTORY_TRACK" and status 1; the
        // first match ends the loop.
        for (DevicePermissionResponse.DataBean dataBean : permissionList) {
            if (dataBean.getPermissionCode().equals("DEVICE_HISTORY_TRACK") && dataBean.getSetStatus() == 1) {
                trackPermission = true;
                break;
            }
        }
        // 初始化地理编码检索实例
        mSearch = GeoCoder.newInstance();
        // The GeoCoder created here is destroyed in onDestroy.
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field, so later calls return the same view without
        // repeating setup or the device search.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_device_track, container, false);
            mapView = (MapView) view.findViewById(R.id.bmapView);
            // Default marker icon shared by the current-position marker, single points and middle
            // track points; it is recycled in onDestroy.
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            mBaiduMap = mapView.getMap();
            mStartDateTime = view.findViewById(R.id.actv_start_date_time);
            mEndDateTime = view.findViewById(R.id.actv_end_date_time);
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping either field opens a date-time picker that writes into that same
                    // field.
                    PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
                }
            });
            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
                }
            });
            Button btnRefresh = view.findViewById(R.id.btn_query);
            // Runs a query with whatever is in the fields and clears the quick-range selection.
            // The three button fields are read at click time, by which point the assignments below
            // have run.
            btnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    btn_today.setSelected(false);
                    btn_12_hour.setSelected(false);
                    btn_half_hour.setSelected(false);

                    // In dark mode every button text is white; otherwise all three become black
                    // because none is selected.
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
            // Sets the fields to the current day from 00:00 to 23:59 and queries.
            btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_today.setSelected(true);
                    btn_12_hour.setSelected(false);
                    btn_half_hour.setSelected(false);
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // In light mode the selected button's text is white and the others black.
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }

                    Calendar c = Calendar.getInstance();
                    String strCurTime = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime());
                    String beginTime = strCurTime + " 00:00";
                    String endTime = strCurTime + " 23:59";
                    mStartDateTime.setText(beginTime);
                    mEndDateTime.setText(endTime);
                    getTrack();
                }
            });
            btn_12_hour = view.findViewById(R.id.btn_12_hour);
            // Sets the range to the twelve hours ending now, e.g. now 20:15 gives a start twelve
            // hours earlier at 08:15, and queries.
            btn_12_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

                    Calendar c = Calendar.getInstance();
                    String endTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(c.getTime());
                    // Calendar rolls the date back when the subtraction crosses midnight, so the
                    // start may fall on the previous day.
                    c.add(Calendar.HOUR_OF_DAY, -12);
                    String beginTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(c.getTime());
                    mStartDateTime.setText(beginTime);
                    mEndDateTime.setText(endTime);
                    getTrack();
                }
            });
            btn_half_hour = view.findViewById(R.id.btn_half_hour);
            // Sets the range to the thirty minutes ending now and queries.
            btn_half_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    // The selected half-hour button is white in both modes, so it is set once
                    // after the branch.
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));

                    Calendar c = Calendar.getInstance();
                    String endTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(c.getTime());
                    // For example, now 00:10 gives a start of 23:40 on the previous day.
                    c.add(Calendar.MINUTE, -30);
                    String beginTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(c.getTime());

                    mStartDateTime.setText(beginTime);
                    mEndDateTime.setText(endTime);

                    getTrack();
                }
            });
            // Shows an info window with the address and monitor time of the clicked marker's
            // stored bean and consumes the click.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(final Marker marker) {
                    Bundle bundle = marker.getExtraInfo();
                    // The "data" entry is whatever the code that added the marker stored. Markers
                    // from the current-position path carry a DeviceTrackResponse.DataBean built in
                    // onGetReverseGeoCodeResult, track points a WayBillTrackResponse.DataBean.
                    Object data = bundle.getSerializable("data");
                    DeviceTrackResponse.DataBean info;
                    // A track bean is copied into a DeviceTrackResponse.DataBean so both marker
                    // kinds fill the window the same way.
                    if (data instanceof WayBillTrackResponse.DataBean) {
                        info = new DeviceTrackResponse.DataBean();
                        info.setAddress(((WayBillTrackResponse.DataBean) data).getAddress());
                        info.setMonitorTime(((WayBillTrackResponse.DataBean) data).getMonitorTime());
                    } else {
                        info = (DeviceTrackResponse.DataBean) data;
                    }
                    LatLng ll = marker.getPosition();
                    //获取marker的详细信息，并赋值给TextView
                    View infoWindow = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
                    AppCompatTextView address = (AppCompatTextView) infoWindow.findViewById(R.id.txtLocation);
                    AppCompatTextView tv_time = (AppCompatTextView) infoWindow.findViewById(R.id.tv_time);
                    address.setText(info.getAddress());
                    tv_time.setText(info.getMonitorTime());
                    LinearLayout ll_state = (LinearLayout) infoWindow.findViewById(R.id.ll_state);

                    ll_state.setVisibility(View.GONE);

                    // The window is anchored at the marker's position with a y offset of -60.
                    mInfoWindow = new InfoWindow(infoWindow, ll, -60);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    return true;
                }
            });
            // A tap on empty map closes any open info window; POI taps do nothing.
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapPoiClick(MapPoi arg0) {

                }

                @Override
                public void onMapClick(LatLng arg0) {
                    mBaiduMap.hideInfoWindow();
                }
            });

            // Fills the fields with the current day before the first load; no track is requested
            // until the user presses a button.
            Calendar c = Calendar.getInstance();
            String strCurTime = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime());
            String beginTime = strCurTime + " 00:00";
            String endTime = strCurTime + " 23:59";
            mStartDateTime.setText(beginTime);
            mEndDateTime.setText(endTime);
            // Starts the current-position path: search, then reverse geocode, then one marker.
            queryDeviceDetailInfo();
        }
        return view;
    }

    /**
     * Releases the Baidu objects created in onCreate and onCreateView; the map view is nulled
     * after its own onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSearch.destroy();
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        // The shared default icon is recycled last, after the map view that drew it is destroyed.
        bitmap.recycle();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Places the current-position marker once the reverse geocode returns. It reads device again,
     * so it depends on queryDeviceDetailInfo having set it.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null) {
            // Only the list is emptied; overlays already on the map stay until loadFlowHtml clears
            // the map.
            MarkerList.clear();
            try {
                LatLng latLng = new LatLng(Double.parseDouble(device.getGaodeLatitude()), Double.parseDouble(device.getGaodeLongitude()));
                cenpt = latLng;
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(latLng)
                        .icon(bitmap)
                        .zIndex(9).draggable(true);
                //在地图上添加Marker，并显示
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                DeviceTrackResponse.DataBean beans = new DeviceTrackResponse.DataBean();
                beans.setLatitude(String.valueOf(device.getGaodeLatitude()));
                beans.setLongitude(String.valueOf(device.getGaodeLongitude()));
                // The address comes from the reverse geocode and the time from the device's
                // real-time data, matching what the marker click listener reads.
                beans.setAddress(reverseGeoCodeResult.getAddress());
                beans.setMonitorTime(device.getGmtRealTimeData());
                bundle.putSerializable("data", beans);
                marker.setExtraInfo(bundle);
                marker.setClickable(true);
                MarkerList.add(marker);
                MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(16).build();
                // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                //改变地图状态
                mBaiduMap.setMapStatus(mapStatusUpdate);
            } catch (Exception e) {
                // A parse failure on the coordinate strings prints the error and adds no marker.
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the pause to the map view and ends the page-time tracking that onResume started.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("轨迹");
    }

    /**
     * Forwards the resume to the map view and starts page-time tracking under the same label.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("轨迹");
    }

    /**
     * Posts the polyline and camera move to the UI thread. Without an attached activity it
     * returns, and nothing is drawn.
     */
    private void updateData() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Captured here and checked again when the runnable runs, since loadFlowHtml can start a
        // newer query in between.
        final int query = trackQuery;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The indicator is hidden even when the drawing is skipped as stale.
                removeLoad();
                if (query != trackQuery) {
                    return;
                }
                // Width 3 and color 0xAAFF0000, a partly transparent red in ARGB, through all
                // points in response order.
                OverlayOptions mOverlayOptions = new PolylineOptions()
                        .width(3)
                        .color(0xAAFF0000)
                        .points(latLngPolygon);
                //在地图上画出直线，可设置直线的宽度、颜色
                ((PolylineOptions) mOverlayOptions).clickable(false);
                mBaiduMap.addOverlay(mOverlayOptions);
                // Moves to cenpt, the last track point set by PrepareDataThread, at zoom level 16.
                MapStatus mapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                //改变地图状态
                mBaiduMap.setMapStatus(mapStatusUpdate);
            }
        });
    }
}
