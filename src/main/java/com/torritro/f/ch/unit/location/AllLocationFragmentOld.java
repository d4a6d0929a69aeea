/*
 * Shows a device's track on a Baidu map for a chosen day range inside one of the last six months.
 * The fragment reads the device from its arguments, compares the stored auth level with the
 * device's MAP_LOCATION requirement, fills the month spinner and marks the device's last known
 * position. Choosing a month fills both day spinners; the query button then builds a time window,
 * requests the track rows, and draws either one marker or start, middle and end markers joined by
 * a polyline. Every marker carries its DeviceDataBean under the "data" key, which the marker click
 * listener reads to fill an info window.
 */
package com.torritro.f.ch.unit.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.Location;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.TrackListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.MapInfoDetailUtil;
import com.torritro.f.ch.view.base.BaseFragment;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Map fragment that owns the map view, the three date spinners and every overlay it draws; the
 * overlay lists and the point list are cleared before each new query so tracks from different
 * ranges never mix.
 */
public class AllLocationFragmentOld extends BaseFragment {
    /**
     * Lives only between onCreateView and onDestroy; the lifecycle callbacks forward to it, and
     * onDestroy sets it to null.
     */
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Read from the "device" argument in onCreate. It supplies the authority map, the map-support
     * flag, the last coordinates and the id sent with each query.
     */
    private DeviceBean device;

    private View view;

    private LinearLayout linVipExpired;
    private TextView tv_vip_tip;
    private LinearLayout linVip;
    private Spinner spYear;
    private Spinner spstartDay;
    private Spinner spendDay;
    /**
     * Holds the "yyyy-MM" string picked in the month spinner. It is not a bare year.
     */
    private String yearValue;
    /**
     * Holds a day item such as "01日". Only its first two characters are used when the query is
     * built.
     */
    private String startDayValue;
    private String endDayValue;
    /**
     * Track points in the order the server returned them. initData adds to it and the polyline is
     * built from it, so initLocation must clear it first or an earlier track would be joined to
     * the new one.
     */
    private List<LatLng> latLngPolygon = new ArrayList<>();

    /**
     * isVip, vipLevel and authLevel are loaded from "APP_DATA_KEY" preferences each time the view
     * is first inflated. Only authLevel is compared here.
     */
    public boolean isVip;
    public int vipLevel;
    public int authLevel;
    private SharedPreferences sp;
    // 진행 Dialog
    private ProgressDialog pd;

    // 현재 위치 마크
    private LatLng cenpt = null;
    // 마크
    private List<Marker> MarkerList = new ArrayList<>();
    //線
    private List<PolylineOptions> polylineList = new ArrayList<>();

    /**地图打点信息*/
    private List<DeviceDataBean> dataList = new ArrayList<>();

