/*
 * Shows one device's recorded readings as a paged, horizontally scrollable table for a chosen time
 * range, and lets the user add a remark to a row, print the range or request an Excel or PDF
 * export. The start and end text views hold the range. initQuery checks it, turns it into
 * second-resolution strings in jsStartTime and jsendTime, and hands off to loadFlowHtml.
 * loadFlowHtml sends page, rows and, when loading more, the row-key cursor from the previous
 * reply, then fills deviceDataBeans and rebuilds the column header. Printing and export read the
 * same range fields, so they act on the range of the last accepted query. Every request reuses the
 * inherited paramsMap, which each one clears before filling.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.base.widget.NavigationSearchBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity1;
import com.torritro.f.ch.iot.device.adapter.DeviceDataAdapter;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The constructor arguments come through getInstance, so use that factory: onCreate reads every
 * value back from the arguments Bundle and iterates permissionList without a null check.
 */
public class DeviceDataListFragment extends BaseFragment {
    private XListView mListView;
    private AppCompatTextView mStartDateTime, mEndDateTime;
    private Button mQueryBtn;
    private View view;
    private String deviceGuid;//设备guid
    private long deviceId;//设备id
    private String deviceType;//设备型号
    private String deviceName;//设备名称
    /**
     * Stored from the arguments but never read anywhere in this class.
     */
    private String gmtRealTimeData;
    /**
     * Start of the last accepted range as "yyyy-MM-dd HH:mm:ss", made by adding ":00" to the
     * picker text, for example "08:30" becomes "08:30:00"; paging, printing and export all parse
     * this rather than the current picker text.
     */
    public String jsStartTime;
    /**
     * End of the last accepted range, made by adding ":59" so that the whole final minute is
     * included, for example "23:59" becomes "23:59:59".
     */
    public String jsendTime;


    /**
     * Holds every row loaded so far for the current range; refreshes clear it, load-more pages
     * append to it, and the adapter and the remark dialog index into it by position.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = new ArrayList<>();
    private List<DevicePermissionResponse.DataBean> permissionList;

    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Next page number to request; refreshes reset it to 1, and it only advances after a
     * successful reply that returned rows and reports hasNext.
     */
    public int page = 1;
    /**
     * Page size for the on-screen list; printing asks for page 1 with 2000 rows instead.
     */
    private int rows = 20;
    private DeviceDataAdapter mAdapter;
    private TextView txtNoData;
    private Button btn_today, btn_7_day, btn_30_day, btn_export;
    private TextView tv_time;
    private LinearLayout mTitleLayout, ll_data, ll_head;
    /**
     * startRowKey and endRowKey are cursors copied from each successful reply and sent back only
     * on load-more requests; reportInterval is shown in the PDF export dialog and stays null until
     * the first successful load.
     */
    private String startRowKey, endRowKey, reportInterval;

    private int typeId;

    /**
     * A setStatus of 1 from the permission list enables the matching export; any other value, or a
     * missing entry, keeps the default 0, so the export menu shows a permission-denied toast.
     */
    private int exportExcelPermission = 0, exportPdfPermission = 0;

