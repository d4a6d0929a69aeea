/*
 * Shows the sensor readings recorded for one waybill's device over a time window as a paged,
 * horizontally scrollable table, and exports that window as a PDF report. onCreate copies the
 * WayBillDTO argument into fields. initView wires the list, the two date-time texts and the export
 * button; whenever both texts form a valid range, getDeviceDataList reloads from page 1. Refresh
 * and load-more share the paging state page, pageMode, startRowKey and endRowKey, and both network
 * calls reuse the inherited paramsObjectMap, clearing it first. Export runs through the exportFile
 * options dialog, or through saved options, into waybillReport, which streams the PDF on a worker
 * thread and reports progress, success or failure to the UI through the handler.
 */
package com.torritro.f.ch.waybill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.adapter.WayBillDataAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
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

public class WayBillDataFragment extends BaseFragment {
    /**
     * Root view kept after the first inflation, so onCreateView builds the layout, progress dialog
     * and listeners only once and returns the same view on later calls.
     */
    private View view;
    /**
     * Options dialog built by exportFile; the handler closes it once a downloaded report is
     * opened.
     */
    private MaterialDialog exportDialog;

    private XListView mListView;
    private TextView tv_time;
    private TextView tv_deviceName;
    private TextView tv_deviceGuid;
    private TextView txtNoData;
    private LinearLayout ll_head;
    private LinearLayout ll_data;
    private LinearLayout mTitleLayout;
    private LinearLayout ll_export;

    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;

    private Button btn_export;

