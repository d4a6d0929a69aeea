/*
 * Shows the stored parameter data of one device as a paged table or as a multi-line chart, limited
 * to one parameter group and one time range picked on screen. On creation the fragment reads the
 * device, type and permission list from its arguments. Once the view exists and is visible it
 * loads the group list, selects the first group and queries the table. The group picker, the start
 * and end fields, the quick-range buttons and the query button all rerun whichever request matches
 * the current mode. Export sends the same group and range to the server and then offers the
 * download center.
 */
package com.torritro.f.ch.plc;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.adapter.PlcDataAdapter;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.PlcDataChartResponse;
import com.torritro.f.ch.network.newModel.PlcDataGroupListResponse;
import com.torritro.f.ch.network.newModel.PlcDataGroupResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNewPlc;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.LazyBaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Holds the list and chart state between requests, so the table paging cursor, the last checked
 * time range and the selected group all live in fields that later calls read back.
 */
public class PlcDataChartFragment extends LazyBaseFragment {

    /**
     * Keeps the inflater passed to onCreateView; inflating within this class goes through
     * LayoutInflater.from(mContext) instead.
     */
    private LayoutInflater inflater = null;


    private XListView mListView;

    private LineChart lc_chart;
    private TextView tv_empty, tv_group, tv_change;
    private LinearLayout ll_data, ll_select_time,ll_quick_time;
    private LinearLayout mTitleLayout;


    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;

    /**
     * Read from the fragment arguments in onCreate and sent with every request as deviceId, and
     * typeId as deviceTypeId.
     */
    private long deviceId;
    private int typeId;
    /**
     * Replaced wholesale by each successful group-list response and indexed by the picker
     * position, so its order must match groupStrList.
     */
    private List<PlcDataGroupResponse.DataDTO> groupList = new ArrayList<>();
    private PlcDataGroupResponse.DataDTO selectedGroup;
    /**
     * Group names in the same order as groupList; the picker shows these and returns an index back
     * into groupList.
     */
    private List<String> groupStrList = new ArrayList<>();

    /**
     * Rows shown in the table; cleared on a refresh and appended to on load-more.
     */
    private List<PlcDataGroupListResponse.DataDTO.DataDTOX> deviceDataBeans = new ArrayList<>();

    private PlcDataAdapter mAdapter;

    /**
     * Set from the DEVICE_EXPORT_EXCEL entry's setStatus in onCreate, and the pdf value from
     * DEVICE_PRINT_REPORT; both stay 0 when no matching entry exists.
     */
    private int exportExcelPermission = 0;
    private int exportPdfPermission = 0;
    private List<DevicePermissionResponse.DataBean> permissionList;

    /**
     * Cursor returned by the last table response; sent back only on load-more requests so the
     * server can continue after the rows already shown.
     */
    private String startRowKey,endRowKey;
    /**
     * 0 for a first page after a refresh, 1 for a follow-on page that carries the row keys.
     */
    private int pageMode;

    /**
     * True only between the end of onCreateView and onDestroyView, so initData never loads before
     * the views it touches exist.
     */
    private boolean isPrepared;

    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Matches the text the quick-range buttons write into the start and end fields, and is used to
     * parse them for the span check.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    public PlcDataChartFragment() {
        // Required empty public constructor
    }

    /**
     * Page index sent with table requests; reset to 1 on refresh and raised by one after a page
     * reports more data.
     */
    public int page = 1;
    /**
     * Page size sent as pageSize with every table request.
     */
    private int rows = 20;
    private Button btn_export, btn_today, btn_7_day, btn_30_day;