    /**
     * Packs the device identity and permission list into the arguments Bundle; the list is cast to
     * Serializable here, so a list type that does not implement it fails with ClassCastException
     * at this call.
     */
    public static DeviceDataListFragment getInstance(long deviceId, int typeId, String deviceName, String deviceType, String gmtRealtimeData, String guid, List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceDataListFragment dataListFragment = new DeviceDataListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        bundle.putString("deviceName", deviceName);
        bundle.putString("deviceType", deviceType);
        bundle.putString("gmtRealTimeData", gmtRealtimeData);
        bundle.putString("deviceGuid", guid);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        dataListFragment.setArguments(bundle);
        return dataListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        deviceName = getArguments().getString("deviceName");
        deviceType = getArguments().getString("deviceType");
        deviceGuid = getArguments().getString("deviceGuid");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");
        // Restores the permission list; permissionList must not be null, because the loop below
        // calls size() on it.
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        // Empties any print data left over from earlier, so a print screen never starts from an
        // older response.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");

        // Scans every permission entry; if a code appears more than once, the last entry wins.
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
        // The inflated view is kept in a field and returned again when the view is recreated, so
        // initView, its listeners and the first query run once per fragment instance.
        if (view == null) {
            // Inflated without a parent, so the root view's layout params come from the container
            // the framework adds it to.
            view = inflater.inflate(R.layout.fragment_data_page_new, null);
            initView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表");
        // The flag "modify_probe_name_data" is set elsewhere; it is read and reset here so that
        // one change triggers exactly one reload, which rebuilds the header with the current probe
        // names.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_data", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", false);
            page = 1;
            // Before reloading, the empty label is hidden and load-more is disabled; a successful
            // reply turns load-more back on only if more pages exist.
            txtNoData.setVisibility(View.GONE);
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }
    }

