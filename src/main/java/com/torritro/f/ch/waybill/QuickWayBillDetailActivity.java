/*
 * Shows one waybill, taken from the intent extra "data", as six tabbed fragment pages and, when
 * the waybill's state is non-zero, offers a drop-down menu to edit it, export a PDF report, or
 * print its data for a chosen time window. Export and print both refill the inherited
 * paramsObjectMap with device and time parameters, turning "yyyy-MM-dd HH:mm:ss" strings into
 * epoch seconds and using the current time when the end is empty. The export download writes the
 * response body to a file on a worker thread and posts progress, success or error to handler,
 * which drives mProgressDialog and then opens the file. The print path stores the fetched JSON in
 * preferences and starts a print screen with flags saying which series exist.
 */
package com.torritro.f.ch.waybill;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.TempHumDataListResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ActionPopupWindow;
import unnamed.PopupBuilder;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import unnamed.DensityUtil;
import com.squareup.okhttp.Response;

/**
 * 运单信息
 */
public class QuickWayBillDetailActivity extends BaseActivity {
    /**
     * Values of Message.what that handler understands: 200 opens the downloaded file, 201 shares
     * it, 202 carries an int percentage in obj, 203 reports a failed download. This class itself
     * posts only 200, 202 and 203.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    public static final int DOWNLOAD_PROGRESS = 202;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * Built in initView from the fragments and fragmentTitles lists and read by the tab layout for
     * page titles.
     */
    private NewTabFragmentPagerAdapter mAdapter;
    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;

    private NavigationBar mNav;
    /**
     * Set once in onCreate before initView; every later method reads fields from it, so the "data"
     * extra must be present when the activity starts.
     */
    private WayBillDTO wayBill;

    /**
     * Parallel to fragmentTitles: the fragment at index i is shown under the title at index i, and
     * both lists must stay the same length for the adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();

    private ActionPopupWindow popup;
    /**
     * Menu rows in click order: 0 edit, 1 export, 2 print. It stays empty for waybills whose state
     * is 0.
     */
    private List<String> popupList = new ArrayList<>();
    private ArrayAdapter adapter;

    private ProgressDialog mProgressDialog;

    /**
     * Kept as a field so handler can close the export dialog once a downloaded file is opened.
     */
    private com.afollestad.materialdialogs.MaterialDialog exportDialog;