    /**
     * 判断结束时间是否晚于开始时间
     */
    public boolean compareDate(String DATE1, String DATE2, String pattern) {
        // Both strings are parsed with the same pattern, so they must share one format; the list
        // and chart paths pass seconds-level strings.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Strictly later only: equal instants give false, as does any parse failure caught
            // below, so callers treat an unparsable range like a reversed one.
            if (dt2.getTime() > dt1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Selects which request the controls trigger: false runs getDataList for the table, true runs
     * getChartData for the chart.
     */
    private boolean showChart = false;
    /**
     * Set once a group list arrives with code 0 and cleared in onDestroyView, so the groups load
     * once per view instance.
     */
    private boolean mHasLoadedOnce;


    @Override
    public void initData() {
        // Both gates are needed: onCreateView calls this after setting isPrepared, and lazyLoad
        // calls it again when the fragment becomes visible.
        if(isPrepared && isVisible){
            if (!mHasLoadedOnce) {
                getPlcDataGroupList();
            }
        }

    }


    /**
     * Fetches the groups for this device and either enables the screen with the first group
     * selected and its table loading, or disables the picker and hides the time controls when the
     * server returns no groups.
     */
    public void getPlcDataGroupList() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));

        APIAction.getPlcDataGroupList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                // The body is first read as a bare response to check the code, and only on code 0
                // read again as the typed group response.
                BaseResponse rb = JsonUtils.fromJson(result, BaseResponse.class);
                if (rb.getCode() != 0) {
                    Toast.makeText(mContext, rb.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PlcDataGroupResponse rsp = JsonUtils.fromJson(result, PlcDataGroupResponse.class);
                    groupList = rsp.getData();
                    // Marked loaded even when the list is empty, so an empty result is not
                    // refetched until the view is rebuilt.
                    mHasLoadedOnce = true;

                    groupStrList.clear();
                    if(groupList!=null &&groupList.size()>0){
                        for (PlcDataGroupResponse.DataDTO dto: groupList){
                            groupStrList.add(dto.getGroupName());
                        }
                    }
                    // The first group becomes selectedGroup before getDataList runs, because the
                    // table request reads its id.
                    if(groupStrList.size()>0){
                        tv_group.setEnabled(true);
                        tv_group.setText(groupList.get(0).getGroupName());
                        tv_group.setAlpha(1);
                        selectedGroup = groupList.get(0);
                        mListView.setPullRefreshEnable(true);
                        getDataList(true);
                        tv_change.setVisibility(View.VISIBLE);
                        ll_select_time.setVisibility(View.VISIBLE);
                        ll_quick_time.setVisibility(View.VISIBLE);
                    }else{
                        // With no group, pull-to-refresh is turned off and the controls that would
                        // start a query are hidden, so no request runs without a selected group.
                        tv_group.setEnabled(false);
                        tv_group.setText("--");
                        tv_group.setAlpha(0.5f);
                        mListView.setPullRefreshEnable(false);
                        tv_change.setVisibility(View.GONE);
                        ll_select_time.setVisibility(View.GONE);
                        ll_quick_time.setVisibility(View.GONE);
                    }


                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 status sends the user to log in again; other errors only drop the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from getInstance; permissionList must be non-null because
        // the loop below iterates it directly.
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        // If the same code appears more than once, the later entry's status wins.
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_PRINT_REPORT")) {
                exportPdfPermission = dataBean.getSetStatus();
            }
            if (dataBean.getPermissionCode().equals("DEVICE_EXPORT_EXCEL")) {
                exportExcelPermission = dataBean.getSetStatus();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Builds the whole screen here and wires every control; a default range of today is
        // written into the time fields before initData so the first query has text to parse.
        View view = inflater.inflate(R.layout.fragment_data_chart_plc, null);

        mListView = (XListView) view.findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);

        mTitleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);