    /**
     * Each time this fragment becomes visible, the host activity's print control is rebound to
     * this fragment's doPrintOption, replacing whatever listener was there before; the activity
     * may supply either a NavigationBar or a NavigationSearchBar with an ll_print layout.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                View v = getActivity().findViewById(R.id.nav_bar);
                if (v instanceof NavigationBar) {
                    NavigationBar bar = (NavigationBar) v;
                    bar.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPrintOption();
                        }
                    });
                } else if (v instanceof NavigationSearchBar) {
                    LinearLayout ll_print = (LinearLayout) getActivity().findViewById(R.id.ll_print);
                    ll_print.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPrintOption();
                        }
                    });
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //设置图表内容
        mListView = view.findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        // Pull-to-refresh and load-more both go through mListViewListener, which calls initQuery.
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);//如果设置为可加载更多
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        //修改分割线的颜色
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        // The list and the header share one touch listener that forwards events to the header's
        // horizontal scroller, so the column titles follow horizontal gestures made on the rows.
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        txtNoData = view.findViewById(R.id.txtNoData);
        ll_data = view.findViewById(R.id.ll_data);

        ll_head = view.findViewById(R.id.ll_head);
        // The header is made focusable and clickable so it keeps receiving the touch stream and
        // can pass it to its scroller.
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        tv_time = view.findViewById(R.id.tv_time);
        mTitleLayout = view.findViewById(R.id.titleLayout);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size goes into static fields on Utils; loadFlowHtml later reads
        // Utils.displayWidth to size the columns.
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        mQueryBtn = view.findViewById(R.id.btn_query);
        // A manual query clears the quick-range selection, because the picked times may no longer
        // match today, 7 days or 30 days, and then reloads from page 1.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode all three quick-range buttons use white text; in light mode they
                // are set to black here because none is selected.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen value straight into the text view; nothing is sent
                // until the user presses query or a quick-range button.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        btn_today = view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);

                // Light mode shows the selected button in white and the other two in black; dark
                // mode uses white for all three, so selection there is shown only through the
                // selected state.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                Calendar now = Calendar.getInstance();
                // DEFAULT_SHOWN_PATTERN.substring(0, 10) gives "yyyy-MM-dd", so today's date gets
                // " 23:59" added and matches the picker's "yyyy-MM-dd HH:mm" format.
                String endDayValue = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN.substring(0, 10)).format(now.getTime()) + " 23:59";
                String startDayValue = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN.substring(0, 10)).format(now.getTime()) + " 00:00";

                mStartDateTime.setText(startDayValue);
                mEndDateTime.setText(endDayValue);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        btn_7_day = view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                Calendar now = Calendar.getInstance();
                String endDayValue = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN.substring(0, 10)).format(now.getTime()) + " 23:59";
                // The end is formatted before the calendar moves back 7 days, so the range runs
                // from 00:00 seven days ago to 23:59 today, which covers 8 calendar dates.
                now.add(Calendar.DATE, -7);
                String startDayValue = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN.substring(0, 10)).format(now.getTime()) + " 00:00";

                mStartDateTime.setText(startDayValue);
                mEndDateTime.setText(endDayValue);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        btn_30_day = view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }

                Calendar now = Calendar.getInstance();
                String endDayValue = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN.substring(0, 10)).format(now.getTime()) + " 23:59";
                // The range runs from 00:00 thirty days ago to 23:59 today, 30 days 23 hours 59
                // minutes in total, which stays under the 31-day limit that initQuery checks.
                now.add(Calendar.DATE, -30);
                String startDayValue = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN.substring(0, 10)).format(now.getTime()) + " 00:00";

                mStartDateTime.setText(startDayValue);
                mEndDateTime.setText(endDayValue);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        btn_export = view.findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 of select_export_type is Excel and item 1 is PDF; each one is checked
                // against its permission before the export options dialog opens.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_export_type)
                        .titleGravity(GravityEnum.CENTER)
                        .items(R.array.select_export_type)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0://导出Excel
                                        if (exportExcelPermission == 1) {
                                            // Type 1 is Excel; exportFile hides the PDF-only
                                            // sections for it and calls the Excel endpoint.
                                            exportFile(1);
                                        } else {
                                            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 1://导出PDF报告
                                        if (exportPdfPermission == 1) {
                                            // Type 2 is PDF, which adds the report fields, the
                                            // simple option and the data interval to the request.
                                            exportFile(2);
                                        } else {
                                            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
        //初始化默认为当天日期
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

        Calendar now = Calendar.getInstance();
        String startDayValue = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN.substring(0, 10)).format(now.getTime()) + " 00:00";
        String endDayValue = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN.substring(0, 10)).format(now.getTime()) + " 23:59";

        mStartDateTime.setText(startDayValue);
        mEndDateTime.setText(endDayValue);

        // Binds the print control here as well, because setUserVisibleHint may run before the view
        // exists; it only rebinds when visibility changes.
        if (getActivity() != null) {
            View v = getActivity().findViewById(R.id.nav_bar);
            if (v instanceof NavigationBar) {
                NavigationBar bar = (NavigationBar) v;
                bar.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            } else if (v instanceof NavigationSearchBar) {
                LinearLayout ll_print = (LinearLayout) getActivity().findViewById(R.id.ll_print);
                ll_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            }
        }
        // First load for the default range; it runs as a refresh, so the loading overlay appears
        // and the adapter and header get built.
        initQuery(true);
    }

    /**
     * Checks the range the same way initQuery does, then fetches up to 2000 rows in one request,
     * saves the raw JSON under "preference_print_data" and opens IotPrintActivity1 with the device
     * name, type and guid; the print screen takes the rows from that preference, not from this
     * list.
     */
    private void doPrintOption() {
        // Cleared first so that a rejected range or an empty reply leaves no earlier data behind
        // for the print screen.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {
                long difference = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
                //控制起止时间间差在一个月之内
                if (difference > 31 * 24 * 60 * 60) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    // Also overwrites the range fields that paging and export use, so printing a
                    // new range changes what those calls request.
                    jsStartTime = startTime + ":00";
                    jsendTime = endTime + ":59";
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                        paramsMap.clear();
                        paramsMap.put("deviceId", String.valueOf(deviceId));
                        paramsMap.put("deviceTypeId", String.valueOf(typeId));
                        // Asks for a single page of 2000 rows and sends no row-key cursor, so the
                        // print covers at most the first 2000 records of the range.
                        paramsMap.put("page", "1");
                        paramsMap.put("rows", "2000");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // Parsed in the device's default time zone and divided by 1000, so the
                            // server gets Unix seconds, for example 1,700,000,000,000 ms becomes
                            // "1700000000".
                            paramsMap.put("startTime", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
                            paramsMap.put("endTime", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                            @Override
                            public void onSuccess(Response response, String result) {
                                removeLoad();
                                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                                if (baseResponse.getCode() == 0) {
                                    DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                                    List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = deviceDataListResponse.getData().getData();
                                    // Printing needs at least one row whose first entry has a
                                    // non-empty probe list, since that list drives the print
                                    // columns; anything less shows the no-data state and a toast.
                                    if (deviceDataBeans != null && deviceDataBeans.size() > 0
                                            && deviceDataBeans.get(0).getParamDataModelList() != null
                                            && deviceDataBeans.get(0).getParamDataModelList().size() > 0) {
                                        //保存数据
                                        PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                                        // This local map shadows the inherited paramsMap and only
                                        // carries the extras for the print activity.
                                        Map<String, Object> paramsMap = new HashMap<>();
                                        paramsMap.put("deviceName", deviceName);
                                        paramsMap.put("deviceType", deviceType);
                                        paramsMap.put("deviceGuid", deviceGuid);
                                        IntentUtil.startActivity(mContext, IotPrintActivity1.class, paramsMap);
                                    } else {
                                        ll_data.setVisibility(View.GONE);
                                        txtNoData.setVisibility(View.VISIBLE);
                                        txtNoData.setText(R.string.tv_no_data);
                                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onRequestBefore() {
                                addLoad();
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                removeLoad();
                            }

                            @Override
                            public void onError(Response response, int code, Exception e) {
                                removeLoad();
                                // A 401 status sends the user through relogin; other errors only
                                // hide the overlay.
                                if (response.code() == 401) {
                                    relogin();
                                }
                            }
                        });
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
     * Pull-down restarts from page 1 as a full refresh; pull-up appends the next page and does not
     * reset page, so it relies on the page and row-key values from the last successful reply.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }

        @Override
        public void onLoadMore() {
            loadFlowHtml(false);
        }
    };

    /**
     * Returns true only when e is strictly later than s under the given pattern; a parse failure
     * returns false. With the ":00" and ":59" suffixes, an equal start and end minute still
     * passes, because the end is 59 seconds later.
     */
    public boolean compareDate(String s, String e, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        boolean rs = false;
        try {
            Date date1 = sdf.parse(s);
            Date date2 = sdf.parse(e);
            if (date2.getTime() > date1.getTime()) {
                rs = true;
            } else {
                rs = false;
            }
        } catch (Exception e2) {
            e2.getLocalizedMessage();
            rs = false;
        }
        return rs;
    }

    /**
     * Checks the picker range and starts loadFlowHtml; if either text is empty it does nothing,
     * and on a range over 31 days or an end before the start it stops the list indicators and
     * shows a toast instead.
     */
    public void initQuery(final boolean refresh) {
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();


        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {
                long difference = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
                //控制起止时间间差在一个月之内
                if (difference > 31 * 24 * 60 * 60) {
                    // Both stop calls are made so that a pull gesture that started this query does
                    // not leave its indicator running after the toast.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    // The seconds suffixes are needed because compareDate and loadFlowHtml parse
                    // with "yyyy-MM-dd HH:mm:ss" and would fail on the minute-only picker text.
                    jsStartTime = startTime + ":00";
                    jsendTime = endTime + ":59";
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                        loadFlowHtml(refresh);
                    } else {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    //刷新界面
    public void loadFlowHtml(final boolean refresh) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        // The row-key cursor is sent only for load-more; a refresh starts from the beginning of
        // the range.
        if (!refresh) {
            paramsMap.put("startRowKey", startRowKey);
            paramsMap.put("endRowKey", endRowKey);
        }
        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                // Indicators are stopped before the body is parsed, so both pull gestures finish
                // even when the reply carries an error code.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The overlay is only shown for refreshes (see onRequestBefore), so it is only
                // removed for them.
                if (refresh) {
                    removeLoad();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // A reply can arrive after the fragment is detached, and getResources and
                    // getString below would then fail, so the list is only updated while the
                    // fragment is added.
                    if (isAdded()) {
                        if (refresh) {
                            // Rows are cleared only after a code-0 reply, so a failed refresh
                            // keeps the old rows in the list.
                            deviceDataBeans.clear();
                        }
                        DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                        reportInterval=deviceDataListResponse.getData().getReportInterval();
                        startRowKey = deviceDataListResponse.getData().getStartRowKey();
                        endRowKey = deviceDataListResponse.getData().getEndRowKey();
                        // This local list holds only the rows of this reply and hides the field of
                        // the same name; the field is reached through DeviceDataListFragment.this.
                        List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = deviceDataListResponse.getData().getData();
                        if (deviceDataBeans.size() > 0) {
                            if (refresh) {
                                // The adapter is built only on refresh, using the field list, the
                                // probe count of the first row plus 2 as its column count (time,
                                // one per probe, remark) and the shared header view; load-more
                                // pages only add to the field list and notify this adapter.
                                mAdapter = new DeviceDataAdapter(mContext, DeviceDataListFragment.this.deviceDataBeans, deviceDataBeans.get(0).getParamDataModelList().size() + 2, ll_head);
                                mListView.setAdapter(mAdapter);
                                mAdapter.setOnItemClickListener(new DeviceDataAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // The position indexes the field list, which holds every
                                        // page loaded so far in display order.
                                        final DeviceDataListResponse.DataBeanX.DataBean dataBean = DeviceDataListFragment.this.deviceDataBeans.get(position);
                                        String remark = DeviceDataListFragment.this.deviceDataBeans.get(position).getRemark();
                                        if (TextUtils.isEmpty(remark)) {
                                            remark = "";
                                        }
                                        new MaterialDialog.Builder(mContext)
                                                .title(R.string.data_remark_note)
                                                .content(R.string.please_input_data_remark_note)
                                                .inputType(InputType.TYPE_CLASS_TEXT)
                                                .inputRange(0, 100)
                                                .input(remark, remark, new MaterialDialog.InputCallback() {
                                                    @Override
                                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                                        String message = input.toString();
                                                        // Input with emoji is rejected and the dialog stays
                                                        // open; otherwise it closes and the remark goes to
                                                        // the server, and only a code-0 reply changes the
                                                        // row.
                                                        if (!ContainsEmojiEditText.containsEmoji(message)) {
                                                            dialog.dismiss();
                                                            setRemark(dataBean, message);
                                                        } else {
                                                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                })
                                                .positiveText(R.string.done)
                                                .negativeText(R.string.cancel)
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .cancelable(false)
                                                .show();
                                    }
                                });
                            }
                            if (mTitleLayout != null) {
                                // The header titles are rebuilt after every reply with rows,
                                // including load-more pages, so they are removed first to avoid
                                // duplicate columns.
                                mTitleLayout.removeAllViews();
                            }
                            ll_data.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);
                            tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                            tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                            // Labels longer than 10 characters use the smaller sp_30 size and
                            // shorter ones use sp_34; the probe titles below follow the same rule.
                            if (tv_time.getText().length() > 10) {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                            }
                            // With more than 2 probes, every column is a quarter of the screen and
                            // the header scrolls sideways, for example 3 probes on a 1080 px
                            // screen give 5 columns of 270 px, 1350 px in all; with 2 or fewer the
                            // columns share the screen width.
                            if (deviceDataBeans.get(0).getParamDataModelList().size() > 2) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                params.width = (int) (Utils.displayWidth * 0.25f);
                                tv_time.setLayoutParams(params);
                                for (int i = 0; i < deviceDataBeans.get(0).getParamDataModelList().size(); i++) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView tv = (TextView) view.findViewById(R.id.itemTitleTv);
                                    tv.setText(deviceDataBeans.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (tv.getText().length() > 10) {
                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    // Probe titles come from the first row of this reply only, so
                                    // every row is expected to list its probes in that order.
                                    mTitleLayout.addView(view, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                }
                                View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView tv = (TextView) view.findViewById(R.id.itemTitleTv);
                                tv.setText(R.string.data_remark_note);
                                // A final remark column follows the probe columns, which matches
                                // the extra column counted in the adapter's size + 2.
                                mTitleLayout.addView(view, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            } else {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                // Screen width divided by probe count plus 2, for example 2 probes
                                // on a 1080 px screen give 1080 / 4 = 270 px for the time, each
                                // probe and the remark.
                                params.width = Utils.displayWidth / (deviceDataBeans.get(0).getParamDataModelList().size() + 2);
                                tv_time.setLayoutParams(params);
                                for (int i = 0; i < deviceDataBeans.get(0).getParamDataModelList().size(); i++) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView tv = (TextView) view.findViewById(R.id.itemTitleTv);
                                    tv.setText(deviceDataBeans.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (tv.getText().length() > 10) {
                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    mTitleLayout.addView(view, new LinearLayout.LayoutParams(Utils.displayWidth / (deviceDataBeans.get(0).getParamDataModelList().size() + 2), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                }
                                View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView tv = (TextView) view.findViewById(R.id.itemTitleTv);
                                tv.setText(R.string.data_remark_note);
                                mTitleLayout.addView(view, new LinearLayout.LayoutParams(Utils.displayWidth / (deviceDataBeans.get(0).getParamDataModelList().size() + 2), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            }
                            // Rows are appended to the field list only after the header is built,
                            // so the adapter's notify call below sees the new rows together with
                            // matching titles.
                            DeviceDataListFragment.this.deviceDataBeans.addAll(deviceDataBeans);
                            // page advances only when the server reports more data; otherwise
                            // load-more is turned off so that no further request goes out.
                            if (deviceDataListResponse.getData().isHasNext()) {
                                mListView.setPullLoadEnable(true);
                                page++;
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            // An empty reply also turns off load-more; on a refresh no adapter is
                            // built, so showNull below shows the empty label.
                            mListView.setPullLoadEnable(false);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // The empty state is based on the full accumulated list, so an empty
                        // load-more page keeps the rows already shown.
                        showNull(DeviceDataListFragment.this.deviceDataBeans.size() == 0);
                    }
                } else {
                    // A non-zero code empties the view only on refresh; a failed load-more keeps
                    // the rows already loaded.
                    if (isAdded()) {
                        if (refresh) {
                            showNull(true);
                        }
                    }
                    // The server's message is shown only while this fragment is visible to the
                    // user.
                    if (getUserVisibleHint()) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRequestBefore() {
                // Load-more shows no overlay because the list footer already shows progress.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Shows either the empty label or the table, never both.
     */
    public void showNull(boolean isNullVisible) {
        if (isNullVisible) {
            txtNoData.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置备注
     */
    private void setRemark(final DeviceDataListResponse.DataBeanX.DataBean dataBean, String remark) {
        // Clearing the shared paramsMap here does not affect paging, since loadFlowHtml rebuilds
        // it from the page and row-key fields on each call.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("remark", remark);
        paramsMap.put("rowKey", dataBean.getRowKey());
        // modifyAccountId is always sent as "0".
        paramsMap.put("modifyAccountId", "0");
        APIAction.setRemark(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    dataBean.setRemark(remark);
                    // mAdapter is the one the remark dialog was opened from, so it is already set
                    // when this runs.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Opened after an export request is accepted; its button leads to DownloadCenterActivity,
     * where the generated file is collected.
     */
    private void goDownLoadCenter() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_title_request_success)
                .content(R.string.dialog_content_go_download_center)
                .positiveText(R.string.go_view)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
                    }
                })
                .cancelable(true)
                .show();
    }

    /**
     * Builds the export options dialog for type 1 (Excel) or type 2 (PDF) and sends the export
     * request when confirmed; the time range comes from jsStartTime and jsendTime, not from the
     * current picker text.
     */
    private void exportFile(int type) {
        final MaterialDialog alertDialog;

        View promptsView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_iot_export, null);
        final CheckBox cb_data_list = promptsView.findViewById(R.id.cb_data_list);
        final CheckBox cb_geo_position = promptsView.findViewById(R.id.cb_geo_position);
        final CheckBox cb_remark = promptsView.findViewById(R.id.cb_remark);
        final CheckBox cb_alarm = promptsView.findViewById(R.id.cb_alarm);
        final CheckBox cb_simple = promptsView.findViewById(R.id.cb_simple);
        final LinearLayout ll_pdf_content = promptsView.findViewById(R.id.ll_pdf_content);
        final LinearLayout ll_simple = promptsView.findViewById(R.id.ll_simple);
        final LinearLayout ll_data_interval = promptsView.findViewById(R.id.ll_data_interval);
        final LinearLayout ll_data_interval_enable = promptsView.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip = promptsView.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        final SwitchCompat sc_interval = promptsView.findViewById(R.id.sc_interval);
        final EditText et_interval = promptsView.findViewById(R.id.et_interval);
        // Turning the interval switch on puts "1" in the field and shows it; turning it off puts
        // "0" and hides it.
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_interval.setText("1");
                    ll_data_interval_enable.setVisibility(View.VISIBLE);
                } else {
                    et_interval.setText("0");
                    ll_data_interval_enable.setVisibility(View.GONE);
                }
            }
        });
        // setChecked(false) triggers the listener only if the switch is currently checked, so when
        // the layout already starts it unchecked, et_interval keeps its layout text until the user
        // toggles.
        sc_interval.setChecked(false);
        TextView tv_current_interval = promptsView.findViewById(R.id.tv_current_interval);
        // Shows the report interval from the last successful load; before any load this shows "x
        // null".
        tv_current_interval.setText("x  " + reportInterval);
        // Excel shows the alarm checkbox and hides the PDF content, interval and simple sections;
        // PDF does the reverse.
        if (type == 1) {
            ll_pdf_content.setVisibility(View.GONE);
            ll_data_interval.setVisibility(View.GONE);
            cb_alarm.setVisibility(View.VISIBLE);
            ll_simple.setVisibility(View.GONE);
        } else {
            ll_pdf_content.setVisibility(View.VISIBLE);
            ll_data_interval.setVisibility(View.VISIBLE);
            ll_simple.setVisibility(View.VISIBLE);
            cb_alarm.setVisibility(View.GONE);
        }
        final ContainsEmojiEditText et_orderNumber = promptsView.findViewById(R.id.et_orderNumber);
        final ContainsEmojiEditText et_sender = promptsView.findViewById(R.id.et_sender);
        final ContainsEmojiEditText et_carrier = promptsView.findViewById(R.id.et_carrier);
        final ContainsEmojiEditText et_receiver = promptsView.findViewById(R.id.et_receiver);
        final ContainsEmojiEditText et_content = promptsView.findViewById(R.id.et_content);
        final RadioButton rb_c = promptsView.findViewById(R.id.rb_c);
        final RadioButton rb_f = promptsView.findViewById(R.id.rb_f);
        // The Celsius and Fahrenheit buttons uncheck each other here, so at most one stays
        // checked.
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_c.setChecked(false);
                }
            }
        });
        Button btn_cancel = promptsView.findViewById(R.id.btn_cancel);
        Button btn_ok = promptsView.findViewById(R.id.btn_ok);
        alertDialog = new MaterialDialog.Builder(mContext).customView(promptsView, false).show();
        alertDialog.setCancelable(true);
        // The window background is replaced with the rounded shape so the dialog shows rounded
        // corners.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);//让圆角生效
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        // The dialog takes 90% of the screen width, for example 972 px on a 1080 px display, with
        // its height set by the content.
        layoutParams.width = (int) (display.getWidth() * 0.9);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(layoutParams);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean dataList = cb_data_list.isChecked();
                boolean geoPosition = cb_geo_position.isChecked();
                boolean remark = cb_remark.isChecked();
                boolean alarm = cb_alarm.isChecked();
                boolean simple = cb_simple.isChecked();
                // Fahrenheit is sent as 2; Celsius, or neither button checked, is sent as 1.
                int temperatureUnit = rb_f.isChecked() ? 2 : 1;
                String orderNumber = et_orderNumber.getText().toString();
                String sender = et_sender.getText().toString();
                String carrier = et_carrier.getText().toString();
                String receiver = et_receiver.getText().toString();
                String content = et_content.getText().toString();
                Map<String, Object> paramsTemp = new HashMap<>();
                // Excel and PDF share these fields; exportAlarm is read from the checkbox even for
                // PDF, where it is hidden.
                paramsTemp.put("deviceId", deviceId);
                paramsTemp.put("exportDataList", dataList);
                paramsTemp.put("exportGeoPosition", geoPosition);
                paramsTemp.put("exportRemark", remark);
                paramsTemp.put("exportAlarm", alarm);
                paramsTemp.put("temperatureUnit", temperatureUnit);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // The same conversion to Unix seconds as the list query, sent under the keys
                    // startTimeStamp and endTimeStamp.
                    paramsTemp.put("startTimeStamp", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
                    paramsTemp.put("endTimeStamp", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                // On code 0 the options dialog closes and the download-center prompt opens; any
                // other code keeps the dialog open and shows the server message.
                if (type == 1) {
                    APIAction.exportExcel(mContext, mOkHttpHelper, paramsTemp, new BaseCallback<String>() {
                        @Override
                        public void onSuccess(Response response, String result) {
                            removeLoad();
                            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                            if (baseResponse.getCode() == 0) {
                                alertDialog.dismiss();
                                goDownLoadCenter();
                            } else {
                                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            removeLoad();
                            if (response.code() == 401) {
                                relogin();
                            }
                        }
                    });
                } else if (type == 2) {
                    // With the switch on, the entered text is checked to be a whole number of at
                    // least 1 and sent as text, for example "3" is sent as "3"; with the switch
                    // off, the number 0 is sent.
                    if (sc_interval.isChecked()) {
                        String interval = et_interval.getText().toString();
                        if (TextUtils.isEmpty(interval)) {
                            Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                            // Returning here keeps the options dialog open so the user can correct
                            // the interval.
                            return;
                        } else {
                            int len;
                            try {
                                len = Integer.parseInt(interval);
                            } catch (NumberFormatException nfe) {
                                Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (len < 1) {
                                Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                paramsTemp.put("dataInterval", interval);
                            }
                        }
                    } else {
                        paramsTemp.put("dataInterval", 0);
                    }
                    // The shipment fields and the simple flag are only added for PDF, after the
                    // interval check passes.
                    paramsTemp.put("orderNumber", orderNumber);
                    paramsTemp.put("sender", sender);
                    paramsTemp.put("carrier", carrier);
                    paramsTemp.put("receiver", receiver);
                    paramsTemp.put("content", content);
                    paramsTemp.put("simple", simple);
                    APIAction.exportPdf(mContext, mOkHttpHelper, paramsTemp, new BaseCallback<String>() {
                        @Override
                        public void onSuccess(Response response, String result) {
                            removeLoad();
                            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                            if (baseResponse.getCode() == 0) {
                                alertDialog.dismiss();
                                goDownLoadCenter();
                            } else {
                                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            removeLoad();
                            if (response.code() == 401) {
                                relogin();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Passes every touch on the list or header to the header's HorizontalScrollView
     * (myHScrollView), so horizontal drags anywhere move the column titles.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head
                    .findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the list still scrolls, refreshes
            // and handles row clicks as usual.
            return false;
        }
    }
}