    /**
     * Created with the activity on its thread, so download results posted from the worker thread
     * are handled where the dialogs and toasts may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Successful export: close the progress dialog and, if still open, the export
                // options dialog, then hand the file path to the file viewer.
                case DOWNLOAD_SUCCESS_OPEN:
                    mProgressDialog.dismiss();
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    File file = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;
                // Sharing closes only the progress dialog; the export options dialog is left as it
                // is.
                case DOWNLOAD_SUCCESS_SHARE:
                    mProgressDialog.dismiss();
                    File file1 = (File) msg.obj;
                    FileShareUtil.shareFile(mContext, file1);
                    break;
                case DOWNLOAD_PROGRESS:
                    // obj holds a boxed Integer percentage from the download loop, unboxed here.
                    int progress = (int) msg.obj;
                    // 设置任务的当前进度
                    mProgressDialog.setProgress(progress);
                    break;
                // Reached from both network failure and any exception while writing the file.
                case DOWNLOAD_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_bill_detail);
        // Must run before initView, which reads wayBill to decide the menu and to build every tab.
        wayBill = (WayBillDTO) getIntent().getSerializableExtra("data");
        // Horizontal bar with a 0–100 range, matching the percentage the download loop computes;
        // it cannot be closed by tapping outside.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        // 设置ProgressDialog 样式为长形样式
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString("运单信息");
        mNav.setImageShare(-1);
        // Only waybills with a non-zero state get the overflow button and its three menu rows;
        // state 0 hides the button with -1 and leaves popupList empty.
        if (wayBill.getWaybillState() != 0) {
            mNav.setBtnRight(R.mipmap.ic_more_white);
            popupList.add(getString(R.string.waybill_info));
            popupList.add(getString(R.string.logger_export_file));
            popupList.add(getString(R.string.title_logger_ble_print));
        } else {
            mNav.setBtnRight(-1);
        }
        // The adapter wraps popupList itself, so rows added above appear in the popup.
        adapter = new ArrayAdapter(mContext, R.layout.simple_spinner_item_pop_waybill, popupList);
        // Popup is 150 dp wide and at most 400 dp tall, converted to pixels for the current screen
        // density.
        popup = PopupBuilder.create(mContext, DensityUtil.dp2px(mContext, 150), DensityUtil.dp2px(mContext, 400), adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions follow the order rows were added to popupList; each case closes the
                // popup before moving on.
                switch (position) {
                    case 0:
                        popup.dismiss();
                        Map map = new HashMap();
                        // The whole waybill goes to the edit screen under the same "data" key this
                        // activity reads.
                        map.put("data", wayBill);
                        IntentUtil.startActivity(mContext, CreateWayBillActivity.class, map);
                        break;
                    case 1:
                        popup.dismiss();
                        // When the user has turned off the reminder, export runs at once with the
                        // last saved preference values: no coordinates, interval 0 and unit 1
                        // (Celsius) when nothing is stored. Otherwise the options dialog is shown.
                        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                        boolean export_no_remind = sharedPreferences.getBoolean("export_no_remind", false);
                        if (export_no_remind) {
                            boolean isGeo = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
                            int interval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
                            int temperatureUnit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
                            waybillReport(isGeo, temperatureUnit, interval);
                        } else {
                            exportFile();
                        }
                        break;
                    case 2:
                        popup.dismiss();
                        showSelectTimeDialog();
                        break;
                }
            }
        });
        popup.setAnimStyle(3);
        popup.setGravity(Gravity.CENTER_HORIZONTAL);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the popup below the navigation bar's right image button.
                popup.showAsDropDown(findViewById(R.id.nav_imgBtn_to));
            }
        });

        // Cleared first so the lists hold exactly the six pages below, each built from the same
        // waybill.
        fragments.clear();
        fragmentTitles.clear();
        fragments.add(WayBillOverviewFragment.getInstance(wayBill, true));
        fragmentTitles.add(getString(R.string.overview));
        fragments.add(WayBillTrackFragment.getInstance(wayBill));
        fragmentTitles.add(getString(R.string.device_map));
        fragments.add(WayBillDataFragment.getInstance(wayBill));
        fragmentTitles.add(getString(R.string.chartdata));
        fragments.add(WayBillChartFragment.getInstance(wayBill));
        fragmentTitles.add("曲线");
        fragments.add(WayBillAlarmStatisticsFragment.getInstance(wayBill));
        fragmentTitles.add(getString(R.string.alarm_statistics));
        // The alarm list page takes the device id and the waybill's start and end strings instead
        // of the whole waybill object.
        fragments.add(WayBillAlarmListFragment.getInstance(wayBill.getDeviceId(), wayBill.getWaybillStart(), wayBill.getWaybillEnd(), true));
        fragmentTitles.add(getString(R.string.cold_storage_all_alarm));

        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Receives the two lists directly, so the order added above is the tab order.
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // created and kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(false);

        mViewPager.setAdapter(mAdapter);
        // Tabs take their labels from the adapter's getPageTitle, that is from fragmentTitles.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);
        // Every callback is empty; page changes trigger no extra work here.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Fetches temperature and humidity data for the device over the chosen window and, if either
     * series has entries, saves the raw response and opens the print screen. Times are "yyyy-MM-dd
     * HH:mm:ss" strings as produced by showSelectTimeDialog.
     */
    private void printReport(String startTime, String endTime, int temperatureUnit, int dataInterval) {
        long deviceId = wayBill.getDeviceId();
        // paramsObjectMap is shared with waybillReport, so clearing it stops keys such as
        // waybillNum or exportGeoPosition from an earlier export going into this request.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("temperatureUnit", temperatureUnit);
        paramsObjectMap.put("dataInterval", dataInterval);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parsed in the device's default time zone; milliseconds divided by 1000 give epoch
            // seconds, e.g. 1,700,000,123,456 ms becomes "1700000123". If parsing throws, the
            // catch skips the rest and the request is sent without the timestamp keys that were
            // not yet added.
            paramsObjectMap.put("startTimeStamp", String.valueOf(simpleDateFormat.parse(startTime).getTime() / 1000));
            // An empty end means the waybill is still open, so the current time closes the window.
            if (TextUtils.isEmpty(endTime)) {
                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            paramsObjectMap.put("endTimeStamp", String.valueOf(simpleDateFormat.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getTmpAndHumByDeviceId(null, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Both outcomes call removeLoad, balancing this addLoad.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The reply is decoded twice: first as the generic wrapper to check the status
                // code, then as the full temperature/humidity model once the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    final TempHumDataListResponse response1 = JsonUtils.fromJson(result, TempHumDataListResponse.class);
                    // Any exception while reading the data model ends in the same "no data to
                    // print" toast as an empty result.
                    try {
                        TempHumDataListResponse.DataBean data = response1.getData();
                        if (data != null) {
                            List<TempHumDataListResponse.DataBean.TmpListBean> tmpList = data.getTmpList();
                            List<TempHumDataListResponse.DataBean.HumListBean> humList = data.getHumList();
                            boolean hasTempData = false;
                            boolean hasHumData = false;
                            // A series counts as present only when its list is non-null and has at
                            // least one entry.
                            if (tmpList != null && tmpList.size() > 0) {
                                hasTempData = true;
                            } else {
                                hasTempData = false;
                            }

                            if (humList != null && humList.size() > 0) {
                                hasHumData = true;
                            } else {
                                hasHumData = false;
                            }
                            // Printing needs at least one non-empty series; with both empty the
                            // user only gets a toast.
                            if (hasTempData || hasHumData) {
                                // The whole JSON reply is stored under this key; the intent below
                                // carries only header fields and the two presence flags.
                                PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                                Map<String, Object> params = new HashMap<>();
                                params.put("deviceName", wayBill.getDeviceName());
                                // Device type is sent as an empty string; the other header fields
                                // come straight from the waybill.
                                params.put("deviceType", "");
                                params.put("deviceGuid", wayBill.getDeviceGuid());
                                params.put("sender", wayBill.getDeliveryCompany());
                                params.put("receiver", wayBill.getReceiverCompany());
                                params.put("goodsName", wayBill.getGoodsName());
                                params.put("orderNum", wayBill.getOrderNum());

                                params.put("waybillFlag", true);
                                params.put("hasTempData", hasTempData);
                                params.put("hasHumData", hasHumData);
                                IntentUtil.startActivity(mContext, WayBillPrintActivity1.class, params);
                            } else {
                                Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // Only HTTP 401 gets special handling, starting a new login; other error codes
                // just clear the loading indicator.
                if (response.code() == 401) {
                    //重新登录
                    relogin();
                }
            }
        });
    }

    /**
     * Builds the print dialog with start and end times preset from the waybill and unit and
     * interval preset from saved export preferences; OK checks the range and input, then calls
     * printReport.
     */
    private void showSelectTimeDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_print, null);

        String waybillStart = wayBill.getWaybillStart();
        String waybillEnd = wayBill.getWaybillEnd();

        // Without a start time there is nothing to print, so the dialog is never shown.
        if (TextUtils.isEmpty(waybillStart)) {
            Toast.makeText(mContext, R.string.tv_no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // An open waybill has no end, so the current time is offered as the default end.
        if (TextUtils.isEmpty(waybillEnd)) {
            waybillEnd = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        }
        final TextView tv_start_dateTime = view.findViewById(R.id.tv_start_dateTime);
        tv_start_dateTime.setText(waybillStart);
        tv_start_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(QuickWayBillDetailActivity.this, tv_start_dateTime, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String time) {
                        // Adding seconds makes the picked text fit the "yyyy-MM-dd HH:mm:ss"
                        // pattern used later: the start gets the first second of the picked
                        // minute, the end gets the last one via ":59".
                        tv_start_dateTime.setText(time + ":00");
                    }
                });
            }
        });