        // Screen size goes into Utils.displayWidth and displayHeight; the table header widths in
        // loadFlowHtml(boolean) are computed from displayWidth.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        lc_chart = (LineChart) view.findViewById(R.id.lc_chart);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_group = (TextView) view.findViewById(R.id.tv_group);
        ll_select_time = (LinearLayout) view.findViewById(R.id.ll_select_time);
        ll_quick_time = (LinearLayout) view.findViewById(R.id.ll_quick_time);

        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);


        // Opens a single-choice picker over groupStrList and reloads only when a different group
        // id is chosen; Objects.equals treats two null ids as the same group.
        tv_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(mActivity,tv_group,groupStrList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int selectedPosition, String selectedValue) {
                        PlcDataGroupResponse.DataDTO dto = groupList.get(selectedPosition);
                        if(!Objects.equals(dto.getId(), selectedGroup.getId())){
                            tv_group.setText(selectedValue);
                            selectedGroup = dto;
                            if(!showChart){
                                getDataList(true);
                            }else{
                                getChartData();
                            }
                        }

                    }
                });
            }
        });

        // Both time fields are filled by the date-time picker; their text is only read and checked
        // when a query runs.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        // A manual query clears the quick-range selection and reruns the current mode with
        // whatever the two fields hold.
        Button btn_query = (Button) view.findViewById(R.id.btn_query);
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These listeners read btn_today, btn_7_day and btn_30_day at click time, so
                // assigning those fields further down this method is enough.
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);

                // In dark mode all three quick buttons are white; in light mode all three turn
                // black here because none is selected.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                if (!showChart) {
                    getDataList(true);
                } else {
                    getChartData();
                }
            }
        });
        // Quick range for the current day: start at 00:00 and end at 23:59 of today in the field
        // format.
        btn_today = (Button) view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);

                // In light mode the selected quick button gets white text and the others black; in
                // dark mode every button stays white.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String starDay = sdf.format(ca.getTime()) + " 00:00";

                String endDay = sdf.format(ca.getTime()) + " 23:59";
                mStartDateTime.setText(starDay);
                mEndDateTime.setText(endDay);
                if (!showChart) {
                    getDataList(true);
                } else {
                    getChartData();
                }
            }
        });
        // Quick range ending today at 23:59 and starting at 00:00 seven days earlier, so eight
        // calendar days are covered.
        btn_7_day = (Button) view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The end is formatted before the calendar is moved back, so it stays on today.
                String endDay = sdf.format(ca.getTime()) + " 23:59";
                // Calendar.add with DATE and -7 moves back seven days, crossing month and year
                // boundaries as needed.
                ca.add(ca.DATE, -7);//日期加
                String starDay = sdf.format(ca.getTime()) + " 00:00";//得到几天前的时间

                mStartDateTime.setText(starDay);
                mEndDateTime.setText(endDay);
                if (!showChart) {
                    getDataList(true);
                } else {
                    getChartData();
                }
            }
        });
        // Same as the seven-day button but thirty days back, covering thirty-one calendar days in
        // total.
        btn_30_day = (Button) view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));

                }
                // Set after the mode branch, so the thirty-day button is white in both modes.
                btn_30_day.setTextColor(getResources().getColor(R.color.white));

                Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String endDay = sdf.format(ca.getTime()) + " 23:59";
                // The longer this range gets, the closer it comes to the span limit that
                // getDataList and getChartData enforce before any request.
                ca.add(ca.DATE, -30);//日期加
                String starDay = sdf.format(ca.getTime()) + " 00:00";//得到几天前的时间

                mStartDateTime.setText(starDay);
                mEndDateTime.setText(endDay);
                if (!showChart) {
                    getDataList(true);
                } else {
                    getChartData();
                }
            }
        });
        // Start state matches the today button: it is selected, and the fields below hold today's
        // 00:00 to 23:59 range.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);

        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String starDay = sdf.format(ca.getTime()) + " 00:00";

        String endDay = sdf.format(ca.getTime()) + " 23:59";
        mStartDateTime.setText(starDay);
        mEndDateTime.setText(endDay);

        // Export opens a dialog; the request it sends uses the selected group and the range saved
        // by the last query.
        btn_export = (Button) view.findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportFile();
            }
        });

        // The screen starts in table mode, so the chart is hidden and showChart stays false.
        lc_chart.setVisibility(View.GONE);
        tv_change = (TextView) view.findViewById(R.id.tv_change);
        tv_change.setText("切换\n曲线");
        // Switches mode and immediately reruns the query for the new mode with the current group
        // and time fields.
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showChart) {
                    showChart = false;
                    lc_chart.setVisibility(View.GONE);
                    ll_data.setVisibility(View.VISIBLE);
                    tv_change.setText("切换\n曲线");
                    getDataList(true);
                } else {
                    showChart = true;
                    ll_data.setVisibility(View.GONE);
                    lc_chart.setVisibility(View.VISIBLE);
                    tv_change.setText("切换\n列表");
                    getChartData();
                }
            }
        });

        // Must be set before initData, whose gate checks it; onDestroyView clears it again.
        isPrepared = true;
        initData();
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        mHasLoadedOnce = false;
    }


    /**
     * Shows the empty label or the table depending on whether any rows exist; the chart is hidden
     * in both cases because only table responses call this.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            tv_empty.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);
        }
        lc_chart.setVisibility(View.GONE);
    }

    /**
     * Packs the device id, type id, a time string and the permission list into the arguments; the
     * list is cast to Serializable, so the passed implementation must be serializable.
     */
    public static PlcDataChartFragment getInstance(long deviceId, int typeId, String gmtRealTimeData,List<DevicePermissionResponse.DataBean> permissionList) {
        PlcDataChartFragment sf = new PlcDataChartFragment();
        Bundle b = new Bundle();
        b.putLong("deviceId", deviceId);
        b.putInt("typeId", typeId);
        b.putString("gmtRealTimeData", gmtRealTimeData);
        b.putSerializable("permissionList", (Serializable) permissionList);
        sf.setArguments(b);
        return sf;
    }


    /**
     * Builds the export dialog, and on confirm posts the selected group's parameter ids, the
     * device and the last checked time range with the two checkbox choices.
     */
    private void exportFile() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_plc_export, null);

        CheckBox cb_data_list = (CheckBox) contentView.findViewById(R.id.cb_data_list);
        CheckBox cb_alarm = (CheckBox) contentView.findViewById(R.id.cb_alarm);

        Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button export = (Button) contentView.findViewById(R.id.btn_ok);

        // The dialog is shown first and then resized, so the window attributes below apply to the
        // visible dialog.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(contentView, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Dialog width is ninety percent of the display width, for example 1080 px gives 972 px;
        // the height wraps the content.
        attributes.width = (int) (display.getWidth() * 0.9);
        attributes.height = (ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setAttributes(attributes);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the data list and alarm choices come from the dialog; position and remark
                // export are always sent as false.
                boolean exportDataList = cb_data_list.isChecked();
                boolean exportAlarm = cb_alarm.isChecked();

                // Without a selected group there are no parameter ids to send, so the dialog just
                // closes.
                if (selectedGroup == null) {
                    dialog.dismiss();
                    return;
                }
                // Every parameter id of the selected group is sent, in the group's own order.
                List<Object> plcParamIdsList = new ArrayList<>();
                for (PlcDataGroupResponse.DataDTO.ParamListDTO paramListDTO:selectedGroup.getParamList()){
                    plcParamIdsList.add(paramListDTO.getId());
                }

                paramsObjectMap.clear();
                paramsObjectMap.put("deviceId", deviceId);
                paramsObjectMap.put("deviceTypeId", typeId);
                paramsObjectMap.put("exportDataList", exportDataList);
                paramsObjectMap.put("exportGeoPosition", Boolean.FALSE);
                paramsObjectMap.put("exportRemark", Boolean.FALSE);
                paramsObjectMap.put("exportAlarm", exportAlarm);
                paramsObjectMap.put("showAllProbe", "0");
                paramsObjectMap.put("plcParamIds", plcParamIdsList);

                SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // The time range is sent only after a list or chart query has passed its
                    // checks and stored jsStartTime and jsendTime; until then the export goes
                    // without timestamps.
                    if (jsStartTime != null && jsendTime != null) {
                        Date dateEndTime2 = sdfOut.parse(jsStartTime);
                        // Timestamps are epoch seconds: getTime gives milliseconds and integer
                        // division by 1000 drops the remainder.
                        paramsObjectMap.put("startTimeStamp", String.valueOf(dateEndTime2.getTime() / 1000));
                        Date dateEndTime = sdfOut.parse(jsendTime);
                        paramsObjectMap.put("endTimeStamp", String.valueOf(dateEndTime.getTime() / 1000));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The dialog stays open on failure or a nonzero code so the user can retry; only
                // code 0 closes it and offers the download center.
                APIAction.exportQuickExcel(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>()

                {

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
                        BaseResponse rb = JsonUtils.fromJson(result, BaseResponse.class);
                        if (rb.getCode() != 0) {
                            Toast.makeText(mContext, rb.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            goDownLoadCenter();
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

        });

    }

    /**
     * Asks whether to open the download center; only the positive button starts
     * DownloadCenterActivity, and cancelling just closes the dialog.
     */
    private void goDownLoadCenter() {
        new MaterialDialog.Builder(mContext).
                title(R.string.dialog_title_request_success).
                content(R.string.dialog_content_go_download_center).
                positiveText(R.string.go_view).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
                    }
                }).cancelable(true).
                show();
    }


    /**
     * Sends a remark for one record by its row key, and on code 0 writes it into the given item
     * and redraws the list.
     */
    private void setRemark(final DeviceDataListResponse.DataBeanX.DataBean item, final String remark) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("remark", remark);
        paramsMap.put("rowKey", item.getRowKey());
        paramsMap.put("modifyAccountId", "0");
        APIAction.setRemark(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                BaseResponse rb = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for both success and failure codes.
                Toast.makeText(mContext, rb.getMessage(), Toast.LENGTH_SHORT).show();
                // The local item changes only after the server accepts, so the screen never shows
                // a remark the server rejected.
                if (rb.getCode() == 0) {
                    item.setRemark(remark);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }



    /**
     * Checks the range in the time fields and, if it is valid, loads the chart; the table area is
     * hidden first even when the check fails.
     */
    public void getChartData() {

        ll_data.setVisibility(View.GONE);

        String startDateTime = mStartDateTime.getText().toString();
        String endDateTime = mEndDateTime.getText().toString();
        if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
            return;
        }

        try {
            // The span check uses minute precision; a span above 2678400 is rejected before any
            // request or range update.
            long timeInterval = DateUtils.stringToLong(endDateTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN);
            if (timeInterval > 2678400) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }

            // Seconds are appended so the end covers its whole minute: start 10:00 and end 10:00
            // become 10:00:00 and 10:00:59, which compareDate accepts.
            jsStartTime = startDateTime + ":00";
            jsendTime = endDateTime + ":59";
            // Fails when the end is not after the start or either string does not parse; both show
            // the same time-limit message.
            boolean isTrueTime = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
            if (isTrueTime) {
                loadFlowHtml();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last range that passed a length check, kept with seconds; shared by the list request, the
     * chart request and export.
     */
    public String jsStartTime;
    public String jsendTime;

    /**
     * Validates the time fields like getChartData, then requests a page of table rows; isRefresh
     * true starts again from page 1 and false appends the next page.
     */
    public void getDataList(final boolean isRefresh) {
        // Shows the table area; showNull may hide it again once the response is known to be empty.
        ll_data.setVisibility(View.VISIBLE);

        String startDateTime = mStartDateTime.getText().toString();
        String endDateTime = mEndDateTime.getText().toString();
        if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
            return;
        }

        try {
            long timeInterval = DateUtils.stringToLong(endDateTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN);
            if (timeInterval > 2678400) {
                // Each early return stops the pull header and footer, since a refresh or load-more
                // gesture may have started this call.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }

            // Same second padding as getChartData, so both modes send identical ranges for the
            // same field text.
            jsStartTime = startDateTime + ":00";
            jsendTime = endDateTime + ":59";
            boolean isTrueTime = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
            if (isTrueTime) {
                loadFlowHtml(isRefresh);
            } else {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Requires selectedGroup and jsStartTime/jsendTime to be set; getDataList sets the range, and
     * getPlcDataGroupList sets the group before the first call.
     */
    public void loadFlowHtml(final boolean isRefresh) {
        // A refresh restarts paging; load-more keeps the page counter raised by the last response
        // that reported more data.
        if (isRefresh)
            page = 1;

        // paramsMap and paramsObjectMap are shared fields also used by other requests here, so
        // each is cleared before being filled.
        paramsMap.clear();
        paramsMap.put("deviceId",String.valueOf(deviceId));
        paramsMap.put("deviceTypeId",String.valueOf(typeId));
        paramsMap.put("groupId",String.valueOf(selectedGroup.getId()));
        /**时间给出正确的时分秒 页面上不显示秒 **/
        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Start and end go out as epoch seconds; a parse failure only prints the trace and the
            // request is still sent without them.
            Date dateEndTime2 = sdfOut.parse(jsStartTime);
            paramsMap.put("startTime", String.valueOf(dateEndTime2.getTime() / 1000));
            Date dateEndTime = sdfOut.parse(jsendTime);
            paramsMap.put("endTime", String.valueOf(dateEndTime.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Paging values go in the object map: first pages use pageMode 0 without row keys,
        // follow-on pages use pageMode 1 with the keys from the previous response.
        paramsObjectMap.clear();
        paramsObjectMap.put("pageIndex", page);
        paramsObjectMap.put("pageSize", rows);
        if(!isRefresh){
            paramsObjectMap.put("startRowKey",startRowKey);
            paramsObjectMap.put("endRowKey",endRowKey);
            pageMode = 1;
        }else{
            pageMode = 0;
        }
        paramsObjectMap.put("pageMode", pageMode);


        APIAction.getPlcGroupDataList(mContext, mOkHttpHelper, paramsMap,paramsObjectMap, new BaseCallback<String>() {

            // Only a refresh shows the loading overlay; load-more relies on the list footer, so
            // removeLoad below is paired with the same flag.
            public void onRequestBefore() {
                if (isRefresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Pull indicators are stopped on every outcome so the list never stays in a
                // refreshing or loading state.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                BaseResponse rb = JsonUtils.fromJson(result, BaseResponse.class);
                if (rb.getCode() != 0) {
                    Toast.makeText(mContext, rb.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Rows and headers are built only while the fragment is attached, since the
                    // code uses mContext, resources and views.
                    if (isAdded()) {
                        // Old rows are dropped only for a refresh; load-more keeps them and
                        // appends.
                        if (isRefresh) {
                            deviceDataBeans.clear();
                        }

                        PlcDataGroupListResponse rsp = JsonUtils.fromJson(result, PlcDataGroupListResponse.class);
                        // The cursor is overwritten by every successful page, so the next
                        // load-more continues from this response.
                        startRowKey =  rsp.getData().getStartRowKey();
                        endRowKey =  rsp.getData().getEndRowKey();

                        List<PlcDataGroupListResponse.DataDTO.DataDTOX> deviceDataBeanList = rsp.getData().getData();
                        // Column count comes from the first row's parameter list: one time column
                        // plus one per parameter.
                        if(deviceDataBeanList.size()>0){
                            if (isRefresh) {
                                // A new adapter is made only on refresh with that column count,
                                // for example three parameters give 4; load-more pages reuse it.
                                mAdapter = new PlcDataAdapter(mContext, deviceDataBeans,deviceDataBeanList.get(0).getPlcTimeSeriesDataModelList().size()+1);
                                mListView.setAdapter(mAdapter);
                            }

                            // The header is rebuilt on every page so it matches the first row of
                            // the latest response.
                            if(mTitleLayout!=null)
                                mTitleLayout.removeAllViews();
                            // Above four parameters each header cell is a quarter of the screen
                            // wide, so six parameters give seven cells of 270 px on a 1080 px
                            // screen.
                            if (deviceDataBeanList.get(0).getPlcTimeSeriesDataModelList().size() > 4) {
                                View time1 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                ((TextView) time1.findViewById(R.id.itemTitleTv)).setText(R.string.datapage_recording_time);
                                mTitleLayout.addView(time1, new LinearLayout.LayoutParams(
                                        (int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                for (int i = 0; i < deviceDataBeanList.get(0).getPlcTimeSeriesDataModelList().size(); i++) {
                                    View channel1 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView itemTitle = (TextView) channel1.findViewById(R.id.itemTitleTv);
                                    itemTitle.setText(deviceDataBeanList.get(0).getPlcTimeSeriesDataModelList().get(i).getParamName());
                                    // Names longer than ten characters get the smaller sp_30 size;
                                    // shorter names use sp_34.
                                    if (itemTitle.getText().length() > 10) {
                                        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }

                                    mTitleLayout.addView(channel1, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                }
                            } else {
                                View time1 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                ((TextView) time1.findViewById(R.id.itemTitleTv)).setText(R.string.datapage_recording_time);
                                // With four or fewer parameters the screen width is split evenly:
                                // three parameters give four cells, each 1080 / 4 = 270 px on a
                                // 1080 px screen.
                                mTitleLayout.addView(time1, new LinearLayout.LayoutParams(Utils.displayWidth / (deviceDataBeanList.get(0).getPlcTimeSeriesDataModelList().size() + 1), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                for (int i = 0; i < deviceDataBeanList.get(0).getPlcTimeSeriesDataModelList().size(); i++) {

                                    View channel1 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView itemTitle = (TextView) channel1.findViewById(R.id.itemTitleTv);
                                    itemTitle.setText(deviceDataBeanList.get(0).getPlcTimeSeriesDataModelList().get(i).getParamName());

                                    if (itemTitle.getText().length() > 10) {
                                        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    mTitleLayout.addView(channel1, new LinearLayout.LayoutParams(Utils.displayWidth / (deviceDataBeanList.get(0).getPlcTimeSeriesDataModelList().size() + 1), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                }
                            }

                            // Rows are appended after the header is built and before the adapter
                            // is told to redraw.
                            deviceDataBeans.addAll(deviceDataBeanList);

                            // The page counter advances only when the server reports another page;
                            // otherwise pull-to-load is turned off.
                            if (rsp.getData().getHasNext()) {
                                mListView.setPullLoadEnable(true);
                                page++;
                            } else {
                                mListView.setPullLoadEnable(false);
                            }

                        }else{
                            // An empty page disables load-more; a refresh that returns nothing
                            // leaves deviceDataBeans empty, so showNull shows the empty label.
                            mListView.setPullLoadEnable(false);
                        }
                        // The adapter may still be null if no refresh has ever returned rows, so
                        // redraw is skipped then.
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();

                        // Decided from the accumulated rows, not this page, so an empty follow-on
                        // page keeps earlier rows on screen.
                        showNull(deviceDataBeans.size() == 0);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                // Only a 401 status leads to a new login; other errors end silently after the
                // indicators stop.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads all points of the selected group in the checked range in one chart request, with no
     * paging, and rebuilds the line chart from them.
     */
    public void loadFlowHtml() {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("deviceTypeId", typeId);
        paramsObjectMap.put("dataChart", true);
        paramsObjectMap.put("showAllProbe", "0");

        // Like loadFlowHtml(boolean), this requires a selected group and a range already stored by
        // getChartData.
        paramsObjectMap.put("groupId",selectedGroup.getId());

        /**时间给出正确的时分秒 页面上不显示秒 **/
        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Times are sent as epoch seconds; on a parse error the request still goes out without
            // them.
            Date dateEndTime2 = sdfOut.parse(jsStartTime);
            paramsObjectMap.put("startTime", String.valueOf(dateEndTime2.getTime() / 1000));
            Date dateEndTime = sdfOut.parse(jsendTime);
            paramsObjectMap.put("endTime", String.valueOf(dateEndTime.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Every chart request shows the loading overlay, and each callback path removes it.
        APIAction.getPlcGroupDataChartList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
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
                BaseResponse rb = JsonUtils.fromJson(result, BaseResponse.class);
                if (rb.getCode() != 0) {
                    Toast.makeText(mContext, rb.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (isAdded()) {
                    PlcDataChartResponse rsp = JsonUtils.fromJson(result, PlcDataChartResponse.class);
                    List<PlcDataChartResponse.DataDTO> dataList = rsp.getData();

                    // The old chart is cleared before the new data is checked, so an empty result
                    // never leaves stale lines behind.
                    lc_chart.clear();
                    lc_chart.invalidate();

                    // A null or empty list shows the empty label and hides the chart instead.
                    if (dataList != null && dataList.size() > 0) {
                        tv_empty.setVisibility(View.GONE);
                        lc_chart.setVisibility(View.VISIBLE);

                        List<List<Float>> yValues = new ArrayList<>();
                        List<List<String>> yDisplayValues = new ArrayList<>();
                        List<Integer> colours = new ArrayList<>();
                        List<String> labels = new ArrayList<>();

                        // Series names and count come from the first point; each later point fills
                        // the series by position.
                        List<PlcDataChartResponse.DataDTO.PlcTimeSeriesDataModelListDTO> titles = dataList.get(0).getPlcTimeSeriesDataModelList();
                        for (int i = 0; i < titles.size(); i++) {
                            List<Float> yValue = new ArrayList<>();
                            List<String> yDisplayValue = new ArrayList<>();
                            yValues.add(yValue);
                            yDisplayValues.add(yDisplayValue);
                            labels.add(titles.get(i).getParamName());
                            // Colours repeat every eight series: index 0 uses legend1, and index 9
                            // gives (9 % 8) + 1 = 2, so legend2.
                            switch ((i % 8) + 1) {
                                case 1:
                                    colours.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 2:
                                    colours.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 3:
                                    colours.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 4:
                                    colours.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 5:
                                    colours.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 6:
                                    colours.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 7:
                                    colours.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 8:
                                    colours.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                            }
                        }

                        List<String> xLabels = new ArrayList<>();
                        // Each point adds one x label from its monitor time and one value to each
                        // series, so every series has as many entries as there are labels.
                        for (PlcDataChartResponse.DataDTO dataDTO : dataList) {
                            String gmtRealTimeData = dataDTO.getMonitorTime();
                            xLabels.add(gmtRealTimeData);

                            List<PlcDataChartResponse.DataDTO.PlcTimeSeriesDataModelListDTO> listDTOS = dataDTO.getPlcTimeSeriesDataModelList();

                            // Values are matched to series by index, so each point's parameter
                            // list must be in the first point's order and no longer than it.
                            for (int i = 0; i<listDTOS.size();i++) {
                                PlcDataChartResponse.DataDTO.PlcTimeSeriesDataModelListDTO plcTimeSeriesDataModelListDTO  = listDTOS.get(i);
                                String value = plcTimeSeriesDataModelListDTO.getValue();
                                String unit = plcTimeSeriesDataModelListDTO.getParamUnitCode();
                                if(TextUtils.isEmpty(unit)){
                                    unit = "";
                                }

                                // Display text keeps the raw value plus its unit, or the value
                                // alone when the unit is empty.
                                yDisplayValues.get(i).add(value+unit);
                                // Text that FormatCheckUtil does not accept as a number becomes
                                // NaN, which keeps every series aligned with the x labels.
                                if (FormatCheckUtil.isNumber(value)) {
                                    yValues.get(i).add(Float.parseFloat(value));
                                } else {
                                    yValues.get(i).add(Float.NaN);
                                }
                            }
                        }
                        // The manager receives the names, display strings and time labels, and
                        // then the numeric series and colours to draw.
                        LineChartManagerNewPlc lineChartManager = new LineChartManagerNewPlc(getActivity(), lc_chart, labels, yDisplayValues, xLabels);
                        //设置曲线名称
                        lineChartManager.showLineChartNew(yValues, labels, colours);
                        lineChartManager.setDescription("");
                    } else {
                        // No points in range: the chart is hidden and the empty label shown.
                        tv_empty.setVisibility(View.VISIBLE);
                        lc_chart.setVisibility(View.GONE);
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


    /**
     * Only passes the hidden change on to the base fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * Pull gestures on the list go through getDataList, so they use the current group and time
     * fields and pass the same checks as a manual query.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // Resetting the page here and again in loadFlowHtml(boolean) keeps a refresh at page 1
            // even if the range check fails.
            page = 1;
            // Load-more stays off until a response with more pages turns it back on.
            mListView.setPullLoadEnable(false);
            getDataList(true);
        }

        @Override
        public void onLoadMore() {
            // Continues from the stored page counter and row keys with the current range and
            // group.
            getDataList(false);
        }
    };

    /**
     * Only passes destruction on to the base fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
