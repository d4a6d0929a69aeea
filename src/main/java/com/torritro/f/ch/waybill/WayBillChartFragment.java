/*
 * Shows line charts of a waybill's device readings over a time window the user can change, and
 * exports that window as a PDF report. onCreate copies the waybill's fields out of the arguments
 * bundle, and onCreateView builds the view once. Start and end pickers are wired so that any edit
 * refetches chart data when the end is later than the start. The export button either shows a
 * settings dialog or reuses remembered settings, then calls waybillReport. That method requests
 * the report and writes the response body to a file on a worker thread, sending progress and the
 * result to the main-thread handler.
 */
package com.torritro.f.ch.waybill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.coldStorage.ChartDataAdapter;
import com.torritro.f.ch.coldStorage.listviewitems.ChartItem;
import com.torritro.f.ch.coldStorage.listviewitems.LineChartItem;
import com.torritro.f.ch.iot.device.fragment.DeviceDataChartFragment2;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.github.mikephil.charting.data.LineData;

public class WayBillChartFragment extends LazyBaseFragment {
    /**
     * deviceId and typeId are copied from the waybill in onCreate and sent as strings in every
     * chart request.
     */
    private long deviceId;
    private long typeId;
    /**
     * Both hold full "yyyy-MM-dd HH:mm:ss" strings, while the two date views show them without
     * seconds. Every edit rebuilds them from the view text, so they always match what the user
     * last picked.
     */
    private String startTime, endTime;
    private String deviceName, deviceGuid;
    private String sender, receiver, goodsName;

    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    private LinearLayout ll_export;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private Button btn_export;
    private ListView lv_chart;
    private TextView tv_empty;
    private TextView tv_deviceName;
    private TextView tv_deviceGuid;

    /**
     * The chart rows backing chartDataAdapter. getChartData clears and refills this same instance,
     * then notifies the adapter.
     */
    private ArrayList<ChartItem> list = new ArrayList<>();
    private ChartDataAdapter chartDataAdapter;

    private MaterialDialog exportDialog;
    private ProgressDialog mProgressDialog;

    /**
     * Message codes that the download callbacks send to the handler below, each deciding how the
     * progress dialog ends or updates.
     */
    public final static int DOWNLOAD_SUCCESS_OPEN = 200;
    public final static int DOWNLOAD_SUCCESS_SHARE = 201;
    public final static int DOWNLOAD_PROGRESS = 202;
    public final static int DOWNLOAD_ERROR = 203;

    private WayBillDTO waybill;

