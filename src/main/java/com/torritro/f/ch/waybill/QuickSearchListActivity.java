/*
 * Looks up a device GUID or waybill number and shows either matching devices or matching waybills,
 * then opens detail screens or exports a finished waybill as a PDF report. The query text comes
 * from the "guid_orderId" intent extra, the search box, or a QR scan, and every path ends in
 * quickSearch. When the first quick-search hit carries a waybill number, onQuery makes a second
 * request for the waybill list; otherwise the hits fill the device list. Only one of the two lists
 * or the empty tip is visible at a time. Exports either open the settings dialog (exportFile) or
 * reuse saved settings, then waybillReport downloads the file on a worker thread and reports
 * progress through the main-thread handler.
 */
package com.torritro.f.ch.waybill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationSearchBar;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.iot.device.adapter.QuickDeviceListAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.QuickSearchListResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.newModel.WayBillListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.XListView;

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

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;

public class QuickSearchListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed when starting ScanQRActivity; onActivityResult only handles results that
     * carry this code.
     */
    private static final int REQUEST_CODE_QRCODE = 1;

    /**
     * Search text. It starts as the intent extra, is overwritten from the search box on each
     * quickSearch, and is sent by both quickSearch and onQuery.
     */
    private String guidOrWaybill;
    private NavigationSearchBar nav_bar;
    private ClearableEditText et_guid_orderId;
    private AppCompatTextView nullTip;
    private XListView lv_waybill;
    /**
     * Draws the rows in arrays; the adapter keeps that same list, so arrays is only ever refilled
     * in place.
     */
    private CommonAdapter<WayBillDTO> commonAdapter;
    /**
     * Waybill rows, replaced only by a successful onQuery.
     */
    private List<WayBillDTO> arrays = new ArrayList<>();
    private QuickDeviceListAdapter deviceAdapter;
    /**
     * Device hits, replaced by quickSearch when the first hit has no waybill number;
     * QuickDeviceListAdapter holds this same list instance.
     */
    private List<QuickSearchListResponse.DataBeanX.ListBean> deviceList = new ArrayList<>();
    private XListView lv_device;

    /**
     * onQuery sends page as "start" and pageSize as "pageSize", while quickSearch sends its own
     * literal 1 and 10.
     */
    public int page = 1;
    private int pageSize = 10;
    private ProgressDialog mProgressDialog;
    /**
     * "what" codes for handler: open the finished file, share it, update the progress bar, or
     * report a failure.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    public static final int DOWNLOAD_PROGRESS = 202;
    public static final int DOWNLOAD_ERROR = 203;
    /**
     * Holds whichever export dialog was shown last, from either exportFile or exportConfig, so the
     * handler can close it when a download succeeds.
     */
    private MaterialDialog exportDialog;


    //消息处理
    private Handler handler = new Handler() {
        // The handler is built with the no-argument constructor on the thread that creates the
        // activity, so these UI updates run on the main thread even when the download worker posts
        // them.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    // The dialog was shown in waybillReport's onRequestBefore, so every terminal
                    // message (open, share, error) dismisses it.
                    mProgressDialog.dismiss();
                    if(exportDialog != null && exportDialog.isShowing()){
                        exportDialog.dismiss();
                    }
                    // msg.obj is the PDF the worker thread just finished writing; IntentUtil opens
                    // it by path.
                    File file = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext,file.getPath());
                    break;
                case DOWNLOAD_PROGRESS:
                    // Whole percent from the download loop, matching the progress dialog's max of
                    // 100.
                    int progress = (int) msg.obj;
                    mProgressDialog.setProgress(progress);
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    mProgressDialog.dismiss();
                    File shareFile = (File) msg.obj;
                    FileShareUtil.shareFile(mContext,shareFile);
                    break;
                case DOWNLOAD_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private String waybillNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the query handed over by the caller; it may be null, and initView still runs a
        // search with it.
        setContentView(R.layout.activity_search_device_list);
        guidOrWaybill = getIntent().getStringExtra("guid_orderId");
        // One horizontal progress dialog with range 0 to 100, reused for every export; touching
        // outside it does not close it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // initView must run after the progress dialog exists, and it ends by starting the first
        // search.
        initView();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        et_guid_orderId = findViewById(R.id.et_guid_orderId);
        // Any of the done, go, search or send IME actions, or a hardware Enter key-down, starts a
        // search. Only the key-down counts, so one Enter press does not search twice. The listener
        // returns true for every event, which consumes them all.
        et_guid_orderId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE
                        || i == EditorInfo.IME_ACTION_GO
                        || i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_SEND || (keyEvent!=null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Hides the keyboard before the search so the result lists are not covered.
                    hintKbTwo();
                    if (!TextUtils.isEmpty(et_guid_orderId.getText().toString())) {
                        quickSearch();
                    } else {
                        // An empty box only shows a prompt to enter a device GUID or waybill
                        // number, and no request is sent.
                        Toast.makeText(mContext, "请输入设备GUID或运单号", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });

        // The nav bar's right button opens the QR scanner for a result; the scanned text comes
        // back through onActivityResult.
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
            }
        });

        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);

        lv_waybill = (XListView) findViewById(R.id.lv_waybill);
        // Pull-to-refresh and load-more are off, because every search replaces the whole list from
        // a single response.
        lv_waybill.setPullRefreshEnable(false);
        lv_waybill.setPullLoadEnable(false);
        lv_waybill.setHeaderDividersEnabled(false);
        lv_waybill.setFooterDividersEnabled(false);
        // A no-argument ColorDrawable is transparent, so the 30 px divider works as blank spacing
        // between cards.
        lv_waybill.setDivider(new ColorDrawable());
        lv_waybill.setDividerHeight(30);
        // Binds one waybill row. The first block sets the layout by waybillState (0, 1, or any
        // other value as ended). The second block sets the live temperature and online text.
        commonAdapter = new CommonAdapter<WayBillDTO>(mContext, R.layout.item_way_bill, arrays) {

            @Override
            public void convert(ViewHolder holder, WayBillDTO wayBillDTO) {
                // A missing order number shows "--" after the localized label instead of an empty
                // value.
                if (TextUtils.isEmpty(wayBillDTO.getOrderNum())) {
                    holder.setText(R.id.tv_wayBillNo, mContext.getString(R.string.waybill_number) + "：--");
                } else {
                    holder.setText(R.id.tv_wayBillNo, mContext.getString(R.string.waybill_number) + "：" + wayBillDTO.getOrderNum());
                }
                holder.setText(R.id.tv_guid, GuidUtil.getGuidToShow(wayBillDTO.getDeviceGuid()));

                // The layout branch treats every state other than 0 and 1 as ended, while the
                // temperature block below tests 2 explicitly and sends any other value to its
                // in-progress branch.
                int waybillState = wayBillDTO.getWaybillState();
                String waybillAddress = wayBillDTO.getWaybillAddress();
                String status = "";
                // Not started: only the start-time row, filled with "--", with the status text
                // shown and both export controls hidden.
                if (waybillState == 0) {//未开启
                    holder.setVisible(R.id.ll_start_time, true);
                    holder.setVisible(R.id.ll_end_time, false);
                    holder.setText(R.id.tv_start_time, "--");
                    holder.setText(R.id.tv_last_address, "--");
                    holder.setTextColor(R.id.tv_status, getResources().getColor(R.color.colorPrimary));

                    holder.setVisible(R.id.tv_status, true);
                    holder.setVisible(R.id.iv_status, false);
                    holder.setVisible(R.id.tv_export_config, false);
                    holder.setVisible(R.id.tv_action, false);
                    status = "未开启";
                } else if (waybillState == 1) {//进行中
                    holder.setVisible(R.id.ll_start_time, true);
                    holder.setVisible(R.id.ll_end_time, false);
                    holder.setText(R.id.tv_start_time, wayBillDTO.getWaybillStart());
                    holder.setText(R.id.tv_last_address, "--");
                    holder.setTextColor(R.id.tv_status, getResources().getColor(R.color.colorPrimary));

                    holder.setVisible(R.id.tv_status, true);
                    holder.setVisible(R.id.iv_status, false);
                    holder.setVisible(R.id.tv_export_config, false);
                    holder.setVisible(R.id.tv_action, false);
                    if (!TextUtils.isEmpty(waybillAddress)) {
                        holder.setText(R.id.tv_last_address, waybillAddress);
                    } else {
                        holder.setText(R.id.tv_last_address, "--");
                    }
                    status = "进行中";
                } else {
                    // Any other state counts as ended: both time rows, a status icon in place of
                    // the status text, and the download and export-settings buttons.
                    holder.setVisible(R.id.ll_end_time, true);
                    holder.setText(R.id.tv_start_time, wayBillDTO.getWaybillStart());
                    holder.setVisible(R.id.ll_start_time, true);
                    holder.setText(R.id.tv_end_time, wayBillDTO.getWaybillEnd());
                    holder.setText(R.id.tv_last_address, "--");
                    holder.setTextColor(R.id.tv_status, getResources().getColor(R.color.colorPrimary));

                    holder.setVisible(R.id.tv_status, false);
                    holder.setVisible(R.id.iv_status, true);
                    holder.setVisible(R.id.tv_export_config, true);
                    holder.setText(R.id.tv_action, "下载");
                    holder.setVisible(R.id.tv_action, true);
                    if (!TextUtils.isEmpty(waybillAddress)) {
                        holder.setText(R.id.tv_last_address, waybillAddress);
                    } else {
                        holder.setText(R.id.tv_last_address, "--");
                    }

                    //导出功能
                    holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                        // Set again on every bind because rows are recycled, so the click always
                        // acts on the waybill in this row. When the "export_no_remind" flag in the
                        // "userInfo" preferences is set, the dialog is skipped and the saved
                        // settings are used. Their defaults are no geo position, interval 0 and
                        // temperature unit 1.
                        @Override
                        public void onClick(View view) {
                            // Mode 0 is MODE_PRIVATE, the same file and key that exportFile's OK
                            // button writes with commit().
                            boolean no_remind = getSharedPreferences("userInfo", 0).getBoolean("export_no_remind", false);
                            if(no_remind){
                                boolean export_geo_position= PreferenceUtils.getPrefBoolean(mContext,"export_Geo_Position",false);
                                int export_data_interval=PreferenceUtils.getPrefInt(mContext,"export_Data_Interval",0);
                                int export_temperature_unit=PreferenceUtils.getPrefInt(mContext,"export_Temperature_Unit",1);
                                waybillReport(wayBillDTO,export_geo_position,export_temperature_unit,export_data_interval);
                            }else{
                                exportFile(wayBillDTO);
                            }
                        }
                    });
                    //导出功能设置
                    holder.getView(R.id.tv_export_config).setOnClickListener(new View.OnClickListener() {
                        // Opens the settings-only dialog, which saves export options without
                        // downloading anything.
                        @Override
                        public void onClick(View view) {
                            exportConfig();
                        }
                    });
                    status = "已结束";
                }
                // Set for every state, though for ended rows the text view is hidden and the icon
                // shows instead.
                holder.setText(R.id.tv_status, status);
                // Resets the value colour for the theme first, because a recycled view may still
                // carry the red or green of an earlier row.
                if (darkMode) {
                    holder.setTextColor(R.id.tv_value, getResources().getColor(R.color.white));
                } else {
                    holder.setTextColor(R.id.tv_value, getResources().getColor(R.color.black));
                }
                String statusDesc = "";
                String tempValue = "";
                // Not started and ended rows show no online state and "--" for the value; only the
                // remaining states read live data.
                if (waybillState == 0) {//未开启
                    holder.setText(R.id.tv_state, "");
                    tempValue = "--";
                } else if (waybillState == 2) {//已结束
                    holder.setText(R.id.tv_state, "");
                    tempValue = "--";
                } else {//进行中
                    boolean onlineFlag = wayBillDTO.isOnlineFlag();
                    // The raw reading. Text that is not a number is shown as it is in red, with no
                    // unit and no limit suffix.
                    tempValue = wayBillDTO.getTempRealData();
                    if (TextUtils.isEmpty(tempValue)) {
                        tempValue = "--";
                    } else {
                        if (!FormatCheckUtil.isNumber(tempValue)) {
                            holder.setTextColor(R.id.tv_value, getResources().getColor(R.color.red));
                        } else {
                            // For numeric readings the unit is appended, then the limit flag sets
                            // colour and suffix: 0 gives green, 1 gives red plus "超温", 2 gives red
                            // plus "低温". For example, "5.2" with unit "℃" and flag 1 shows
                            // "5.2℃超温". Any other flag keeps the theme colour.
                            if (!TextUtils.isEmpty(wayBillDTO.getTempUnitCode())) {
                                tempValue = tempValue + wayBillDTO.getTempUnitCode();
                            }
                            int tempLimitFlag = wayBillDTO.getTempLimitFlag();
                            //温度上限1超出 2低于下限 0正常
                            if (tempLimitFlag == 0) {
                                holder.setTextColor(R.id.tv_value, getResources().getColor(R.color.green));
                            } else if (tempLimitFlag == 1) {
                                holder.setTextColor(R.id.tv_value, getResources().getColor(R.color.red));
                                tempValue = tempValue + "超温";
                            } else if (tempLimitFlag == 2) {
                                holder.setTextColor(R.id.tv_value, getResources().getColor(R.color.red));
                                tempValue = tempValue + "低温";
                            }
                        }
                    }

                    // The online flag decides the state text. An offline device gets the theme
                    // colour back and "--", which discards whatever value and colour were just
                    // computed.
                    if (onlineFlag) {
                        holder.setText(R.id.tv_state, "运行");
                        holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.green));
                    } else {
                        if (darkMode) {
                            holder.setTextColor(R.id.tv_value, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_value, getResources().getColor(R.color.black));
                        }

                        holder.setText(R.id.tv_state, "离线");
                        holder.setTextColor(R.id.tv_state, getResources().getColor(R.color.gray));
                        tempValue = "--";
                    }
                }
                holder.setText(R.id.tv_value, tempValue);
                // Builds the limit range shown under the value. Lower "2", upper "8" and unit "℃"
                // give "(2 ~ 8℃)". Missing limits each become "--", and the unit appears only
                // after the upper bound.
                try {
                    String lowerLimit = wayBillDTO.getLowerLimit();
                    if (TextUtils.isEmpty(lowerLimit)) {
                        lowerLimit = "--";
                    }
                    String upperLimit = wayBillDTO.getUpperLimit();
                    if (TextUtils.isEmpty(upperLimit)) {
                        upperLimit = "--";
                    }
                    String tempUnit = wayBillDTO.getTempUnitCode();
                    if (TextUtils.isEmpty(tempUnit)) {
                        tempUnit = "";
                    }
                    statusDesc = "(" + lowerLimit + " ~ " + upperLimit + tempUnit + ")";
                } catch (Exception e) {
                    e.toString();
                }
                holder.setText(R.id.tv_range, statusDesc);
            }

        };
        lv_waybill.setAdapter(commonAdapter);
        lv_waybill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The code treats position 0 as the XListView header, so a tap at position i maps
                // to arrays index i - 1.
                if (i > 0) {
                    WayBillDTO dto = arrays.get(i - 1);
                    Intent intent = new Intent(mContext, QuickWayBillDetailActivity.class);
                    // The whole WayBillDTO travels in the intent under "data" for
                    // QuickWayBillDetailActivity.
                    intent.putExtra("data", dto);
                    startActivity(intent);
                }
            }
        });

        // The device list gets the same non-paging, transparent-divider setup as the waybill list.
        deviceAdapter = new QuickDeviceListAdapter(mContext, deviceList);
        lv_device = (XListView) findViewById(R.id.lv_device);
        lv_device.setPullRefreshEnable(false);
        lv_device.setPullLoadEnable(false);
        lv_device.setHeaderDividersEnabled(false);
        lv_device.setFooterDividersEnabled(false);
        lv_device.setDivider(new ColorDrawable());
        lv_device.setDividerHeight(30);
        lv_device.setAdapter(deviceAdapter);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same header offset as the waybill list; a tap first asks the server for
                // permissions before any detail screen opens.
                if (i > 0) {
                    QuickSearchListResponse.DataBeanX.ListBean deviceesListBean = deviceList.get(i - 1);
                    selectQuickDevicePermission(deviceesListBean);
                }
            }
        });
        // Fills the box from the intent and searches at once. Unlike the editor action, this runs
        // even when the text is empty; setText(null) leaves the box empty.
        et_guid_orderId.setText(guidOrWaybill);
        quickSearch();
    }



    /**
     * Export dialog for one waybill. Geo position and temperature unit start from saved
     * preferences, but the interval always starts at 0 with its switch off. On OK the dialog
     * values drive waybillReport, and only the no-remind choice is saved.
     */
    private void exportFile(WayBillDTO wayBillDTO){
        boolean export_geo_position= PreferenceUtils.getPrefBoolean(mContext,"export_Geo_Position",false);
        int export_data_interval=PreferenceUtils.getPrefInt(mContext,"export_Data_Interval",0);
        int export_temperature_unit=PreferenceUtils.getPrefInt(mContext,"export_Temperature_Unit",1);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export, null);
        CheckBox cb_geo_position = layout.findViewById(R.id.cb_geo_position);
        cb_geo_position.setChecked(export_geo_position);

        TextView tv_current_interval=layout.findViewById(R.id.tv_current_interval);
        // Shows the waybill's recorded interval next to the interval input for reference.
        tv_current_interval.setText("x  "+wayBillDTO.getRecordInterval()+" min");
        LinearLayout ll_data_interval_enable=layout.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip=layout.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info-only popup explaining the interval setting; its confirm button just closes
                // it.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();

                            }
                        }).show();
            }
        });
        SwitchCompat sc_interval = (SwitchCompat) layout.findViewById(R.id.sc_interval);
        EditText et_interval = (EditText) layout.findViewById(R.id.et_interval);
        // Switch on puts "1" in the box and shows the interval row; switch off puts "0" and hides
        // it. The listener is attached before setChecked(false), so any call that changes the
        // state syncs the row and the box.
        et_interval.setText("0");
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_interval.setText("1");
                    ll_data_interval_enable.setVisibility(View.VISIBLE);
                } else {
                    et_interval.setText("0");
                    ll_data_interval_enable.setVisibility(View.GONE);
                }
            }
        });
        sc_interval.setChecked(false);
        RadioButton rb_c = (RadioButton) layout.findViewById(R.id.rb_c);
        RadioButton rb_f = (RadioButton) layout.findViewById(R.id.rb_f);
        // These two listeners keep at most one of rb_c and rb_f checked: checking either one
        // unchecks the other.
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rb_c.setChecked(false);
                }
            }
        });
        // Saved unit 1 checks rb_c and any other value checks rb_f. On OK this maps back as rb_f
        // to 2 and otherwise 1.
        if (export_temperature_unit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }
        CheckBox cb_no_remind = (CheckBox) layout.findViewById(R.id.cb_no_remind);
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
        // The dialog is shown first so its window exists, then its width is set to 90% of the
        // display. A 1080 px wide display gives 972 px, with the height wrapping the content.
        exportDialog = new MaterialDialog.Builder(mContext)
                .customView(layout, false).show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        // 获取屏幕的宽和高
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = exportDialog.getWindow().getAttributes();
        // 设置宽度,值为屏幕宽度的0.9倍
        layoutParams.width = (int) (display.getWidth() * 0.9);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(layoutParams);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportDialog.dismiss();
            }
        });
        //点击确定，导出文件
        btn_ok.setOnClickListener(new View.OnClickListener() {
            // With the switch on, an empty box or a value below 1 shows a toast and keeps the
            // dialog open. With the switch off, the interval is forced to "0". For example, the
            // switch on with "5" sends 5, and the switch off sends 0 whatever the box holds.
            @Override
            public void onClick(View view) {
                boolean ifRecordLocation = cb_geo_position.isChecked();
                boolean ifNoRemind = cb_no_remind.isChecked();
                // rb_f maps to unit 2 and everything else to 1, matching how saved units are read
                // back.
                int temperatureUnit = rb_f.isChecked() ? 2 : 1;
                String dataInterval = et_interval.getText().toString();
                if (sc_interval.isChecked()) {
                    if (TextUtils.isEmpty(dataInterval)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Integer.parseInt(dataInterval) < 1) {
                        Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    dataInterval = "0";
                }
                int iTimeInterval = Integer.parseInt(dataInterval);
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE); //私有数据
                SharedPreferences.Editor editor = sp.edit();    //获取编辑器
                editor.putBoolean("export_no_remind", ifNoRemind);
                // commit() writes synchronously, so the next download tap on any row already sees
                // the flag. Geo position, unit and interval are not saved here.
                editor.commit();
                // The dialog stays open during the download; the handler closes it only when the
                // file has been written.
                waybillReport(wayBillDTO,ifRecordLocation,temperatureUnit,iTimeInterval);
            }
        });
    }

    /**
     * 修改导出配置信息
     */
    private void exportConfig() {
        // Same layout as exportFile, but with the current-interval label and the no-remind box
        // hidden. On OK it stores geo position, interval and unit through PreferenceUtils. Those
        // values are what the no-remind path reads.
        boolean export_geo_position= PreferenceUtils.getPrefBoolean(mContext,"export_Geo_Position",false);
        int export_data_interval=PreferenceUtils.getPrefInt(mContext,"export_Data_Interval",0);
        int export_temperature_unit=PreferenceUtils.getPrefInt(mContext,"export_Temperature_Unit",1);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export, null);
        CheckBox cb_geo_position = layout.findViewById(R.id.cb_geo_position);
        cb_geo_position.setChecked(export_geo_position);

        TextView tv_current_interval=layout.findViewById(R.id.tv_current_interval);
        tv_current_interval.setVisibility(View.GONE);
        LinearLayout ll_data_interval_enable=layout.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip=layout.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();

                            }
                        }).show();
            }
        });
        SwitchCompat sc_interval = (SwitchCompat) layout.findViewById(R.id.sc_interval);
        EditText et_interval = (EditText) layout.findViewById(R.id.et_interval);
        // Seeded with the saved interval, though the switch below is still set to off when the
        // dialog opens.
        et_interval.setText(String.valueOf(export_data_interval));
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_interval.setText("1");
                    ll_data_interval_enable.setVisibility(View.VISIBLE);
                } else {
                    et_interval.setText("0");
                    ll_data_interval_enable.setVisibility(View.GONE);
                }
            }
        });
        // The switch always opens in the off state, so saving without turning it on stores an
        // interval of 0.
        sc_interval.setChecked(false);
        RadioButton rb_c = (RadioButton) layout.findViewById(R.id.rb_c);
        RadioButton rb_f = (RadioButton) layout.findViewById(R.id.rb_f);
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rb_c.setChecked(false);
                }
            }
        });
        if (export_temperature_unit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }
        CheckBox cb_no_remind = (CheckBox) layout.findViewById(R.id.cb_no_remind);
        cb_no_remind.setVisibility(View.GONE);
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
        exportDialog = new MaterialDialog.Builder(mContext)
                .customView(layout, false).show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        // 获取屏幕的宽和高
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = exportDialog.getWindow().getAttributes();
        // 设置宽度,值为屏幕宽度的0.9倍
        layoutParams.width = (int) (display.getWidth() * 0.9);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(layoutParams);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportDialog.dismiss();
            }
        });
        //点击确定，保存导出配置
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean ifRecordLocation = cb_geo_position.isChecked();
                int temperatureUnit = rb_f.isChecked() ? 2 : 1;
                String dataInterval = et_interval.getText().toString();
                // Same validation as in exportFile: a switched-on interval must be present and at
                // least 1, otherwise 0 is used.
                if (sc_interval.isChecked()) {
                    if (TextUtils.isEmpty(dataInterval)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Integer.parseInt(dataInterval) < 1) {
                        Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    dataInterval = "0";
                }
                int iTimeInterval = Integer.parseInt(dataInterval);
                // Persists all three settings, then closes the dialog without starting any
                // download.
                PreferenceUtils.setPrefBoolean(mContext,"export_Geo_Position", ifRecordLocation);
                PreferenceUtils.setPrefInt(mContext,"export_Data_Interval",iTimeInterval);
                PreferenceUtils.setPrefInt(mContext,"export_Temperature_Unit",temperatureUnit);
                exportDialog.dismiss();
            }
        });
    }

    /**
     * Builds the report request in the inherited paramsObjectMap, which quickSearch also uses, so
     * it is cleared first. It sends the request and, on success, streams the body to a PDF in
     * app-specific external storage.
     */
    private void waybillReport(WayBillDTO wayBillDTO, boolean ifRecordLocation, int temperatureUnit, int iTimeInterval) {
        String waybillNum = wayBillDTO.getWaybillNum();
        long deviceId = wayBillDTO.getDeviceId();
        long deviceTypeId = wayBillDTO.getDeviceTypeId();
        String startTimeStamp = wayBillDTO.getWaybillStart();
        String endTimeStamp = wayBillDTO.getWaybillEnd();
        paramsObjectMap.clear();
        paramsObjectMap.put("waybillNum", waybillNum);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("deviceTypeId", deviceTypeId);
        // Always requests the data list; the caller's choices decide geo position, unit and
        // interval.
        paramsObjectMap.put("exportDataList", true);
        paramsObjectMap.put("exportGeoPosition", ifRecordLocation);
        paramsObjectMap.put("temperatureUnit", temperatureUnit);
        paramsObjectMap.put("dataInterval", iTimeInterval);

        //导出文件
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = sdf.parse(startTimeStamp);
            paramsObjectMap.put("startTimeStamp", String.valueOf(startDate.getTime() / 1000));
            // A waybill with no end time is reported up to the current moment.
            if (TextUtils.isEmpty(endTimeStamp)) {
                endTimeStamp = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            Date endDate = sdf.parse(endTimeStamp);
            paramsObjectMap.put("endTimeStamp", String.valueOf(endDate.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //确定文件的保存地址
        String folder = mContext.getApplicationContext().getExternalFilesDir(null).getPath() + "/" + "Export";
        File filePath = new File(folder);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        String currentTime = DateUtils.getTodayDate("yyyyMMddHHmmss");
        // Named waybill number, device name and a yyyyMMddHHmmss stamp with a .pdf extension, so
        // repeated exports of one waybill get separate files.
        String fileName = wayBillDTO.getWaybillNum() + "-" + wayBillDTO.getDeviceName() + "-" + currentTime + ".pdf";
        File file = new File(filePath, fileName);
        final File finalFile = file;
        APIAction.waybillReport(null, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Shows the progress bar before the request; every later outcome closes it through
                // the handler.
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failures are routed through the handler like download errors, giving one
                // path for closing the dialog and showing the error toast.
                Message msg = new Message();
                msg.what = DOWNLOAD_ERROR;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Response response, final String result) {


                new Thread() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // Total size from the response headers, used only to turn bytes
                            // written into a percent.
                            long total = response.body().contentLength();

                            fos = new FileOutputStream(finalFile);
                            long sum = 0;

                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Percent of bytes written, cut to an int. With 10,000 total and
                                // 2,048 written the bar shows 20.
                                int progress = (int) (sum * 1.0f / total * 100);
                                // 下载中
                                Message msg = new Message();
                                msg.what = DOWNLOAD_PROGRESS;
                                msg.obj = progress;
                                handler.sendMessage(msg);
                            }
                            // After the last chunk the data is flushed, and the file is handed to
                            // the handler, which closes the dialogs and opens it.
                            fos.flush();
                            // 下载完成
                            Message msg = new Message();
                            msg.obj = finalFile;
                            msg.what = DOWNLOAD_SUCCESS_OPEN;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ERROR;
                            handler.sendMessage(msg);
                        } finally {
                            // Both streams are closed separately and close errors are ignored, so
                            // one failing close does not skip the other.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }

                        }
                    }
                }.start();


            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only a 401 is handled, by sending the user to log in again.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard from the focused view's window. It does nothing when the input
     * method is inactive, nothing has focus, or the focused view has no window token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {

                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Second search step, run only when quickSearch finds a waybill number. It sends the paging
     * values, both the typed text and that waybill number, and the creator id from the first hit.
     * It uses the string-valued paramsMap, not paramsObjectMap.
     */
    public void onQuery(int userId) {
        paramsMap.clear();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("guidOrWaybill", guidOrWaybill);
        paramsMap.put("waybillNumOrGuid", waybillNum);
        paramsMap.put("creatorId", String.valueOf(userId));
        APIAction.quickWayBillList(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Resets the list's refresh and load indicators and removes the base-class loading
                // view on every outcome.
                lv_waybill.stopRefresh();
                lv_waybill.stopLoadMore();

                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                lv_waybill.stopRefresh();
                lv_waybill.stopLoadMore();
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message, empties the waybill rows and hides
                // both lists behind the empty tip.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    arrays.clear();
                    commonAdapter.notifyDataSetChanged();
                    lv_device.setVisibility(View.GONE);
                    lv_waybill.setVisibility(View.GONE);
                    nullTip.setVisibility(View.VISIBLE);
                } else {
                    WayBillListResponse quickDeviceListResponse = JsonUtils.fromJson(result, WayBillListResponse.class);
                    // A null or empty list shows the empty tip; arrays keeps its old rows, but the
                    // list showing them is hidden.
                    if (quickDeviceListResponse.getData().getList() == null || quickDeviceListResponse.getData().getList().size() <= 0) {
                        lv_device.setVisibility(View.GONE);
                        lv_waybill.setVisibility(View.GONE);
                        nullTip.setVisibility(View.VISIBLE);
                    } else {
                        // Refilled in place because the adapter holds this same list; assigning a
                        // new list to arrays would leave the adapter drawing the old one.
                        arrays.clear();
                        arrays.addAll(quickDeviceListResponse.getData().getList());
                        commonAdapter.notifyDataSetChanged();
                        lv_device.setVisibility(View.GONE);
                        lv_waybill.setVisibility(View.VISIBLE);
                        nullTip.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                lv_waybill.stopRefresh();
                lv_waybill.stopLoadMore();
                removeLoad();
                // Same 401 handling as the export request.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * First search step. It reads the box again and asks for the first 10 hits. The first hit's
     * waybill number then decides whether to show the hits as devices here or to fetch waybills
     * through onQuery.
     */
    public void quickSearch() {
        guidOrWaybill = et_guid_orderId.getText().toString();
        paramsObjectMap.clear();
        paramsObjectMap.put("start", 1);
        paramsObjectMap.put("pageSize", 10);
        paramsObjectMap.put("guidOrWaybill", guidOrWaybill);
        APIAction.quickSearch(mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                lv_device.stopRefresh();
                lv_device.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                lv_device.stopRefresh();
                lv_device.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message, clears the device hits and shows only
                // the empty tip.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    deviceList.clear();
                    deviceAdapter.notifyDataSetChanged();
                    lv_waybill.setVisibility(View.GONE);
                    lv_device.setVisibility(View.GONE);
                    nullTip.setVisibility(View.VISIBLE);
                } else {
                    QuickSearchListResponse quickSearchDeviceResponse = JsonUtils.fromJson(result, QuickSearchListResponse.class);
                    if (quickSearchDeviceResponse.getData().getList() != null && quickSearchDeviceResponse.getData().getList().size() > 0) {
                        // Only the first hit is checked, and its waybill number is kept in
                        // waybillNum for onQuery to send.
                        QuickSearchListResponse.DataBeanX.ListBean dataBean = quickSearchDeviceResponse.getData().getList().get(0);
                        waybillNum = dataBean.getQuickSearchWaybillNum();
                        // No waybill number means the hits are devices: the device list is
                        // refilled in place and shown.
                        if (TextUtils.isEmpty(waybillNum)) {
                            lv_waybill.setVisibility(View.GONE);
                            lv_device.setVisibility(View.VISIBLE);
                            nullTip.setVisibility(View.GONE);
                            deviceList.clear();
                            deviceList.addAll(quickSearchDeviceResponse.getData().getList());
                            deviceAdapter.notifyDataSetChanged();
                        } else {
                            // With a waybill number the device list is not touched; onQuery
                            // decides which view becomes visible.
                            onQuery(dataBean.getCreatorId());
                        }
                    } else {
                        // No hits: both lists are hidden and the empty tip shown. waybillNum keeps
                        // the value from an earlier search.
                        lv_waybill.setVisibility(View.GONE);
                        lv_device.setVisibility(View.GONE);
                        nullTip.setVisibility(View.VISIBLE);
                    }


                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Failures and HTTP errors only reset the list indicators; nothing is shown to the
                // user.
                lv_device.stopRefresh();
                lv_device.stopLoadMore();
            }
        });
    }


    /**
     * Shows the empty-result tip for true and hides it for false, leaving the two lists untouched.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }


    // 查看该用户是否在权限里，Id
    private void selectQuickDevicePermission(QuickSearchListResponse.DataBeanX.ListBean currentItem) {
        // The permission key is "deviceTypeId" followed by the device's type id, for example
        // "deviceTypeId7" for type 7.
        String id = "deviceTypeId" + currentItem.getTypeId();
        APIAction.quickDevicePermission(mOkHttpHelper, id, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and does not navigate.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // A non-empty permission list opens the device detail with the hit's fields
                    // and those permissions; a null or empty list shows a permission-denied toast.
                    if (devicePermissionResponse.getData() != null && devicePermissionResponse.getData().size() > 0) {
                        Map<String, Object> interest = new HashMap<>();
                        interest.put("deviceGuid", currentItem.getDeviceGuid());
                        interest.put("deviceId", currentItem.getId());
                        interest.put("typeId", currentItem.getTypeId());
                        interest.put("deviceName", currentItem.getDeviceName());
                        interest.put("deviceTypeName", currentItem.getDeviceTypeName());
                        interest.put("gmtRealTimeData", currentItem.getGmtRealTimeData());
                        interest.put("permission", devicePermissionResponse.getData());
                        IntentUtil.startActivity(mContext, QuickDeviceDetailActivity.class, interest);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Network failures and HTTP errors on this request are silent.
            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {

                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.containsKey("result")) {
                    // The scan text is stored under "result". An empty value shows the QR error
                    // toast and no search runs.
                    String result = bundle.getString("result", "");
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Text containing "#" is parsed with QrCodeBean.generateQRCode and only
                        // its GUID is searched; a null parse result counts as a bad code.
                        if (result.contains("#")) {
                            QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                            if (qrCodeBean == null) {
                                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                                et_guid_orderId.setText(qrCodeBean.getGuid());
                                quickSearch();
                            }
                        } else {
                            // Text without "#" goes into the box unchanged and is searched as it
                            // is.
                            et_guid_orderId.setText(result);
                            quickSearch();
                        }
                    }
                }
            }
        }
    }
}