        final TextView tv_end_dateTime = view.findViewById(R.id.tv_end_dateTime);
        tv_end_dateTime.setText(waybillEnd);
        tv_end_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(QuickWayBillDetailActivity.this, tv_end_dateTime, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String time) {
                        tv_end_dateTime.setText(time + ":59");
                    }
                });
            }
        });
        // Same keys and defaults that the export menu reads, so both paths begin from the same
        // saved choices.
        int temperatureUnit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
        int dataInterval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);

        TextView tv_current_interval = view.findViewById(R.id.tv_current_interval);
        tv_current_interval.setText("x  " + wayBill.getRecordInterval() + " " + getString(R.string.push_interval_m));

        RadioButton rb_c = (RadioButton) view.findViewById(R.id.rb_c);
        RadioButton rb_f = (RadioButton) view.findViewById(R.id.rb_f);
        // Each button unchecks the other when it becomes checked, keeping exactly one unit
        // selected; these listeners are set before the initial state below, so those setChecked
        // calls pass through them too.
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
        // Saved unit 1 selects Celsius; any other value selects Fahrenheit.
        if (temperatureUnit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }

        //显示数据间隔
        EditText et_interval = (EditText) view.findViewById(R.id.et_interval);
        et_interval.setText(String.valueOf(dataInterval));

        //按键监听
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        // The dialog is shown first and its window resized afterwards, since the width change is
        // applied to the live window's attributes.
        final com.afollestad.materialdialogs.MaterialDialog printDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext).customView(view, false).show();
        printDialog.setCancelable(true);
        printDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        //设置对话框宽高 start
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wparams = printDialog.getWindow().getAttributes();
        // Width is 90% of the display width, e.g. 1080 px gives 972 px; height wraps the content.
        wparams.width = (int) (defaultDisplay.getWidth() * 0.9);
        wparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        printDialog.getWindow().setAttributes(wparams);
        //设置对话框宽高 end
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String startTime = tv_start_dateTime.getText().toString();
                final String endTime = tv_end_dateTime.getText().toString();
                // OK needs the end to be strictly later than the start; equal times or text that
                // does not parse give the time-limit toast and leave the dialog open.
                boolean b = compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                if (b) {
                    int temperatureUnit = 1; //温度单位，1：摄氏度  2：华氏度
                    if (rb_f.isChecked()) {
                        temperatureUnit = 2;
                    }
                    String s = et_interval.getText().toString();
                    int dataInterval = 0;
                    // An empty interval keeps the dialog open; otherwise the dialog is closed
                    // before the request starts.
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        printDialog.dismiss();
                        dataInterval = Integer.parseInt(s);
                    }
                    // Unlike export, no lower bound is checked here, so an interval of 0 is passed
                    // on as entered.
                    printReport(startTime, endTime, temperatureUnit, dataInterval);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //报告导出对话框
    private void exportFile() {
        // Builds the export options dialog (coordinates, interval switch, unit) and, on OK, calls
        // waybillReport with the chosen values; the choices are not written back to preferences
        // here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export, null);

        //显示经纬度
        final CheckBox cb_geo_position = (CheckBox) view.findViewById(R.id.cb_geo_position);

        //提示显示的间隔
        TextView tv_current_interval = view.findViewById(R.id.tv_current_interval);
        // Shows the waybill's own record interval next to the interval input.
        tv_current_interval.setText("x  " + wayBill.getRecordInterval() + " min");
        final ImageView iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
        final LinearLayout ll_data_interval_enable = (LinearLayout) view.findViewById(R.id.ll_data_interval_enable);
        // The tip icon opens a one-button dialog explaining how the set interval shapes the
        // report.
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext).title(R.string.tip).content(R.string.报告根据设置间隔展现).positiveText(R.string.label_confirm).onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();

            }
        });

        final SwitchCompat sc_interval = (SwitchCompat) view.findViewById(R.id.sc_interval);
        final EditText et_interval = (EditText) view.findViewById(R.id.et_interval);
        // Interval starts at "0", meaning no interval; the switch listener below keeps the text
        // and the row in step.
        et_interval.setText("0");
        //显示数据间隔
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

        // CompoundButton notifies its listener only on a real change, so if the switch is already
        // off this call does not run the listener and the row keeps its inflated visibility.
        sc_interval.setChecked(false);
        //温度单位
        RadioButton rb_c = (RadioButton) view.findViewById(R.id.rb_c);
        final RadioButton rb_f = (RadioButton) view.findViewById(R.id.rb_f);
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


        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        // Stored in the field so handler can close it after a successful download and open.
        exportDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext).customView(view, false).show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        //设置对话框宽高 start
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wparams = exportDialog.getWindow().getAttributes();
        wparams.width = (int) (defaultDisplay.getWidth() * 0.9);
        wparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(wparams);
        //设置对话框宽高 end
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
            }
        });
        // Reads the choices and validates the interval only when the switch is on; the dialog
        // stays open while the download runs.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否显示经纬度
                final boolean isGeo = cb_geo_position.isChecked();
                //温度单位，1：摄氏度  2：华氏度
                final int temperatureUnit = rb_f.isChecked() == true ? 2 : 1;
                //数据间隔
                String s = et_interval.getText().toString();
                // With the switch off the interval is always 0, whatever the hidden field holds.
                int dataInterval = 0;
                // Switch on: empty text or a value below 1 shows a toast and returns, e.g. "0" is
                // rejected while "5" is sent as 5.
                if (sc_interval.isChecked()) {
                    //开启数据间隔模式
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (Integer.parseInt(s) < 1) {
                            Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            dataInterval = Integer.parseInt(s);
                        }
                    }
                } else {
                    //关闭数据间隔模式
                    dataInterval = Integer.parseInt(0 + "");
                }
                // Only reached when validation passed; handler later closes this dialog once the
                // file opens.
                waybillReport(isGeo, temperatureUnit, dataInterval);
            }
        });
    }

    /**
     * Requests the waybill's PDF report over its full start–end window with the given options and
     * streams the reply into a new file under the app's external Export folder, reporting through
     * handler.
     */
    private void waybillReport(boolean isGeo, int temperatureUnit, int dataInterval) {
        final String waybillNum = wayBill.getWaybillNum();
        final long deviceId = wayBill.getDeviceId();
        final long deviceTypeId = wayBill.getDeviceTypeId();
        String waybillStart = wayBill.getWaybillStart();
        String waybillEnd = wayBill.getWaybillEnd();
        // Cleared because printReport fills the same map with its own keys.
        paramsObjectMap.clear();
        paramsObjectMap.put("waybillNum", waybillNum);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("deviceTypeId", deviceTypeId);
        // Always asks for the data summary list in the exported report.
        paramsObjectMap.put("exportDataList", true);//是否导出数据汇总列表

        paramsObjectMap.put("exportGeoPosition", isGeo);
        paramsObjectMap.put("temperatureUnit", temperatureUnit);
        paramsObjectMap.put("dataInterval", dataInterval);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Same seconds conversion as printReport; a parse failure skips endTimeStamp but the
            // request is still sent.
            paramsObjectMap.put("startTimeStamp", String.valueOf(simpleDateFormat.parse(waybillStart).getTime() / 1000));
            if (TextUtils.isEmpty(waybillEnd)) {
                waybillEnd = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            paramsObjectMap.put("endTimeStamp", String.valueOf(simpleDateFormat.parse(waybillEnd).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // App-specific external storage with an "Export" subfolder, created with its parents when
        // missing.
        String tempPath = mContext.getApplicationContext().getExternalFilesDir(null).getPath()
                + "/Export";
        final File fileTempPath = new File(tempPath);
        if (!fileTempPath.exists()) {
            fileTempPath.mkdirs();
        }

        String todayDate = DateUtils.getTodayDate("yyyyMMddHHmmss");
        // Name is <waybillNum>-<deviceName>-<yyyyMMddHHmmss>.pdf, so exports started in different
        // seconds land in different files.
        String fileName = wayBill.getWaybillNum() + "-" + wayBill.getDeviceName() + "-" + todayDate + ".pdf";
        final File file = new File(fileTempPath, fileName);

        APIAction.waybillReport(null, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The progress dialog opens before the request, so every later path must post a
                // message that ends with dismiss.
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failure goes through handler, which closes the progress dialog and shows
                // the error toast.
                Message message = new Message();
                message.what = DOWNLOAD_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Response response, String result) {
                //保存文件
                new Thread() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        // The body is copied in 2048-byte chunks, adding each chunk's length to
                        // sum.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // Total body size used as the denominator for progress.
                            long total = response.body().contentLength();
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                Message message = new Message();
                                message.what = DOWNLOAD_PROGRESS;
                                // Percent of bytes written so far, e.g. 1024 of 4096 gives 25; one
                                // message is posted per chunk read.
                                int progress = (int) (sum * 1.0f / total * 100);
                                message.obj = progress;
                                handler.sendMessage(message);
                            }
                            // Flushed before the success message so the viewer opens a complete
                            // file.
                            fos.flush();


                            Message message = new Message();
                            message.obj = file;
                            message.what = DOWNLOAD_SUCCESS_OPEN;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            Message message = new Message();
                            message.what = DOWNLOAD_ERROR;
                            handler.sendMessage(message);
                        } finally {
                            // Both streams are closed here on every path, and close failures are
                            // ignored so one cannot block the other.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only HTTP 401 is handled, by starting a new login.
                if (response.code() == 401) {
                    //重新登录
                    relogin();
                }
            }
        });
    }


    /**
     * 比较两个日期大小，date2Str 晚于 date1Str 返回 true
     */
    public boolean compareDate(String date1Str, String date2Str, String style) {

        // Both strings use the same pattern; if either fails to parse the result is false, as it
        // is when the times are equal, e.g. "…10:00:00" then "…10:00:59" is true but the reverse
        // is false.
        SimpleDateFormat dateFormat = new SimpleDateFormat(style);

        try {
            Date date1 = dateFormat.parse(date1Str);
            Date date2 = dateFormat.parse(date2Str);

            long time = date2.getTime();
            if (time > date1.getTime()) {
                return true;
            }
        } catch (Exception e) {
            String localizedMessage = e.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Serves pages by index from the supplied list, with titles from a second list of matching
     * positions.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<String> mFragmentTitleList = new ArrayList<>();
        private List<Fragment> mFragmentList = new ArrayList<>();

        /**
         * With this constructor the title list stays empty, so it fits only where page titles are
         * never asked for.
         */
        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.mFragmentList = list;
        }

        /**
         * Keeps the given lists themselves, so any later change to the caller's lists shows up in
         * the pager.
         */
        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> fragmentTitleList) {
            super(fm);
            this.mFragmentTitleList = new ArrayList<>();
            this.mFragmentList = list;
            this.mFragmentTitleList = fragmentTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The title list needs at least as many entries as the fragment list, since it is read
            // at the same position.
            return mFragmentTitleList.get(position);
        }
    }
}