    /**
     * isPrepared is true only between building the view in onCreateView and onDestroyView.
     * initData refuses to load while it is false, because it touches the views.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Cached root view. onCreateView inflates and wires listeners only when it is null, so a
     * recreated view reuses it and listeners are not attached twice.
     */
    private View view;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. The download thread posts here so that dialogs and toasts are touched only on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the fragment is detached are dropped, so getString and the
            // dialogs are not used without a host.
            if (isAdded()) {
                switch (msg.what) {
                    case DOWNLOAD_SUCCESS_OPEN:

                        // The export dialog is closed only if it is open. When remembered settings
                        // skip the dialog, it was never shown.
                        mProgressDialog.dismiss();
                        if (exportDialog != null && exportDialog.isShowing()) {
                            exportDialog.dismiss();
                        }

                        File file = (File) msg.obj;
                        IntentUtil.toFileActivity(mContext, file.getPath());

                        break;
                    case DOWNLOAD_SUCCESS_SHARE:
                        mProgressDialog.dismiss();


                        File file2 = (File) msg.obj;
                        FileShareUtil.shareFile(mContext, file2);
                        break;
                    case DOWNLOAD_PROGRESS:

                        // A percentage from 0 to 100, matching the progress dialog's setMax(100).
                        int res = (int) msg.obj;
                        mProgressDialog.setProgress(res);

                        break;
                    case DOWNLOAD_ERROR:
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public WayBillChartFragment() {
    }

    /**
     * Stores the waybill in the arguments bundle under "waybill", so it is still there if the
     * system recreates the fragment. onCreate reads it back with the same key.
     */
    public static WayBillChartFragment getInstance(WayBillDTO waybill) {

        WayBillChartFragment w = new WayBillChartFragment();

        Bundle b = new Bundle();
        b.putSerializable("waybill", waybill);
        w.setArguments(b);

        return w;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // getArguments is only filled when the fragment is built through getInstance, and all
        // fields below depend on this object.
        waybill = (WayBillDTO) b.getSerializable("waybill");

        deviceId = waybill.getDeviceId();
        typeId = waybill.getDeviceTypeId();
        startTime = waybill.getWaybillStart();
        endTime = waybill.getWaybillEnd();
        deviceName = waybill.getDeviceName();
        deviceGuid = waybill.getDeviceGuid();

        sender = waybill.getDeliveryCompany();
        receiver = waybill.getReceiverCompany();
        goodsName = waybill.getGoodsName();

        /** 清除本地缓存中的打印信息 **/
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_way_bill_chart, null);

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog
                    .setMessage(getString(R.string.toast_logger_file_pause));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setCanceledOnTouchOutside(false);
            initView();

            // A waybill with no end time is treated as running until now, so the end view and the
            // request still get a valid value.
            if (TextUtils.isEmpty(endTime)) {
                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }

            //有数据的运单才进行图表显示
            if (!TextUtils.isEmpty(startTime)) {
                // The last three characters (":ss") are cut off to match the minute-level picker
                // text. These calls run before the text watchers are attached below, so they do
                // not trigger a fetch.
                mStartDateTime.setText(startTime.substring(0, startTime.length() - 3));
                mEndDateTime.setText(endTime.substring(0, endTime.length() - 3));
            }else {
                /** 没有数据时隐藏导出按钮 **/
                ll_export.setVisibility(View.GONE);
                // With no start time there is no range to chart, so export is hidden and the empty
                // message is shown.
                tv_empty.setVisibility(View.VISIBLE);
                tv_empty.setText(R.string.tv_no_data);
            }

            // The picker writes its result into this view, which fires the watcher that refetches
            // the data.
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
                }
            });

            // Rebuilds the full range from both views, adding ":00" to the start and ":59" to the
            // end. Picking the same minute for both therefore still gives an end 59 seconds later,
            // which counts as valid. If the end is not later, nothing is fetched and no message is
            // shown.
            mStartDateTime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String start = mStartDateTime.getText().toString();
                    String end = mEndDateTime.getText().toString();
                    if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                        startTime = start + ":00";
                        endTime = end + ":59";
                        if (compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss")) {
                            getChartData();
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

            // Same rebuild as the start watcher, so editing either end refetches with a consistent
            // pair.
            mEndDateTime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String start = mStartDateTime.getText().toString();
                    String end = mEndDateTime.getText().toString();
                    if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                        startTime = start + ":00";
                        endTime = end + ":59";
                        if (compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss")) {
                            getChartData();
                        }
                    }
                }
            });

            // Set before initData so that the first call can pass its isPrepared check.
            isPrepared = true;
            initData();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later initData calls now return early until a view is built again.
        isPrepared = false;
    }

    /**
     * 实现懒加载
     */
    @Override
    public void lazyLoad() {
        // Goes through the same gate as the first call, so loading waits until the view exists and
        // is visible.
        initData();
    }

    @Override
    public void initData() {
        // Loads only when the view is built, the fragment is visible and mHasLoadedOnce is false.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // 加载数据
        if (!TextUtils.isEmpty(startTime)) {
            getChartData();
        } else {
            /** 没有数据时隐藏导出按钮 **/
            ll_export.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(R.string.tv_no_data);
        }
    }

    @Override
    public View initView() {

        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);
        btn_export = (Button) view.findViewById(R.id.btn_export);
        // Checks the range the same way as the watchers. If "export_no_remind" is stored as true
        // in the "userInfo" preferences, the dialog is skipped and the stored settings are used
        // directly.
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String start = mStartDateTime.getText().toString();
                String end = mEndDateTime.getText().toString();
                if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                    return;
                }
                startTime = start + ":00";
                endTime = end + ":59";
                if (compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss")) {

                    SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    boolean isChecked = sp.getBoolean("export_no_remind", false);
                    //如果有不再提示就不显示弹窗直接读取本地记忆
                    if (isChecked) {

                        // Defaults when nothing is stored: no geo position, interval 0, and
                        // temperature unit 1 (Celsius, per the unit comment in exportFile).
                        boolean position = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
                        int dataInterval = PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
                        int temperateUnit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);

                        waybillReport(position, temperateUnit, dataInterval);
                    } else {
                        exportFile();
                    }
                } else {
                    // Reached when the end is not strictly later than the start.
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll_export = (LinearLayout) view.findViewById(R.id.ll_export);

        tv_deviceName = (TextView) view.findViewById(R.id.tv_deviceName);
        tv_deviceName.setText(getString(R.string.link_device) + "：" + deviceName);
        tv_deviceGuid = (TextView) view.findViewById(R.id.tv_deviceGuid);
        tv_deviceGuid.setText(getString(R.string.device_guid_2) + deviceGuid);

        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        lv_chart = (ListView) view.findViewById(R.id.lv_chart);
        // The adapter holds the same list instance that getChartData mutates, so
        // notifyDataSetChanged alone refreshes the rows.
        chartDataAdapter = new ChartDataAdapter(mContext, list);
        lv_chart.setAdapter(chartDataAdapter);

        return null;

    }

    /**
     * Builds the export dialog from the stored settings. On OK it validates the interval, saves
     * every setting and the "no remind" flag, then calls waybillReport.
     */
    private void exportFile() {
        //温度单位（1-摄氏度，2-华氏度）
        boolean geoPosition = PreferenceUtils.getPrefBoolean(mContext, "export_Geo_Position", false);
        // The result is discarded. The interval field below always starts at "0", whatever was
        // stored.
        PreferenceUtils.getPrefInt(mContext, "export_Data_Interval", 0);
        int temperateUnit = PreferenceUtils.getPrefInt(mContext, "export_Temperature_Unit", 1);

        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export, null);
        final CheckBox cb_geo_position = (CheckBox) layout.findViewById(R.id.cb_geo_position);
        cb_geo_position.setChecked(geoPosition);

        TextView tvCurrentInterval = (TextView) layout.findViewById(R.id.tv_current_interval);
        // Labels the interval row with the waybill's recording interval in minutes.
        String defaultText = "x  " + waybill.getRecordInterval() + " min";
        tvCurrentInterval.setText(defaultText);

        final LinearLayout ll_data_interval_enable = (LinearLayout) layout.findViewById(R.id.ll_data_interval_enable);

        ImageView ivTip = (ImageView) layout.findViewById(R.id.iv_tip);
        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(mContext).title(R.string.tip)
                        .content(R.string.报告根据设置间隔展现).positiveText(R.string.label_confirm).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        final SwitchCompat sc_interval = (SwitchCompat) layout.findViewById(R.id.sc_interval);
        final EditText et_interval = (EditText) layout.findViewById(R.id.et_interval);
        /** 初始化为0 **/
        et_interval.setText("0");
        // Switching on puts "1" in the field and shows the interval row. Switching off puts back
        // "0" and hides the row, so the field is never empty when the switch changes.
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
        // Export starts with the interval switch off, keeping the "0" written above.
        sc_interval.setChecked(false);

        final RadioButton rb_c = (RadioButton) layout.findViewById(R.id.rb_c);
        final RadioButton rb_f = (RadioButton) layout.findViewById(R.id.rb_f);

        final CheckBox cb_no_remind = (CheckBox) layout.findViewById(R.id.cb_no_remind);

        // The two unit buttons are kept exclusive by hand: checking one clears the other.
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

        // Stored unit 1 selects Celsius, and any other value selects Fahrenheit.
        if (temperateUnit == 1) {
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }


        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);

        exportDialog = new MaterialDialog.Builder(mContext).customView(layout, false)
                .show();
        exportDialog.setCancelable(true);
        exportDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = exportDialog.getWindow().getAttributes();
        // The dialog is 90% of the display width. For example, a 1080-pixel display gives
        // (int)(1080 * 0.9) = 972.
        p.width = (int) (d.getWidth() * 0.9);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        exportDialog.getWindow().setAttributes(p);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean geoPosition = cb_geo_position.isChecked();
                boolean noRemind = cb_no_remind.isChecked();

                // The unit sent to the report is 2 for Fahrenheit and 1 otherwise.
                int temperateUnit = rb_f.isChecked() ? 2 : 1;

                String interval = et_interval.getText().toString();

                // With the switch on, an empty or non-numeric entry, or one below 1, shows a toast
                // and keeps the dialog open. With it off, the interval is forced to "0".
                if (sc_interval.isChecked()) {

                    if (TextUtils.isEmpty(interval)) {

                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        if (Integer.parseInt(interval) < 1) {

                            Toast.makeText(mContext, R.string.数据间隔至少为1, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    interval = "0";
                }

                // Cannot throw here, since both paths above leave either "0" or a string that
                // already parsed.
                int dataInterval = Integer.parseInt(interval);
                //保存不再提示
                SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // commit writes the flag synchronously, so the next export press already sees it
                // and skips the dialog.
                sp.edit().putBoolean("export_no_remind", noRemind).commit();

                //保存相关配置
                PreferenceUtils.setPrefBoolean(mContext, "export_Geo_Position", geoPosition);
                PreferenceUtils.setPrefInt(mContext, "export_Data_Interval", dataInterval);
                PreferenceUtils.setPrefInt(mContext, "export_Temperature_Unit", temperateUnit);

                waybillReport(geoPosition, temperateUnit, dataInterval);
            }
        });
    }

    /**
     * Sends the report request with the chosen options and the current start and end times, and
     * downloads the result into a PDF file in the app's export folder.
     */
    private void waybillReport(boolean geoPosition,
                               int temperateUnit,
                               int dataInterval) {

        //添加一些所需参数
        final String waybillNum = waybill.getWaybillNum();
        final long deviceId = waybill.getDeviceId();
        final long deviceTypeId = waybill.getDeviceTypeId();

        // The shared map is cleared so that keys from an earlier request do not go out with this
        // one.
        paramsObjectMap.clear();

        paramsObjectMap.put("waybillNum", waybillNum);
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("deviceTypeId", deviceTypeId);
        paramsObjectMap.put("exportDataList", true);
        paramsObjectMap.put("exportGeoPosition", geoPosition);
        paramsObjectMap.put("temperatureUnit", temperateUnit);
        paramsObjectMap.put("dataInterval", dataInterval);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Seconds since the epoch, using the default time zone. For example, 1,700,000,000,500
            // ms / 1000 gives "1700000000". If parsing the start fails, the end key is skipped
            // too, since both are in the same try block.
            paramsObjectMap.put("startTimeStamp", String.valueOf((sdf.parse(startTime).getTime() / 1000)));
            if (TextUtils.isEmpty(endTime)) {

                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            paramsObjectMap.put("endTimeStamp", String.valueOf((sdf.parse(endTime).getTime() / 1000)));
        } catch (ParseException e) {

            e.printStackTrace();
        }

        // Reports go to an "Export" folder in the app-specific external files directory, which is
        // created on first use.
        String mExternalStorageConfigPath = mContext.getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
        File dir = new File(mExternalStorageConfigPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String timestamp = DateUtils.getTodayDate("yyyyMMddHHmmss");
        // The name is waybill number, device name and a timestamp to the second, so repeated
        // exports make new files unless two fall in the same second.
        String fileName = waybill.getWaybillNum() + "-" + waybill.getDeviceName() + "-" + timestamp + ".pdf";
        final File file = new File(dir, fileName);

        // The progress dialog opens before the request. A network failure goes to the handler as
        // DOWNLOAD_ERROR, and a success streams the body on a new thread because reading it
        // blocks.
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
                new Thread() {
                    public void run() {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // The share of bytes written so far. For example, 4096 of 8192
                                // bytes gives (int)(0.5 * 100) = 50. One progress message is sent
                                // for each buffer read, which is up to 2048 bytes.
                                int progress = (int) (sum * 1.0f / total * 100);
                                Message msg2 = new Message();
                                msg2.what = DOWNLOAD_PROGRESS;
                                msg2.obj = progress;
                                handler.sendMessage(msg2);
                            }
                            fos.flush();

                            // The file goes in msg.obj, and the DOWNLOAD_SUCCESS_OPEN case opens
                            // it by path.
                            Message msg = new Message();
                            msg.obj = file;
                            msg.what = DOWNLOAD_SUCCESS_OPEN;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ERROR;
                            handler.sendMessage(msg);
                        } finally {
                            // The two streams are closed in separate try blocks, so failing to
                            // close one does not stop the other from closing.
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
            public void onError(Response response, int code, Exception e) {
                // Only HTTP 401 is acted on here, by calling relogin.
                if (response.code() == 401) {

                    relogin();
                }
            }
        });
    }

    /**
     * 前提：两个时间均符合 format 格式
     *
     * @param startTime 第一个时间
     * @param endTime   第二个时间
     * @param format    时间格式
     * @return endTime 晚于 startTime 时返回 true，
     * 否则（含解析失败）返回 false
     */
    public boolean compareDate(String startTime, String endTime, String format) {
        // Returns true only when the end is strictly later. Equal times, either string failing to
        // parse, or a null argument all leave isA false.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        boolean isA = false;
        try {
            Date dt1 = sdf.parse(startTime);
            Date dt2 = sdf.parse(endTime);
            if (dt2.getTime() > dt1.getTime()) {
                isA = true;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return isA;
    }

    /**
     * Sends the device ids and the current range as second timestamps. On a response code of 0 it
     * rebuilds one chart row per probe, and otherwise it shows the server's message. startTime and
     * endTime must already hold full-second strings, as set in onCreateView and the watchers.
     */
    public void getChartData() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            paramsMap.put("startTime", String.valueOf(sdf.parse(startTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(sdf.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        APIAction.quickDeviceChartDataList(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad here is paired with removeLoad in the failure, success and error
                // callbacks, so the indicator is removed on every outcome.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String s) {

                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                // A non-zero code leaves the current charts as they are and shows the server's
                // message.
                if (baseResponse.getCode() != 0) {

                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    // The same JSON is parsed a second time into the typed response once the code
                    // shows success.
                    DeviceDataChartResponse deviceDataChartResponse = JsonUtils.fromJson(s, DeviceDataChartResponse.class);
                    List<DeviceDataChartResponse.DataBean> list2 = deviceDataChartResponse.getData();


                    // Cleared before refilling, so each response replaces the rows instead of
                    // adding to them.
                    list.clear();

                    if (list2 != null && list2.size() > 0) {
                        lv_chart.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        for (DeviceDataChartResponse.DataBean chartItem : list2) {

                            // A probe with no data list still gets a row, built on an empty
                            // LineData and an empty point list, so every probe in the response
                            // appears in order.
                            if (chartItem.getProbeDataList() != null) {
                                list.add(new LineChartItem(DeviceDataChartFragment2.generateDataLineNew(mContext, chartItem), mContext, chartItem.getProbeName(), chartItem.getUnitCode(), chartItem.getProbeDataList(), chartItem.getCurrentValue()));
                            } else {

                                list.add(new LineChartItem(new LineData(), mContext, chartItem.getProbeName(), chartItem.getUnitCode(), new ArrayList<>()));
                            }

                        }


                    } else {
                        // No probes in the response hides the list and shows the empty message
                        // instead.
                        lv_chart.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText(R.string.tv_no_data);
                    }
                    // Called in both branches, so an empty result also clears any rows shown
                    // before.
                    chartDataAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only HTTP 401 is acted on, by calling relogin after the loading indicator is
                // removed.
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

}