    /**
     * Created in onCreateView with a 0–100 horizontal bar; shown before the report request and
     * updated or dismissed only through the handler.
     */
    private ProgressDialog mProgressDialog; // 下载框
    private long typeId;
    private String deviceName;
    private String deviceGuid;
    private long deviceId;
    /**
     * Message codes for the handler; the download thread and the request callbacks send them so
     * that every dialog change runs on the handler's thread.
     */
    public final static int DOWNLOAD_SUCCESS_OPEN = 200;
    public final static int DOWNLOAD_SUCCESS_SHARE = 201;
    public final static int DOWNLOAD_PROGRESS = 202;
    public final static int DOWNLOAD_ERROR = 203;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the fragment. The download thread cannot touch views, so it posts here. The isAdded check
     * drops messages that arrive after the fragment has detached, when mContext-based UI work and
     * getString would no longer apply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!isAdded()){
                return;
            }
            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    mProgressDialog.dismiss();
                    if(exportDialog!=null && exportDialog.isShowing()){
                        exportDialog.dismiss();
                    }
                    //打开文件的Activity
                    File file = (File)msg.obj;
                    // Hands the saved PDF's path to IntentUtil so another screen can show it.
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    mProgressDialog.dismiss();
                    File file_share = (File)msg.obj;
                    FileShareUtil.shareFile(mContext,file_share);
                    break;

                case DOWNLOAD_PROGRESS:
                    // Progress is boxed as an Integer by the sender and unboxed here; the bar's
                    // max is 100.
                    int num =(int) msg.obj;
                    mProgressDialog.setProgress(num);
                    break;
                case DOWNLOAD_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext,getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }

        }

    };
    /**
     * Range bounds in "yyyy-MM-dd HH:mm:ss". They start from the waybill and are overwritten from
     * the two date-time texts, which show minutes only.
     */
    private String startTime;
    private String endTime;
    private String sender;
    private String receiver;
    private String goodsName;
    private WayBillDTO waybill;

    /**
     * 获取数据 起始rowKey
     */
    private String startRowKey;
    /**
     *获取数据 结束rowKey
     */
    private String endRowKey;
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * The DTO goes through the arguments Bundle rather than a field, so it is restored if the
     * system recreates the fragment; onCreate reads it back under the same "waybill" key.
     */
    public static WayBillDataFragment getInstance(WayBillDTO dto) {
        WayBillDataFragment instance = new WayBillDataFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("waybill", dto);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Needs the arguments set by getInstance; every field below is read from this object.
        waybill = (WayBillDTO) bundle.getSerializable("waybill");
        deviceId = waybill.getDeviceId();
        typeId = waybill.getDeviceTypeId();
        startTime = waybill.getWaybillStart();
        endTime = waybill.getWaybillEnd();
        deviceName = waybill.getDeviceName();
        deviceGuid = waybill.getDeviceGuid();
        sender = waybill.getDeliveryCompany();
        receiver = waybill.getReceiverCompany();
        goodsName = waybill.getGoodsName();
        // Clears the stored "preference_print_data" string every time the fragment is created.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        // For a waybill with no end, the range runs up to the moment the fragment is created.
        if (TextUtils.isEmpty(endTime)) {
            endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"); //当前时间
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflated with a null parent, so the container is not used to resolve the root's
            // layout params.
            view = inflater.inflate(R.layout.fragment_way_bill_data_list, null);
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
            mProgressDialog.setProgressStyle(mProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setCanceledOnTouchOutside(false);
            initView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page opened in onResume; the page name must match the one passed to
        // onPageStart.
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表");

        // modify 更改探头名称返回
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_data", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", false);
            page = 1;
            txtNoData.setVisibility(View.GONE);
            mListView.setPullLoadEnable(false);
            getDeviceDataList(true);
        }
    }

    private void initView() {
        mListView = (XListView) view.findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        // The same listener is attached to the list and to the header so that touches on either
        // drive the header's horizontal scroll view.
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        mTitleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
        // Stores the screen size in Utils' static fields; the column widths in getDeviceDataList
        // are computed from Utils.displayWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Utils.displayWidth = metrics.widthPixels;
        Utils.displayHeight = metrics.heightPixels;
        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);

        btn_export = view.findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the range from the texts. Appending ":00" and ":59" makes both chosen
                // minutes inclusive: 08:00 to 08:30 becomes 08:00:00 to 08:30:59. The export does
                // nothing while either text is empty.
                String tvStartTime = mStartDateTime.getText().toString();
                String endDateTime = mEndDateTime.getText().toString();
                if (!TextUtils.isEmpty(tvStartTime) && !TextUtils.isEmpty(endDateTime)) {
                    startTime = tvStartTime + ":00";
                    endTime = endDateTime + ":59";
                    // Picking the same minute for both still passes, because 08:00:00 and 08:00:59
                    // are 59 seconds apart and compareDate only needs the end strictly later.
                    if (compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss") ) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        // When the user ticked "no remind" in the dialog, the options saved by
                        // exportFile are reused without asking. The defaults are geo off, interval
                        // 0 and unit 1, which the dialog maps to Celsius.
                        boolean export_no_remind = sharedPreferences.getBoolean("export_no_remind", false);
                        if(export_no_remind){
                            boolean export_geo_position = PreferenceUtils.getPrefBoolean(mContext,"export_Geo_Position",false);
                            int interval = PreferenceUtils.getPrefInt(mContext,"export_Data_Interval",0);
                            int unit = PreferenceUtils.getPrefInt(mContext,"export_Temperature_Unit",1);
                            waybillReport(export_geo_position,unit,interval);
                        }else{
                            exportFile();
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        ll_export = (LinearLayout) view.findViewById(R.id.ll_export);

        tv_deviceName = (TextView) view.findViewById(R.id.tv_deviceName);
        tv_deviceName.setText(getString(R.string.link_device) + "：" + deviceName);
        tv_deviceGuid = (TextView) view.findViewById(R.id.tv_deviceGuid);
        tv_deviceGuid.setText(getString(R.string.device_guid_2) + deviceGuid);

        // Loads data only when the waybill has a start time. The substring drops the trailing
        // ":ss" so the texts show minutes. The texts are filled before their watchers are attached
        // below, so this does not trigger a second load.
        if (!TextUtils.isEmpty(startTime)) {
            getDeviceDataList(true);
            mStartDateTime.setText(startTime.substring(0, startTime.length() - 3));
            mEndDateTime.setText(endTime.substring(0, endTime.length() - 3));
        } else {
            // With no start time there is no range to query or export, so the export row is hidden
            // and only the empty message is shown.
            ll_export.setVisibility(View.GONE);
            showNull(true);
        }

        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any change to this text, including one made by the picker, reaches the watcher
                // below.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });

        mStartDateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String tvStartTime = mStartDateTime.getText().toString();
                String endDateTime = mEndDateTime.getText().toString();
                if (!TextUtils.isEmpty(tvStartTime) && !TextUtils.isEmpty(endDateTime)) {
                    startTime = tvStartTime + ":00";
                    endTime = endDateTime + ":59";
                    if (compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss")) {
                        page = 1;
                        getDeviceDataList(true);
                    }
                }
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });
        mEndDateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String tvStartTime = mStartDateTime.getText().toString();
                String endDateTime = mEndDateTime.getText().toString();
                if (!TextUtils.isEmpty(tvStartTime) && !TextUtils.isEmpty(endDateTime)) {
                    startTime = tvStartTime + ":00";
                    endTime = endDateTime + ":59";
                    if (compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss")) {
                        page = 1;
                        getDeviceDataList(true);
                    }
                }
            }
        });
    }



    /**
     * Builds the export options dialog, filled in from the saved geo and unit preferences. OK
     * validates the input, saves the choices, including the "no remind" flag that lets the export
     * button skip this dialog later, and starts waybillReport.
     */
    private void exportFile(){
        boolean export_geo_position = PreferenceUtils.getPrefBoolean(mContext,"export_Geo_Position",false);
        int current_interval = PreferenceUtils.getPrefInt(mContext,"export_Data_Interval",0);
        int current_unit = PreferenceUtils.getPrefInt(mContext,"export_Temperature_Unit",1);
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_custom_popup_waybill_export, null);
        // 设置地理位置开关
        CheckBox cb_geo_position = (CheckBox)view.findViewById(R.id.cb_geo_position);
        if(export_geo_position){
            cb_geo_position.setChecked(true);
        }else{
            cb_geo_position.setChecked(false);
        }
        // 显示运单测温间隔
        TextView tv_current_interval = (TextView)view.findViewById(R.id.tv_current_interval);
        // Shows the waybill's own record interval beside the interval input.
        tv_current_interval.setText("x  "+waybill.getRecordInterval()+" min");
        // 设置按间隔展示开关
        LinearLayout ll_data_interval_enable = (LinearLayout)view.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip = (ImageView)view.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现)
                        .positiveText(R.string.label_confirm).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        SwitchCompat sc_interval = (SwitchCompat)view.findViewById(R.id.sc_interval);

        EditText et_interval = (EditText)view.findViewById(R.id.et_interval);
        // The input starts at "0", meaning no interval. setChecked(false) below fires the listener
        // only if the switch was on in the layout; otherwise the row keeps the visibility the
        // layout gives it.
        et_interval.setText("0");
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
                // Turning the switch on sets 1, the smallest value OK accepts, and shows the input
                // row; turning it off restores 0 and hides the row.
                if(enable){
                    et_interval.setText("1");
                    ll_data_interval_enable.setVisibility(View.VISIBLE);
                }else{
                    et_interval.setText("0");
                    ll_data_interval_enable.setVisibility(View.GONE);
                }
            }
        });
        sc_interval.setChecked(false);
        // 单位设置
        RadioButton rb_c = (RadioButton)view.findViewById(R.id.rb_c);
        RadioButton rb_f = (RadioButton)view.findViewById(R.id.rb_f);
        // 不再提醒
        CheckBox cb_no_remind = view.findViewById(R.id.cb_no_remind);
        // 摄氏度与华氏度互斥
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
                if(enable){
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
                if(enable){
                    rb_c.setChecked(false);
                }
            }
        });
        // Unit 1 selects Celsius; any other saved value selects Fahrenheit, matching the 1/2
        // mapping used when OK is pressed.
        if (current_unit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        // The window attributes can only be changed once show() has created the window, so the
        // width, 90% of the display width, is applied afterwards.
        exportDialog = new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = exportDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        exportDialog.getWindow().setAttributes(lp);
        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportDialog.dismiss();
            }
        });
        // The dialog is not dismissed here; the handler closes it after a successful download.
        // With the switch on, an empty input or a value below 1 shows a toast and stops, so "0" is
        // rejected and "3" gives interval 3. With the switch off, the interval is always 0.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取
                boolean bl_check = cb_geo_position.isChecked();
                boolean no_remind = cb_no_remind.isChecked();
                int unit = rb_f.isChecked()?2:1;
                String interval_enable = et_interval.getText().toString();
                if(sc_interval.isChecked()){
                    if(TextUtils.isEmpty(interval_enable)){
                        Toast.makeText(mContext,R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(Integer.parseInt(interval_enable) < 1){
                        Toast.makeText(mContext,R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    interval_enable = "0";
                }
                int interval = Integer.parseInt(interval_enable);
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // commit writes synchronously to the "userInfo" store that the export button
                // reads. The other three options go through PreferenceUtils, which the button and
                // this dialog read back.
                sharedPreferences.edit().putBoolean("export_no_remind",no_remind).commit();
                PreferenceUtils.setPrefBoolean(mContext,"export_Geo_Position",bl_check);
                PreferenceUtils.setPrefInt(mContext,"export_Data_Interval",interval);
                PreferenceUtils.setPrefInt(mContext,"export_Temperature_Unit",unit);
                // 执行导出
                waybillReport(bl_check,unit,interval);
            }
        });
    }

    /**
     * Sends the waybill, device, chosen options and time range to the report API and streams the
     * response body into a new PDF under the app's external files directory. Download progress,
     * success and failure reach the UI only through handler messages.
     */
    private void waybillReport(boolean bl_geoPosition,int unit,int interval){
        String waybillNum = waybill.getWaybillNum();
        long deviceId = waybill.getDeviceId();
        long deviceTypeId = waybill.getDeviceTypeId();

        // The map is shared with getDeviceDataList, so clearing it keeps paging keys out of the
        // report request.
        paramsObjectMap.clear();
        paramsObjectMap.put("waybillNum", waybillNum);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("deviceTypeId", deviceTypeId);
        paramsObjectMap.put("exportDataList", true);
        paramsObjectMap.put("exportGeoPosition", bl_geoPosition);
        paramsObjectMap.put("temperatureUnit", unit);
        paramsObjectMap.put("dataInterval", interval);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Milliseconds divided by 1000 give Unix seconds, sent as strings. A parse failure
            // only prints the stack trace, so the request is still sent without the failing key.
            paramsObjectMap.put("startTimeStamp", String.valueOf(dateFormat.parse(startTime).getTime() / 1000));
            if (TextUtils.isEmpty(endTime))
                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"); //当前时间
            paramsObjectMap.put("endTimeStamp", String.valueOf(dateFormat.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // App-specific external storage with an "Export" subfolder, created on first use.
        String exportPath = mContext.getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
        File file = new File(exportPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A second-resolution timestamp in the name keeps repeated exports of the same waybill and
        // device apart, for example "<waybillNum>-<deviceName>-<yyyyMMddHHmmss>.pdf".
        String fileName = DateUtils.getTodayDate("yyyyMMddHHmmss");
        String file_name = waybill.getWaybillNum() + "-" + waybill.getDeviceName()+"-"+fileName+".pdf";
        File pdfFile = new File(file, file_name);

        APIAction.waybillReport(null,mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(Response response, String s) {
                // Reading the body is blocking I/O, so it runs on a new thread and reports through
                // the handler instead of touching views directly.
                new Thread() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            File file = pdfFile;
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Percentage of bytes received so far, computed in float and
                                // truncated. With a 10000-byte body, the first 2048-byte chunk
                                // gives 20.48, shown as 20. One message is sent per chunk read.
                                int progress = (int) (sum * 1.0f / total * 100);
                                Message msg = new Message();
                                msg.what = DOWNLOAD_PROGRESS;
                                msg.obj = progress;
                                handler.sendMessage(msg);
                            }
                            fos.flush();
                            // 下载完成，打开文件
                            Message msg = new Message();
                            // Only reached after the whole body has been written and flushed; the
                            // handler then closes both dialogs and opens the file.
                            msg.obj = pdfFile;
                            msg.what= DOWNLOAD_SUCCESS_OPEN;
                            handler.sendMessage(msg);

                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what=DOWNLOAD_ERROR;
                            handler.sendMessage(msg);
                        } finally {
                            // Each stream is closed in its own try, so a failure closing one still
                            // lets the other close.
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
                // Only a 401 is handled here; it sends the user through relogin.
                if (response.code() == 401)
                    relogin();
            }
            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure goes through the handler like a stream error, which
                // dismisses the progress dialog.
                Message msg = new Message();
                msg.what=DOWNLOAD_ERROR;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 比较开始时间与结束时间
     *
     * @param StartTime  开始时间
     * @param EndTime    结束时间
     * @param DATE_PATTERN 时间样式
     * @return 结束时间晚于开始时间返回true，否则或解析失败返回false
     */
    public boolean compareDate(String StartTime, String EndTime, String DATE_PATTERN) {
        // Returns true only when the end parses to a strictly later instant than the start. Equal
        // times, a later start, or text that does not fit DATE_PATTERN all return false.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        try {
            Date d_CustomerModifyTime = sdf.parse(StartTime);
            Date d_LastModifyTime = sdf.parse(EndTime);
            if (!(d_LastModifyTime.getTime() - d_CustomerModifyTime.getTime() > 0)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // The exception is swallowed, so a parse failure falls through to the final return
            // false.
            e.getLocalizedMessage();
        }
        return false;
    }

    /**
     * 获取数据列表
     */
    public void getDeviceDataList(final boolean isRefresh) {
        // Device ids and the range, as Unix seconds, go in the request body; paging goes in
        // paramsObjectMap. A bound that fails to parse is left out of the body, and the request is
        // still sent.
        Map<String, String> body = new HashMap<>();
        body.put("deviceId", String.valueOf(deviceId));
        body.put("deviceTypeId", String.valueOf(typeId));
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            body.put("startTime", String.valueOf(sdf.parse(startTime).getTime() / 1000));
            body.put("endTime", String.valueOf(sdf.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        paramsObjectMap.clear();
        paramsObjectMap.put("pageIndex", page);
        paramsObjectMap.put("pageSize", rows);
        // A refresh starts over with pageMode 0 and no row keys. Load-more sends the row keys and
        // pageMode that the last successful response left behind.
        if (!isRefresh) {
            paramsObjectMap.put("startRowKey", startRowKey);
            paramsObjectMap.put("endRowKey", endRowKey);
        } else {
            pageMode = 0;
        }
        paramsObjectMap.put("pageMode", pageMode);
        APIAction.quickDeviceDataList(mOkHttpHelper,body, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Only a refresh shows the full-screen loader; a load-more uses the list's own
                // footer.
                if (isRefresh) {
                    addLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Stops both list animations, because either a pull-to-refresh or a load-more may
                // have started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code is a server-side error. Its message is toasted, and the rows
                // already shown stay in place.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    showNull((deviceDataBeans.size() == 0) ? true : false);
                } else {
                    // After detach, the getResources and getString calls below would fail, so the
                    // response is dropped.
                    if (isAdded()) {

                        // Old rows are cleared only when new data has arrived, so they stay
                        // visible during a refresh.
                        if (isRefresh) {
                            deviceDataBeans.clear();
                        }
                        DeviceDataListResponse deviceDataListResponse = JsonUtils.fromJson(result, DeviceDataListResponse.class);

                        // The row keys mark where this page ended; the next load-more sends them
                        // back.
                        startRowKey = deviceDataListResponse.getData().getStartRowKey();
                        endRowKey = deviceDataListResponse.getData().getEndRowKey();

                        List<DeviceDataListResponse.DataBeanX.DataBean> temp = deviceDataListResponse.getData().getData();

                        if (temp.size() > 0){

                            if (isRefresh) {
                                // On refresh, a new adapter is built over deviceDataBeans. Its
                                // column count is the number of probes in the first row plus one
                                // for the time column, and it receives the header so that it can
                                // work with the header's scrolling.
                                mAdapter = new WayBillDataAdapter(mContext, deviceDataBeans, temp.get(0).getParamDataModelList().size() + 1, ll_head);
                                mListView.setAdapter(mAdapter);
                            }
                            //初始化标题
                            if (mTitleLayout!=null) {
                                // The header row is rebuilt on every non-empty page, load-more
                                // included.
                                mTitleLayout.removeAllViews();
                            }
                            ll_data.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);

                            tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                            tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                            // Labels longer than 10 characters get the smaller sp_30 size; the
                            // same rule is applied to every header cell below.
                            if (tv_time.getText().length() > 10) {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                        .getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                        .getDimensionPixelSize(R.dimen.sp_34));
                            }
                            // With more than 2 probes, the time and probe columns each get a
                            // quarter of the screen and location gets half. On a 1080 px screen
                            // with 4 probes that is 270 + 4×270 + 540 = 2070 px, wider than the
                            // screen, so the table scrolls sideways.
                            if (temp.get(0).getParamDataModelList().size() > 2) {
                                //超过2个探头，每列占屏宽的四分之一
                                LinearLayout.LayoutParams timeLayoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                timeLayoutParams.width = (int) (Utils.displayWidth * 0.25f);
                                tv_time.setLayoutParams(timeLayoutParams);

                                for (int i = 0; i < temp.get(0).getParamDataModelList().size(); i++) {
                                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView itemTitleTv = ((TextView) convertView.findViewById(R.id.itemTitleTv));
                                    itemTitleTv.setText(temp.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (itemTitleTv.getText().length() > 10) {
                                        itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                                .getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                                .getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                    mTitleLayout.addView(convertView, param);
                                }
                                View convertLocationView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleLocationTv = ((TextView) convertLocationView.findViewById(R.id.itemTitleTv));
                                // The location column header is a fixed string, not one taken from
                                // the response.
                                itemTitleLocationTv.setText("位置");
                                if (itemTitleLocationTv.getText().length() > 10) {
                                    itemTitleLocationTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                            .getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleLocationTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                            .getDimensionPixelSize(R.dimen.sp_34));
                                }
                                LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.5f), ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                mTitleLayout.addView(convertLocationView, viewParam);

                            } else {
                                //<=2个探头，均分
                                LinearLayout.LayoutParams timeLayoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                // With 2 or fewer probes, the screen is split into n+3 equal
                                // parts: one for time, one per probe and two for location. On a
                                // 1080 px screen, n=1 gives 270 + 270 + 540 and n=2 gives 216×3 +
                                // 432, both exactly 1080. Integer division happens before the
                                // location width is doubled.
                                timeLayoutParams.width = Utils.displayWidth / (temp.get(0).getParamDataModelList().size() + 3);
                                tv_time.setLayoutParams(timeLayoutParams);
                                for (int i = 0; i < temp.get(0).getParamDataModelList().size(); i++) {
                                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView itemTitleTv = ((TextView) convertView.findViewById(R.id.itemTitleTv));
                                    itemTitleTv.setText(temp.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (itemTitleTv.getText().length() > 10) {
                                        itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                                .getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                                .getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Utils.displayWidth / (temp.get(0).getParamDataModelList().size() + 3),
                                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                    mTitleLayout.addView(convertView, param);
                                }
                                View convertLocationView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleLocationTv = ((TextView) convertLocationView.findViewById(R.id.itemTitleTv));
                                itemTitleLocationTv.setText("位置");
                                if (itemTitleLocationTv.getText().length() > 10) {
                                    itemTitleLocationTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                            .getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleLocationTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                                            .getDimensionPixelSize(R.dimen.sp_34));
                                }
                                LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(Utils.displayWidth / (temp.get(0).getParamDataModelList().size() + 3) * 2,
                                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                mTitleLayout.addView(convertLocationView, viewParam);
                            }

                            // The adapter holds this same list, so appending and then notifying
                            // shows the new rows.
                            deviceDataBeans.addAll(temp);
                            mAdapter.notifyDataSetChanged();

                            // hasNext turns on load-more and switches to pageMode 1. After page 1
                            // with hasNext, page becomes 2 for the next load-more; without
                            // hasNext, page stays where it is.
                            if (deviceDataListResponse.getData().isHasNext()) {
                                mListView.setPullLoadEnable(true);
                                pageMode = 1;
                                page += 1;
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else{
                            // An empty page ends paging and keeps the rows already loaded; on a
                            // refresh those rows were cleared above, so the empty message appears.
                            mListView.setPullLoadEnable(false);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // The empty message depends on the accumulated list, not on this page, so
                        // an empty load-more page does not hide earlier rows.
                        showNull((deviceDataBeans.size() == 0) ? true : false);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Errors and failures only stop the list animations and the loader; existing rows
                // and paging state are left unchanged, so a retry repeats the same page.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                if (response.code() == 401)
                    relogin();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
            }
        });

    }

    /**
     * Paging state shared by refresh and load-more. page is 1-based and advances only after a
     * successful page with hasNext; rows is the page size sent as pageSize.
     */
    public int pageMode = 0;
    public int page = 1;
    private int rows = 20;

    /**
     * Pull-to-refresh resets to page 1 and disables load-more until the response says more data
     * exists. Load-more keeps page and the stored row keys as they are.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            mListView.setPullLoadEnable(false);
            getDeviceDataList(true);
        }

        @Override
        public void onLoadMore() {
            getDeviceDataList(false);
        }
    };

    /**
     * Backing list for the adapter. Refreshes clear it, every non-empty page appends to it, and
     * showNull decisions use its size.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = new ArrayList<>();
    private WayBillDataAdapter mAdapter;

    /**
     * Only toggles the empty-message view; the data area's visibility is left as it is.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards every touch on the list or the header to the header's HorizontalScrollView, so a
     * horizontal drag over the rows also scrolls the header. Returning false leaves the event
     * unconsumed, so the touched view still handles it, letting the list keep scrolling
     * vertically.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            // 当在列表头 或者 listview触摸的时候
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head
                    .findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(arg1);
            return false;
        }
    }

}