    /**
     * Default marker icon, shared by the current-position marker, the single-point marker and the
     * middle track points. It is recycled in onDestroy.
     */
    private BitmapDescriptor bitmap;
    /**
     * 地圖信息視窗
     */
    private InfoWindow mInfoWindow;
    /**
     * 判断时间大小
     * @param DATE1 时间1
     * @param DATE2 时间2
     */
    public static int compare_date(String DATE1, String DATE2) {

        // Only the day of month is parsed, so both values land in the same month and compare by
        // day alone. For "05" and "12" the result is -1, for "12" and "05" it is 1, and equal days
        // give 0. A parse failure also falls through to 0.
        SimpleDateFormat df = new SimpleDateFormat("dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Passes the device in the argument bundle under "device", which is the key onCreate reads
     * back. This is how the fragment gets its device when it is recreated.
     */
    public static AllLocationFragmentOld getInstance(DeviceBean device) {
        AllLocationFragmentOld result = new AllLocationFragmentOld();

        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        result.setArguments(bundle);

        return result;
    }

    /**
     * Builds a lat/lng/times map. substring(8) drops the "yyyy-MM-" prefix of the formatted time,
     * leaving "dd HH:mm:ss", and the space then becomes 日, giving "dd日HH:mm:ss".
     */
    private Map<String, String> getChargeAtrr(Location location) {
        Map<String, String> map = new HashMap<>();
        map.put("lat", location.getLatitude());
        map.put("lng", location.getLongitude());
        String time = DateUtils.formatDate1(location.getCreateTime().time, "yyyy-MM-dd HH:mm:ss").substring(8);
        time = time.replace(" ", "日");
        map.put("times", time);
        return map;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments must hold a DeviceBean under "device", as getInstance sets up. Later
        // methods dereference device without a null check.
        device = (DeviceBean) bundle.getSerializable("device");

        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // A single dialog is created once and reused for every query. Each callback path dismisses
        // it only if it is still showing.
        pd = new ProgressDialog(mContext);
        pd.setMessage("查询数据中...");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in a field. If the view is created again, the same view is
        // returned and no listeners are registered a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.map_fragment_1, container, false);

            isVip = sp.getBoolean("isVip", false);
            vipLevel = sp.getInt("vipLevel", 0);
            authLevel = sp.getInt("authLevel", 0);

            linVipExpired = (LinearLayout) view.findViewById(R.id.linVipExpired);
            tv_vip_tip = (TextView) view.findViewById(R.id.tv_vip_tip);
            linVip = (LinearLayout) view.findViewById(R.id.linVip);

            // This is the auth level the device needs for map tracks. When the user's stored level
            // is below it, the query panel is hidden and a tip is shown instead. Level 3 uses the
            // dedicated svip text, and any other level is formatted into the generic tip.
            int MAP_LOCATION = device.getAuthorityMap().get("MAP_LOCATION");
            if (authLevel < MAP_LOCATION) {
                linVipExpired.setVisibility(View.VISIBLE);
                linVip.setVisibility(View.GONE);

                if(MAP_LOCATION == 3){
                    tv_vip_tip.setText(R.string.auth_tip_svip);
                }else {
                    tv_vip_tip.setText(String.format(getString(R.string.auth_tip), MAP_LOCATION));
                }
            } else {
                linVipExpired.setVisibility(View.GONE);
                linVip.setVisibility(View.VISIBLE);
            }

            mapView = (MapView) view.findViewById(R.id.bmapView);
            Button btn_query = (Button) view.findViewById(R.id.btn_query);
            spYear = (Spinner) view.findViewById(R.id.sp_year);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item);
            // The spinner lists six "yyyy-MM" months, newest first. Its first selection fires the
            // listener below, and that fills the day spinners.
            List<String> list = getDate();
            for (int i = 0; i < list.size(); i++) {
                adapter.add(list.get(i));
            }
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spYear.setAdapter(adapter);
            spstartDay = (Spinner) view.findViewById(R.id.sp_startDay);
            spendDay = (Spinner) view.findViewById(R.id.sp_endDay);

            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            mBaiduMap = mapView.getMap();
            spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    yearValue = (String) parent.getItemAtPosition(position);
                    // Any day chosen for the old month is dropped before setMonSpinnerDate sets
                    // the new month's first and last day.
                    startDayValue = null;
                    endDayValue = null;
                    setMonSpinnerDate(yearValue);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spstartDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    startDayValue = (String) parent.getItemAtPosition(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spendDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    endDayValue = (String) parent.getItemAtPosition(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //查询按钮
            btn_query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initLocation();
                }
            });

            //Marker の クリックイベント
            mBaiduMap.setOnMarkerClickListener((Marker marker) -> {
                // Every marker this fragment adds has a DeviceDataBean under "data", so the cast
                // holds for this fragment's own overlays.
                DeviceDataBean data = (DeviceDataBean) marker.getExtraInfo().getSerializable("data");

                LatLng point = marker.getPosition();

                View view = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);

                TextView locationTextView = (AppCompatTextView) view.findViewById(R.id.txtLocation);
                TextView timeTextView = (AppCompatTextView) view.findViewById(R.id.tv_time);
                locationTextView.setText(data.getRealAddress());
                if (data.getCreateTime() != null) {
                    timeTextView.setText(DateUtils.formatDate1(data.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
                }

                // MapInfoDetailUtil adds the device's probe readings for this point into the same
                // inflated window view before it is shown.
                MapInfoDetailUtil.getTrackProbeView(device, data, view);

                // The -60 y offset places the window relative to the marker icon rather than on
                // the exact point. Returning true consumes the click.
                mInfoWindow = new InfoWindow(view, point, -60);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            });

            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Tapping anywhere on the map closes the window opened by a marker tap.
                    mBaiduMap.hideInfoWindow();
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });
            // Runs only on first inflation, because it sits inside the view == null block.
            initCurrentPosition();
        }
        return view;
    }

    // 첫기동시 현재위치 표시
    private void initCurrentPosition() {
        // Devices without map support get neither a marker nor a camera move. The map stays at its
        // default view.
        if (!device.isSupportMap()) {
            return;
        }
        MarkerList.clear();

        try {
            // The latitude and longitude strings are parsed here. If either one is not a number,
            // the catch below stops the method before any marker is drawn or the camera moves.
            LatLng llA = new LatLng(Double.valueOf(device.getLatitude()), Double.valueOf(device.getLongitude()));
            StringBuilder builder = new StringBuilder();
            builder.append(device.getLatitude()).append(",").append(device.getLongitude());
            //WGS84 转百度BD09
            cenpt = LocationFragment.fromGPStoBD(llA);
            StringBuilder builder1 = new StringBuilder();
            builder1.append(cenpt.latitude).append(",").append(cenpt.longitude);

            // The marker is drawn at the converted BD09 point. The camera centres on that point at
            // zoom 16.
            MarkerOptions ooA = new MarkerOptions().position(cenpt).icon(bitmap).zIndex(9).draggable(true);
            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);

            Bundle bundle = new Bundle();
            // The marker gets a DeviceDataBean built from the device, so the marker click listener
            // works for the live position as well.
            bundle.putSerializable("data", new DeviceDataBean(device));
            marker.setExtraInfo(bundle);
            marker.setClickable(true);

            MarkerList.add(marker);
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(cenpt)
                    .zoom(16)
                    .build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mBaiduMap.setMapStatus(mapStatusUpdate);
        } catch (Exception e) {
            e.printStackTrace();
            String err = e.getMessage();
        }
    }

    // 선택한 기간의 궤적 조회
    public void initLocation() {
        if (!device.isSupportMap()) {
            Toast.makeText(mContext, "不支持地图轨迹功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The query does nothing until a month and both days are set. setMonSpinnerDate fills all
        // three, so this normally holds once the month spinner has loaded.
        if (yearValue == null || "".equals(yearValue))
            return;

        if (startDayValue == null || "".equals(startDayValue))
            return;
        if (endDayValue == null || "".equals(endDayValue))
            return;
        // The day items look like "07日", so the first two characters are the zero-padded day.
        String selectStartDay = startDayValue.substring(0, 2);
        String selectEndDay = endDayValue.substring(0, 2);
        // Only a start after the end is rejected. A start equal to the end queries one whole day.
        if (compare_date(selectStartDay, selectEndDay) == 1) {
            Toast.makeText(getActivity(), getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            return;
        }
        pd.show();
        // Old markers, polylines and points are dropped before the request goes out.
        // mBaiduMap.clear also removes the current-position marker.
        dataList.clear();
        for (int i = 0; i < MarkerList.size(); i++) {
            MarkerList.get(i).remove();
        }
        for (int i = 0; i < polylineList.size(); i++) {
            polylineList.get(i).visible(false);
        }
        MarkerList.clear();
        polylineList.clear();
        mBaiduMap.clear();
        mapView.invalidate();
        latLngPolygon.clear();

        // The window runs from midnight of the start day to 23:59:59 of the end day in the chosen
        // month. With yearValue "yyyy-MM" and days "03" and "10", the strings become "yyyy-MM-03
        // 00:00:00" and "yyyy-MM-10 23:59:59".
        String startTime = yearValue + "-" + selectStartDay + " 00:00:00";
        String endTime = yearValue + "-" + selectEndDay + " 23:59:59";
        StringBuilder builder = new StringBuilder();
        builder.append(startTime).append("----").append(endTime);
        paramsMap.clear();
        paramsMap.put("startDate", startTime);
        paramsMap.put("endDate", endTime);
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        // Asks for the first page of 2000 rows only. The query never requests a second page.
        paramsMap.put("page", "1");
        paramsMap.put("rows", "2000");

        APIActionOld.getTrackList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                String tag= TAG;
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                String tag= TAG;
                // The progress dialog is closed on every completion path, both error and failure,
                // so it cannot stay on screen after a failed request.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                String tag= TAG;
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                String tag= TAG;
                StringBuilder builder = new StringBuilder();
                builder.append("onSuccess,result->").append(result);

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // The body is parsed twice. The generic model checks the success flag and error
                // type first, and TrackListModelOld then reads total and rows.
                BaseResponseModelOld res = JsonUtils.fromJson(result, BaseResponseModelOld.class);

                if (!res.isSuccess()) {
                    // A "login" string result sends the user through relogin. Any other string
                    // shows a server error. A result that is not a string ends the method without
                    // a message.
                    if (res.getResult() instanceof String) {
                        String errType = (String) res.getResult();
                        if ("login".equals(errType)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }

                TrackListModelOld trackList = JsonUtils.fromJson(result, TrackListModelOld.class);

                int total = trackList.getTotal();

                // total is read as a status. -1 means tracks are not supported and 0 means there
                // are no points, and both end without drawing.
                if (total == -1) {
                    Toast.makeText(mContext, "不支持地图轨迹功能!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (total == 0) {
                    Toast.makeText(mContext, "暂无轨迹!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {

                    List<DeviceDataBean> rows = trackList.getRows();
                    dataList.clear();
                    dataList.addAll(rows);

                    // Two or more points are drawn as a track by initData. A single point gets one
                    // marker. If rows is empty or null despite a positive total, the exception is
                    // swallowed by the outer catch and nothing is drawn.
                    if (dataList.size() > 1) {
                        initData();
                    } else {
                        DeviceDataBean data = dataList.get(0);
                        MarkerList.clear();
                        try {
                            // The row's coordinates are used as returned, with no GPS-to-BD09
                            // conversion like the one in initCurrentPosition.
                            LatLng A = new LatLng(data.getLatitude(), data.getLongitude());
                            cenpt = A;

                            MarkerOptions ooA = new MarkerOptions()
                                    .position(cenpt)
                                    .icon(bitmap)
                                    .zIndex(9).draggable(true);
                            Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", data);
                            marker.setExtraInfo(bundle);
                            marker.setClickable(true);

                            MarkerList.add(marker);

                            MapStatus mapStatus = new MapStatus.Builder()
                                    .target(cenpt)
                                    .zoom(16)
                                    .build();
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                            mBaiduMap.setMapStatus(mapStatusUpdate);

                        } catch (Exception e) {
                            e.printStackTrace();
                            String err = e.getMessage();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * yearAndmonth is a "yyyy-MM" string. Walks each day from the first to the last of that month.
     * For a 30-day month this adds "01日" to "30日", leaves i at 30, and selects index 29 in the end
     * spinner.
     */
    public void setMonSpinnerDate(String yearAndmonth) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item);
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        Date date = strToDateLong(yearAndmonth, "yyyy-MM");
        Date dateStart = getMonthStart(date);
        Date dateEnd = getMonthEnd(date);
        int i = 0;
        String statt = "";
        String emt = "";
        while (!dateStart.after(dateEnd)) {
            emt = formatter.format(dateStart) + "日";
            if(i==0)
            statt = formatter.format(dateStart) + "日";
            adapter.add(formatter.format(dateStart) + "日");
            dateStart = getNext(dateStart);
            i++;
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Both day spinners share one adapter, so they always offer the same days. The start
        // spinner keeps its default first item.
        spstartDay.setAdapter(adapter);
        spendDay.setAdapter(adapter);
        spendDay.setSelection(i-1, true);
        // The first and last day are stored directly, so a query works even if the user never
        // touches the day spinners.
        startDayValue = statt;
        endDayValue = emt;
        StringBuilder builder = new StringBuilder();
        builder.append(startDayValue).append("----").append(endDayValue);
    }

    //计算所选日期所在月份的第一天
    private static Date getMonthStart(Date currentDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        int day = cal.get(Calendar.DATE);
        // Moves back by day minus one. For day 15, adding 1 - 15 = -14 days lands on day 1 of the
        // same month.
        cal.add(Calendar.DATE, 1 - day);
        return cal.getTime();
    }

    //计算所选日期所在月份的最终天
    private static Date getMonthEnd(Date currentDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // One month is added, and then as many days as the resulting day of month are subtracted.
        // From day 1 this reaches day 1 of the next month, and stepping back one day gives the
        // last day of the original month.
        cal.add(Calendar.MONTH, 1);
        int day = cal.get(Calendar.DATE);
        cal.add(Calendar.DATE, -day);
        return cal.getTime();
    }

    //计算下一天
    private static Date getNext(Date currentDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // Calendar rolls across month and year boundaries, so the day loop in setMonSpinnerDate
        // never needs to handle month lengths itself.
        cal.add(Calendar.DATE, 1);
        return cal.getTime();
    }

    public static Date strToDateLong(String strDate, String format) {
        // A ParsePosition is passed in, so an unparsable string returns null instead of throwing
        // ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    public List<String> getDate() {
        List<String> date = new ArrayList<>();
        // Produces six "yyyy-MM" strings, with the current month first and each later entry one
        // month earlier.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        Date current = new Date();//当前时间
        calendar.setTime(current);
        for (int i = 0; i < 6; i++) {//往前推6个月
            date.add(formatter.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }
        return date;
    }

    private void initData() {
        // The map overlays are always added on the UI thread, whichever thread delivered the
        // network callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MarkerList.clear();
                polylineList.clear();
                //startTime ~ endTime
                int lastIndex = dataList.size() - 1;
                // This is only called with at least two points, so the start and end markers are
                // always different points. With 5 points, index 0 gets start_zh, index 4 gets
                // end_zh, and indexes 1 to 3 get the default icon.
                int finalLastIndex = lastIndex;
                int index = 0;
                for (DeviceDataBean data : dataList) {
                    LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                    if (index == 0) {//start point
                        BitmapDescriptor bitmapDis = BitmapDescriptorFactory
                                .fromResource(R.drawable.start_zh);
                        MarkerOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmapDis);
                        Marker marker = (Marker) (mBaiduMap.addOverlay(option));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        marker.setExtraInfo(bundle);
                        marker.setClickable(true);
                        MarkerList.add(marker);
                    } else if (index == finalLastIndex) {//end point
                        // The end point becomes cenpt, so the camera below centres on where the
                        // track finishes.
                        cenpt = latLng;
                        //A end point
                        BitmapDescriptor bitmapDis = BitmapDescriptorFactory
                                .fromResource(R.drawable.end_zh);
                        MarkerOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmapDis);
                        Marker marker = (Marker) (mBaiduMap.addOverlay(option));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        marker.setExtraInfo(bundle);
                        marker.setClickable(true);
                        MarkerList.add(marker);
                    } else {
                        //plot points on the line in turn
                        MarkerOptions option = new MarkerOptions().position(latLng)
                                .icon(bitmap);
                        Marker marker = (Marker) (mBaiduMap.addOverlay(option));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        marker.setExtraInfo(bundle);
                        marker.setClickable(true);
                        MarkerList.add(marker);
                    }
                    index++;
                    // Every point, including the start and the end, is added in order so the
                    // polyline passes through all the markers.
                    latLngPolygon.add(latLng);
                }
                // The points are joined by a 3-pixel line in ARGB colour 0xAAFF0000. The line
                // ignores taps, so only the markers open info windows.
                PolylineOptions polylineOpt = new PolylineOptions().width(3).color(0xAAFF0000).points(latLngPolygon);
                polylineOpt.clickable(false);
                mBaiduMap.addOverlay(polylineOpt);
                polylineList.add(polylineOpt);
                MapStatus mapStatus = new MapStatus.Builder()
                        .target(cenpt)
                        .zoom(16)
                        .build();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                mBaiduMap.setMapStatus(mapStatusUpdate);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Turns off the map's my-location layer and destroys the map view before the shared marker
        // icon is recycled.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        bitmap.recycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The Baidu map view must be told about the host's pause and resume. onPauseResumeStart
        // and onPageEnd are paired under the same page name for analytics.
        mapView.onPause();
        MobclickAgent.onPageEnd("轨迹");
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("轨迹");
    }

}
