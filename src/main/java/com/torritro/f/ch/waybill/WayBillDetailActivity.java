/*
 * Shows one waybill as six tabbed pages and offers actions on it from a popup menu in the
 * navigation bar. The menu has one set of entries before the waybill is started (state 0) and
 * another after it. Starting or deleting the waybill calls the server and updates the screen.
 * Exporting downloads a PDF report on a worker thread and sends progress and the result through a
 * main-thread Handler. Printing fetches temperature and humidity data for a chosen time range and
 * opens a print screen. Each request builds its parameters in the shared paramsObjectMap, which it
 * clears first.
 */
package com.torritro.f.ch.waybill;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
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
 * Receives the waybill through the "data" intent extra and keeps it in wayBill. The popup menu,
 * the pager and every request read from that object. operateWaybill also updates it in place.
 */
public class WayBillDetailActivity extends BaseActivity {

    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    /**
     * Holds the pager pages, with titles kept at the same index in fragmentTitles. operateWaybill
     * casts index 0 to WayBillOverviewFragment, so the overview page must stay first.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();
    private NavigationBar mNav;
    /**
     * Never reassigned after onCreate. operateWaybill changes only its state field, and the menu
     * reads that state each time an entry is tapped.
     */
    private WayBillDTO wayBill;
    private ActionPopupWindow popup;
    private MaterialDialog exportDialog;
    private ArrayAdapter adapter;
    /**
     * Holds the popup menu entries and backs the adapter. The menu click handler maps positions 0
     * to 2 to actions, so entry order must match the switch cases in initView.
     */
    private List<String> popupList = new ArrayList<>();
    private NewTabFragmentPagerAdapter mAdapter;
    /**
     * The four DOWNLOAD_ codes are the msg.what values the download callbacks post to handler.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    private ProgressDialog mProgressDialog;
    public static final int DOWNLOAD_PROGRESS = 202;
    public static final int DOWNLOAD_ERROR = 203;
    /**
     * Created on the main thread while the activity is built, so handleMessage runs on that
     * thread. The download thread therefore touches mProgressDialog and other views only through
     * these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = null;
            switch (msg.what) {
                // Export finished: closes the progress dialog and any export-settings dialog still
                // showing, then opens the saved file from msg.obj.
                case DOWNLOAD_SUCCESS_OPEN://打开
                    mProgressDialog.dismiss();
                    if (exportDialog != null) {
                        if (exportDialog.isShowing()) {
                            exportDialog.dismiss();
                        }
                    }
                    file = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;
                // Share path: closes the progress dialog and passes the File in msg.obj to
                // FileShareUtil.
                case DOWNLOAD_SUCCESS_SHARE://分享
                    mProgressDialog.dismiss();
                    file = (File) msg.obj;
                    FileShareUtil.shareFile(mContext, file);
                    break;
                // msg.obj carries a boxed int from 0 to 100, which matches the progress dialog's
                // max of 100.
                case DOWNLOAD_PROGRESS://更新进度
                    int progress = (int) msg.obj;
                    mProgressDialog.setProgress(progress);
                    break;
                // Failure from either the request or the stream copy. It closes the dialog and
                // shows one generic error toast.
                case DOWNLOAD_ERROR://错误
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * wayBill must be read from the intent before initView, which uses it right away to build the
     * menu and the pages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_bill_detail);
        this.wayBill = (WayBillDTO) this.getIntent().getSerializableExtra("data");
        // Built once here and reused by every export. waybillReport shows it and handler updates
        // or closes it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The range is 0 to 100 because the download loop posts percentages.
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Builds the menu from the waybill state, wires the navigation-bar button to show it, then
     * builds the six pages and ties the tab strip to the pager.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.waybill_detail));
        mNav.setImageShare(View.NO_ID);
        mNav.setBtnRight(R.mipmap.ic_more_white);

        // State 0 gets info, start and delete. Any other state gets info, export and print.
        // operateWaybill rebuilds the list into the second set after a successful start.
        if (wayBill.getWaybillState() == 0) {
            popupList.add(getString(R.string.waybill_info));
            popupList.add(getString(R.string.start));
            popupList.add(getString(R.string.logger_nearby_foot_delete));
        } else {
            popupList.add(getString(R.string.waybill_info));
            popupList.add(getString(R.string.logger_export_file));
            popupList.add(getString(R.string.title_logger_ble_print));
        }
        adapter = new ArrayAdapter(mContext, R.layout.simple_spinner_item_pop_waybill, popupList);
        // The popup is 150 dp wide and at most 400 dp tall, converted to pixels with DensityUtil.
        // It shares the adapter, so changes to popupList show up the next time it opens.
        popup = PopupBuilder.build(mContext, DensityUtil.dp2px(mContext, 150), DensityUtil.dp2px(mContext, 400),
                adapter, (parent, view, position, id) -> {
                    // The state is checked when the item is tapped, not when the menu was built.
                    // After operateWaybill sets state 1, positions 1 and 2 therefore lead to
                    // export and print.
                    if (wayBill.getWaybillState() == 0) {
                        switch (position) {
                            case 0:
                                popup.dismiss();
                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("data", wayBill);
                                IntentUtil.startActivity(mContext, CreateWayBillActivity.class, map2);
                                break;
                            case 1:
                                popup.dismiss();
                                // The confirmation text differs only by the online flag. Both
                                // texts lead to the same start request.
                                String content = wayBill.isOnlineFlag() ? "确认对该运单实施开启操作？" : "该设备处于离线状态，请确认对该运单实施开启操作？";
                                new MaterialDialog
                                        .Builder(mContext)
                                        .title("开启运单")
                                        .content(content)
                                        .positiveText(R.string.label_confirm)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                // Passes true as openOrCloseFlag, which is the only
                                                // value this screen sends.
                                                operateWaybill(true, wayBill.getWaybillNum(), wayBill.getDeviceId());
                                            }
                                        })
                                        .negativeText(R.string.label_cancel)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                break;
                            case 2:
                                popup.dismiss();
                                new MaterialDialog
                                        .Builder(mContext)
                                        .title(getString(R.string.logger_nearby_foot_delete))
                                        .content(R.string.content_delete_waybill)
                                        .positiveText(R.string.label_confirm)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                deleteWaybill();
                                            }
                                        })
                                        .negativeText(R.string.label_cancel)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                break;
                        }
                    } else {
                        // Positions for a started waybill: 0 opens the waybill editor, 1 exports,
                        // 2 opens the print time-range dialog.
                        switch (position) {
                            case 0:
                                popup.dismiss();
                                Map<String, Object> map = new HashMap<>();
                                map.put("data", wayBill);
                                IntentUtil.startActivity(mContext, CreateWayBillActivity.class, map);
                                break;
                            case 1:
                                popup.dismiss();
                                // "export_no_remind" is kept in the "userInfo" preferences, while
                                // the other export settings go through PreferenceUtils. The export
                                // dialog's OK button writes both stores.
                                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                boolean isRemind = sp.getBoolean("export_no_remind", false);
                                // With "don't remind" saved, the settings dialog is skipped and
                                // the report is requested with the stored choices. The defaults
                                // are no geo position, interval 0 and unit 1.
                                if (isRemind) {
                                    boolean exportGeoPosition = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
                                    int dataInterval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
                                    int temperatureUnit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
                                    waybillReport(exportGeoPosition, temperatureUnit, dataInterval);
                                } else {
                                    // Otherwise the settings dialog opens, and its OK button saves
                                    // the choices and then calls waybillReport.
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
        popup.setVerticalGravity(3);
        popup.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        // Shows the popup anchored at the nav bar's right image button (nav_imgBtn_to), not at the
        // clicked view itself.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.showAtAnchor(findViewById(R.id.nav_imgBtn_to));
            }
        });

        // Clearing first ensures the lists hold exactly the six pages below, with titles added in
        // step so index i in both lists describes the same tab.
        fragments.clear();
        fragmentTitles.clear();
        // Index 0 must stay the overview page because operateWaybill casts it to
        // WayBillOverviewFragment to refresh it.
        fragments.add(WayBillOverviewFragment.getInstance(wayBill, false));
        fragmentTitles.add(getString(R.string.overview));
        fragments.add(WayBillTrackFragment.getInstance(wayBill));
        fragmentTitles.add(getString(R.string.device_map));
        fragments.add(WayBillDataFragment.getInstance(wayBill));
        fragmentTitles.add(getString(R.string.chartdata));
        fragments.add(WayBillChartFragment.getInstance(wayBill));
        fragmentTitles.add("曲线");
        fragments.add(WayBillAlarmStatisticsFragment.getInstance(wayBill));
        fragmentTitles.add(getString(R.string.alarm_statistics));
        // The alarm list page gets only the device id and the waybill start and end, not the whole
        // waybill object.
        fragments.add(WayBillAlarmListFragment.getInstance(wayBill.getDeviceId(), wayBill.getWaybillStart(), wayBill.getWaybillEnd(), false));
        fragmentTitles.add(getString(R.string.cold_storage_all_alarm));
        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        // ViewPager raises an offscreen limit below 1 to its default of 1, so the pages next to
        // the current one are still kept alive.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(false);
        mViewPager.setAdapter(mAdapter);
        // Tabs take their labels from the adapter's getPageTitle, which reads fragmentTitles.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends the delete request for this waybill number and closes the screen when the server
     * answers with code 0. The loading indicator is shown before the request and removed on every
     * outcome.
     */
    private void deleteWaybill() {
        String waybillNum = this.wayBill.getWaybillNum();
        APIAction.deleteWaybill(mContext, mOkHttpHelper, waybillNum, new BaseCallback<String>() {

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
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // The server message is shown whatever the code is. Only code 0 sets the
                // "addWayBill" preference flag to true and finishes the activity.
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "addWayBill", true);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // An HTTP 401 starts the re-login flow. Other error codes only remove the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds and shows the export settings dialog. OK checks the interval, saves every choice
     * including "don't remind", and starts the download. The geo-position box and the unit radios
     * start from saved preferences, while the interval switch always starts off.
     */
    private void exportFile() {
        boolean exportGeoPosition = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
        int dateInterval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
        int temperatureUnit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export, null);
        CheckBox cb_geo_position = (CheckBox) contentView.findViewById(R.id.cb_geo_position);
        cb_geo_position.setChecked(exportGeoPosition);
        TextView tv_current_interval = (TextView) contentView.findViewById(R.id.tv_current_interval);
        // Shows the device recording interval in minutes next to the multiplier field, so a value
        // of 3 means one report row per 3 recordings. For example, with a 5-minute record interval
        // the label reads "x  5 min".
        tv_current_interval.setText("x  " + wayBill.getRecordInterval() + " min");
        LinearLayout ll_data_interval_enable = (LinearLayout) contentView.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip = (ImageView) contentView.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog
                        .Builder(mContext)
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
        SwitchCompat sc_interval = (SwitchCompat) contentView.findViewById(R.id.sc_interval);
        EditText et_interval = (EditText) contentView.findViewById(R.id.et_interval);
        // Starts at "0" to match the switch, which is set off below.
        et_interval.setText("0");
        // Turning the switch on sets the field to 1, the smallest allowed value, and shows its
        // row. Turning it off resets the field to 0 and hides the row.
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
        // setChecked notifies the listener only when the state changes. The "0" text above and the
        // layout's own visibility cover the case where the switch already starts off.
        sc_interval.setChecked(false);
        RadioButton rb_c = (RadioButton) contentView.findViewById(R.id.rb_c);
        RadioButton rb_f = (RadioButton) contentView.findViewById(R.id.rb_f);
        CheckBox cb_no_remind = (CheckBox) contentView.findViewById(R.id.cb_no_remind);
        // The two radios sit apart in the layout, so each listener unchecks the other to keep
        // exactly one selected.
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
        // A stored unit of 1 selects rb_c, and any other stored value selects rb_f.
        if (temperatureUnit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        // The dialog uses the inflated view as its whole body. It is kept in exportDialog so
        // handler can close it once the download succeeds.
        exportDialog = new MaterialDialog
                .Builder(mContext)
                .customView(contentView, false)
                .show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = exportDialog.getWindow().getAttributes();
        // Sets the width to 90% of the display and lets the height follow the content. For
        // example, a 1080 px wide screen gives 972 px.
        p.width = (int) (d.getWidth() * 0.9); //宽度为屏幕的90%
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(p);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
            }
        });
        // Does not close this dialog itself. The DOWNLOAD_SUCCESS_OPEN message closes it after the
        // file is saved, so it stays open behind the progress dialog while downloading.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean geoPosition = cb_geo_position.isChecked();
                boolean isNoRemind = cb_no_remind.isChecked();
                // Unit code sent to the server: 2 when rb_f is checked, otherwise 1.
                int temperatureUnit = (rb_f.isChecked()) ? 2 : 1;
                String dataIntervalStr = et_interval.getText().toString();
                // When the switch is on, an empty field or a value below 1 shows a toast and
                // leaves the dialog open. For example, "0" is rejected and "2" is accepted.
                if (sc_interval.isChecked()) {
                    if (TextUtils.isEmpty(dataIntervalStr)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (Integer.parseInt(dataIntervalStr) < 1) {
                            Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {
                    // A switched-off interval is always sent and saved as 0, whatever the field
                    // holds.
                    dataIntervalStr = "0";
                }
                int dataInterval = Integer.parseInt(dataIntervalStr);
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // commit writes synchronously, so the flag is stored before the request starts.
                editor.putBoolean("export_no_remind", isNoRemind).commit();
                PreferenceUtils.setPrefBoolean(mContext, "export_Geo_Position", geoPosition);
                PreferenceUtils.setPrefInt(mContext, "export_Data_Interval", dataInterval);
                PreferenceUtils.setPrefInt(mContext, "export_Temperature_Unit", temperatureUnit);
                // Saved choices are reused later without this dialog when "don't remind" was
                // checked.
                waybillReport(geoPosition, temperatureUnit, dataInterval);
            }
        });
    }


    /**
     * Sends the start request. On code 0 it marks the waybill started locally, switches the menu
     * to the post-start entries and reloads the overview page. Failures are silent apart from a
     * 401, which starts re-login.
     */
    private void operateWaybill(boolean openOrCloseFlag, String waybillNum, long deviceId) {
        // paramsObjectMap is shared by every request in this activity, so clearing it keeps keys
        // from an earlier request out of this one.
        paramsObjectMap.clear();
        paramsObjectMap.put("openOrCloseFlag", openOrCloseFlag);
        paramsObjectMap.put("waybillNum", waybillNum);
        paramsObjectMap.put("deviceId", deviceId);
        APIAction.operateWaybill(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // Only code 0 changes local state. The server message is shown in every case.
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "addWayBill", true);
                    // Setting state 1 makes the popup click handler use the post-start positions,
                    // which match the entries added below.
                    wayBill.setWaybillState(1);
                    popupList.clear();
                    popupList.add(getString(R.string.waybill_info));
                    popupList.add(getString(R.string.logger_export_file));
                    popupList.add(getString(R.string.title_logger_ble_print));
                    // The popup holds this same adapter, so the new entries appear the next time
                    // it opens without building a new popup.
                    adapter.notifyDataSetChanged();
                    // Depends on the overview fragment being first in fragments, as added in
                    // initView.
                    WayBillOverviewFragment overviewFragment = (WayBillOverviewFragment) fragments.get(0);
                    overviewFragment.getWayBillDetail();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * Fetches temperature and humidity readings for the device over the given range. If either
     * list has data, it stores the raw JSON and opens the print screen with waybill details.
     * Otherwise it shows a "no data to print" toast.
     */
    private void printReport(String startTime, String endTime, int temperatureUnit, int dataInterval) {
        long deviceId = wayBill.getDeviceId();
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("temperatureUnit", temperatureUnit);
        paramsObjectMap.put("dataInterval", dataInterval);
        // Times arrive as "yyyy-MM-dd HH:mm:ss", the format the time dialog fills in and checks
        // with compareDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = sdf.parse(startTime);
            // The server expects whole seconds as a string. For example, 90,500 ms becomes "90".
            paramsObjectMap.put("startTimeStamp", String.valueOf(startDate.getTime() / 1000));
            // An empty end time means up to now, formatted with the same pattern so it parses
            // below.
            if (TextUtils.isEmpty(endTime)) {
                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            Date endDate = sdf.parse(endTime);
            paramsObjectMap.put("endTimeStamp", String.valueOf(endDate.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The loading indicator is added before the request and removed on failure, success and
        // error alike.
        APIAction.getTmpAndHumByDeviceId(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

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
                // The first parse reads only the status code and message. A non-zero code shows
                // the message and stops.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The same JSON is parsed again as the full data response. Any exception while
                    // reading it falls into the catch below and shows the no-data toast.
                    TempHumDataListResponse tempHumDataListResponse = JsonUtils.fromJson(result, TempHumDataListResponse.class);
                    try {
                        TempHumDataListResponse.DataBean dataBean = tempHumDataListResponse.getData();
                        if (dataBean != null) {
                            List<TempHumDataListResponse.DataBean.TmpListBean> tmpListBeans = dataBean.getTmpList();
                            List<TempHumDataListResponse.DataBean.HumListBean> humListBeans = dataBean.getHumList();
                            // A list counts as having data only when it is non-null and non-empty.
                            boolean hasTmpData = (tmpListBeans == null || tmpListBeans.size() <= 0) ? false : true;
                            boolean hasHumData = (humListBeans == null || humListBeans.size() <= 0) ? false : true;

                            // Printing goes ahead if at least one of the two lists has entries,
                            // and the flags passed on say which ones do.
                            if (!hasTmpData && !hasHumData) {
                                Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                            } else {
                                // The full response JSON goes to preferences instead of the
                                // intent, under "preference_print_data". The print screen gets
                                // only descriptive fields and flags.
                                PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                                Map<String, Object> paramsMap = new HashMap<>();
                                paramsMap.put("deviceName", wayBill.getDeviceName());
                                paramsMap.put("deviceType", "");
                                paramsMap.put("deviceGuid", wayBill.getDeviceGuid());
                                paramsMap.put("sender", wayBill.getDeliveryCompany());
                                paramsMap.put("receiver", wayBill.getReceiverCompany());
                                paramsMap.put("goodsName", wayBill.getGoodsName());
                                paramsMap.put("orderNum", wayBill.getOrderNum());
                                // deviceType is sent empty and waybillFlag is always true from
                                // this screen.
                                paramsMap.put("waybillFlag", true);
                                paramsMap.put("hasTempData", hasTmpData);
                                paramsMap.put("hasHumData", hasHumData);
                                IntentUtil.startActivity(mContext, WayBillPrintActivity1.class, paramsMap);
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
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Asks for a print range and options, then calls printReport. The range starts at the
     * waybill's start and end (or now), and the unit and interval start from the saved export
     * preferences. Choices made here are not written back to preferences.
     */
    private void showSelectTimeDialog() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_print, null);
        String wayBillStart = wayBill.getWaybillStart();
        String wayBillEnd = wayBill.getWaybillEnd();
        // Without a start time there is nothing to print, so a toast is shown and no dialog opens.
        if (TextUtils.isEmpty(wayBillStart)) {
            Toast.makeText(mContext, R.string.tv_no_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // An open-ended waybill defaults the end field to the current time in the same pattern.
        if (TextUtils.isEmpty(wayBillEnd)) {
            wayBillEnd = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");

        }
        final TextView tv_start_dateTime = (TextView) contentView.findViewById(R.id.tv_start_dateTime);
        tv_start_dateTime.setText(wayBillStart);
        tv_start_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(WayBillDetailActivity.this, tv_start_dateTime, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String date) {
                        // ":00" puts the start at the first second of the picked minute, and the
                        // text then matches the pattern compareDate uses.
                        tv_start_dateTime.setText(date + ":00");
                    }
                });
            }
        });
        final TextView tv_end_dateTime = (TextView) contentView.findViewById(R.id.tv_end_dateTime);
        tv_end_dateTime.setText(wayBillEnd);
        tv_end_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(WayBillDetailActivity.this, tv_end_dateTime, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String date) {
                        // ":59" puts the end at the last second of the picked minute, so that
                        // minute is included. For example, the same minute picked for both fields
                        // gives a 59-second range, which compareDate accepts.
                        tv_end_dateTime.setText(date + ":59");
                    }
                });
            }
        });

        // The default unit is 1 and the default interval is 0, matching the export dialog's
        // defaults.
        int temperatureUnit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);
        int dataInterval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
        TextView tv_current_interval = (TextView) contentView.findViewById(R.id.tv_current_interval);
        tv_current_interval.setText("x  " + wayBill.getRecordInterval() + " " + getString(R.string.push_interval_m));
        RadioButton rb_c = (RadioButton) contentView.findViewById(R.id.rb_c);
        RadioButton rb_f = (RadioButton) contentView.findViewById(R.id.rb_f);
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
        if (temperatureUnit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }
        EditText et_interval = (EditText) contentView.findViewById(R.id.et_interval);
        // The field shows the saved interval. Unlike export, any non-empty value is accepted here,
        // including 0.
        et_interval.setText(String.valueOf(dataInterval));
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        // Kept in a local variable, unlike exportDialog, because only the listeners below close
        // it.
        MaterialDialog printDialog = new MaterialDialog
                .Builder(mContext)
                .customView(contentView, false)
                .show();
        printDialog.setCancelable(true);
        printDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = printDialog.getWindow().getAttributes();
        // Sets the width to 90% of the display, the same as the export dialog.
        p.width = (int) (d.getWidth() * 0.9); //宽度为屏幕的90%
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        printDialog.getWindow().setAttributes(p);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog.dismiss();
            }
        });
        // The dialog closes only after the range and interval pass the checks. On any rejection it
        // stays open with a toast.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTime = tv_start_dateTime.getText().toString();
                String endTime = tv_end_dateTime.getText().toString();
                // The end must be strictly later than the start. An equal time or an unparseable
                // text fails and shows the time-limit toast.
                boolean flag = compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                if (flag) {
                    int temperatureUnit = (rb_f.isChecked()) ? 2 : 1;
                    String dataIntervalStr = et_interval.getText().toString();
                    if (TextUtils.isEmpty(dataIntervalStr)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Closed before the request, so the loading indicator from printReport shows
                    // over the screen instead of the dialog.
                    printDialog.dismiss();
                    int dataInterval = Integer.parseInt(dataIntervalStr);
                    printReport(startTime, endTime, temperatureUnit, dataInterval);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Parses both strings with the given pattern. It returns true only when s2 is strictly later
     * than s1, and false for equal times or any parse error.
     */
    public boolean compareDate(String s1, String s2, String Pattern) {
        SimpleDateFormat df = new SimpleDateFormat(Pattern);
        Date date1;
        Date date2;
        try {
            date1 = df.parse(s1);
            date2 = df.parse(s2);
            // For example, a start at 10:00:00 and an end at 10:00:59 on the same day give true,
            // while two equal strings give false.
            if (date2.getTime() > date1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            String ret = exception.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Requests the PDF report for the whole waybill period with the chosen options, then streams
     * the body into a new file under the app's external files "Export" folder. Progress and the
     * result reach the UI through handler.
     */
    private void waybillReport(boolean geoPosition, int temperatureUnit, int dataInterval) {
        String waybillNum = wayBill.getWaybillNum();
        long deviceId = wayBill.getDeviceId();
        long deviceTypeId = wayBill.getDeviceTypeId();
        String startTime = wayBill.getWaybillStart();
        String endTime = wayBill.getWaybillEnd();
        // paramsObjectMap is shared, so it is cleared before this request's keys are added.
        paramsObjectMap.clear();
        paramsObjectMap.put("waybillNum", waybillNum);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("deviceTypeId", deviceTypeId);
        // exportDataList is always true for reports requested from this screen.
        paramsObjectMap.put("exportDataList", true);
        paramsObjectMap.put("exportGeoPosition", geoPosition);
        paramsObjectMap.put("temperatureUnit", temperatureUnit);
        paramsObjectMap.put("dataInterval", dataInterval);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = sdf.parse(startTime);
            // The start is sent in seconds, like printReport, so 90,500 ms becomes "90".
            paramsObjectMap.put("startTimeStamp", String.valueOf(startDate.getTime() / 1000));
            if (TextUtils.isEmpty(endTime)) {
                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            Date endDate = sdf.parse(endTime);
            paramsObjectMap.put("endTimeStamp", String.valueOf(endDate.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The file lives in the app-specific external directory, and the "Export" folder is
        // created on first use.
        String filePath = mContext.getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
        File file_path = new File(filePath);
        if (!file_path.exists()) {
            file_path.mkdirs();
        }

        String currentTime = DateUtils.getTodayDate("yyyyMMddHHmmss");

        //设定下载的时候保存的文件名称
        String filename = wayBill.getWaybillNum() + "-" + wayBill.getDeviceName() + "-" + currentTime + ".pdf";

        // The name is the waybill number, device name and a 14-digit yyyyMMddHHmmss stamp, such as
        // "W1-D-" plus the stamp and ".pdf". A new stamp each run keeps earlier exports.
        final File file = new File(file_path, filename);
        // The progress dialog appears before the request. Failure posts DOWNLOAD_ERROR, and a 401
        // error starts re-login.
        APIAction.waybillReport(null, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Message msg = new Message();
                msg.what = DOWNLOAD_ERROR;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Response response, String s) {
                // Copying the body to disk runs on a new thread so the stream reads and file
                // writes stay off the main thread. All UI updates are posted to handler.
                new Thread() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // Bytes come from response's body stream, and total is the declared
                            // content length used for percentages.
                            final long total = response.body().contentLength();
                            long sum = 0;
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // The percentage is computed in float and then truncated. For
                                // example, after 2048 of 4096 bytes it is 50, and after 3000 of
                                // 4096 it is 73.
                                int progress = (int) ((sum * 1.0f / total) * 100);
                                //下载中更新进度条
                                Message msg = new Message();
                                msg.what = DOWNLOAD_PROGRESS;
                                msg.obj = progress;
                                handler.sendMessage(msg);
                            }
                            fos.flush();
                            //下载完成
                            Message msg = new Message();
                            // The file is only announced after the loop ends and the stream is
                            // flushed, so the opened file is complete.
                            msg.obj = file;
                            msg.what = DOWNLOAD_SUCCESS_OPEN;
                            handler.sendMessage(msg);

                        } catch (Exception e) {
                            // Any exception during the copy, including opening the file, posts the
                            // error message instead of the success one.
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ERROR;
                            handler.sendMessage(msg);
                        } finally {
                            // Each stream is closed in its own try, so a failure closing one still
                            // lets the other close.
                            try {
                                if (is != null) is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null) fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the given fragment list to the pager and labels each tab from a parallel title list.
     * It keeps the caller's lists as given rather than copying them.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * With this constructor the title list stays empty.
         */
        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.mFragmentList = fragmentList;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> mFragmentTitleList) {
            super(fm);
            this.mFragmentList = fragmentList;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by the same index as the fragments, so both lists need matching
            // length and order.
            return mFragmentTitleList.get(position);
        }

    }

}
