/*
 * Shows one waybill's overview and lets the user start, end, delete or export it as a PDF report.
 * onCreateView reads the WayBillDTO and quickAction flag from the arguments that getInstance
 * builds, draws every field through showView, and then requests the alarm count and the max/min
 * temperature for the waybill's time window. Pull-to-refresh and the start, end and delete actions
 * call the server through APIAction callbacks. A successful start or end reloads the detail, which
 * replaces wayBill and redraws through showView. Export either opens an options dialog or reuses
 * saved options, then downloads the PDF on a background thread that reports progress to the
 * handler.
 */
package com.torritro.f.ch.waybill;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.MaxMinDataResponse;
import com.torritro.f.ch.network.newModel.WayBillAlarmCountDTO;
import com.torritro.f.ch.network.newModel.WayBillAlarmCountResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.newModel.WayBillDetailResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Implements OnRefreshListener so srl_detail can call onRefresh. The paramsMap, paramsObjectMap,
 * mOkHttpHelper, mContext, addLoad, removeLoad and relogin members it uses are not declared here;
 * they are inherited.
 */
public class WayBillOverviewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * ButterKnife binds all of these views in onCreateView, so they are null until that bind runs.
     * Any method that touches them needs the view to have been created first.
     */
    @BindView(R.id.tv_wayBill_info)
    public TextView tv_wayBill_info;
    @BindView(R.id.tv_generate_report)
    public TextView tv_generate_report;
    @BindView(R.id.srl_detail)
    public SwipeRefreshLayout srl_detail;

    @BindView(R.id.tv_last_time)
    public TextView tv_last_time;
    @BindView(R.id.tv_duration)
    public TextView tv_duration;
    @BindView(R.id.tv_temperature)
    public TextView tv_temperature;
    @BindView(R.id.tv_temperature_state)
    public TextView tv_temperature_state;
    @BindView(R.id.tv_light)
    public TextView tv_light;
    @BindView(R.id.tv_device_state)
    public TextView tv_device_state;

    @BindView(R.id.tv_start_time)
    public TextView tv_start_time;
    @BindView(R.id.tv_max)
    public TextView tv_max;
    @BindView(R.id.tv_min)
    public TextView tv_min;
    @BindView(R.id.tv_range)
    public TextView tv_range;
    @BindView(R.id.tv_alarm_count)
    public TextView tv_alarm_count;

    @BindView(R.id.tv_wayBill_state)
    public TextView tv_wayBill_state;
    @BindView(R.id.tv_wayBill_state_action)
    public TextView tv_wayBill_state_action;
    @BindView(R.id.tv_wayBillNum)
    public TextView tv_wayBillNum;
    @BindView(R.id.tv_orderNum)
    public TextView tv_orderNum;
    @BindView(R.id.tv_goodsName)
    public TextView tv_goodsName;
    /**
     * The statistics window, stored as "yyyy-MM-dd HH:mm:ss" text. showView copies both values
     * from wayBill. onCreateView and onRefresh then fill an empty endTime with the current time,
     * so a running waybill is counted up to now.
     */
    private String endTime;
    private String startTime;
    /**
     * The waybill shown on screen. getWayBillDetail replaces the whole object on each successful
     * reload; it does not merge fields.
     */
    private WayBillDTO wayBill;
    /**
     * When true, showView hides the start/end action, and also hides the delete button for a
     * waybill that has not started. The flag is also passed unchanged to CreateWayBillActivity.
     */
    private boolean quickAction = false;
    /**
     * Kept as a field so the handler can dismiss the export options dialog once the downloaded PDF
     * is opened.
     */
    private MaterialDialog exportDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cached root view. onCreateView inflates, binds and runs the first queries only while this is
     * null, and afterwards returns the same view, so that setup runs once per fragment instance.
     */
    private View view;

    /**
     * Message codes for handler. The download thread posts progress, success and error codes. Each
     * of the open, share and error codes closes the progress dialog.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;  //文件下载成功 开启文件
    public static final int DOWNLOAD_SUCCESS_SHARE = 201; //文件下载成功，分享文件
    public static final int DOWNLOAD_PROGRESS = 202;     //文件下载进度
    public static final int DOWNLOAD_ERROR = 203;        //文件下载失败

    /**
     * Horizontal progress dialog with a range of 0 to 100. It is shown when the report request
     * starts and closed by the handler on success or error.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. The download thread posts here so that dialog and toast work
     * happens on that thread instead of the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, and getString would then throw.
            // All handling is therefore skipped unless the fragment is still added.
            if (isAdded()) {
                switch (msg.what) {
                    case DOWNLOAD_PROGRESS:  //更新下载进度
                        // obj holds the whole-number percentage (0 to 100) that the download loop
                        // computes from the bytes written so far.
                        int progress = (int) msg.obj;
                        mProgressDialog.setProgress(progress);
                        break;
                    case DOWNLOAD_SUCCESS_SHARE: //分享文件
                        mProgressDialog.dismiss();
                        File fileShare = (File) msg.obj;
                        FileShareUtil.shareFile(mContext, fileShare);
                        break;
                    case DOWNLOAD_SUCCESS_OPEN: //开启文件
                        mProgressDialog.dismiss();
                        // The export dialog's OK button does not close that dialog. It is closed
                        // only here, after a successful download, so after an error the user can
                        // retry with the same choices.
                        if (exportDialog != null && exportDialog.isShowing()) {
                            exportDialog.dismiss();
                        }
                        File file = (File) msg.obj;
                        IntentUtil.toFileActivity(mContext,file.getPath());
                        break;
                    case DOWNLOAD_ERROR:     //下载失败
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext , getString(R.string.logger_file_error) , Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_way_bill_overview , null);
            ButterKnife.bind(this, view);
            // getArguments is non-null only when the fragment was made through getInstance or with
            // an equivalent bundle. The keys "wayBill" and "quickAction" must match the ones
            // written there.
            wayBill = (WayBillDTO) getArguments().getSerializable("wayBill");
            quickAction = getArguments().getBoolean("quickAction");
            srl_detail.setColorSchemeResources(R.color.blue , R.color.green , R.color.orange);
            srl_detail.setOnRefreshListener(this);
            // 创建一个ProgressDialog
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
            // 设置ProgressDialog状态
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            // 设置ProgressDialog 进度条进度
            mProgressDialog.setMax(100);
            mProgressDialog.setCanceledOnTouchOutside(false);
            tv_wayBill_info.setText("查看" + getString(R.string.waybill_info));
            tv_wayBill_info.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    // The editor screen receives the current waybill under "data" and the
                    // quickAction flag under "quickAction".
                    Map<String , Object> arg0 = new HashMap<>();
                    arg0.put("data" , wayBill);
                    arg0.put("quickAction" , quickAction);
                    IntentUtil.startActivity(mContext , CreateWayBillActivity.class , arg0);
                }
            });
            tv_wayBill_state_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only state 0 (not started) and state 1 (in progress) do anything. For any
                    // other state showView hides this view, and a click would fall through both
                    // branches.
                    int state = wayBill.getWaybillState();
                    if(state == 0) {
                        String onlineText = "确认对该运单实施开启操作？";
                        // An offline device only changes the confirmation text; the request sent
                        // afterwards is the same.
                        if(!wayBill.isOnlineFlag()) {
                            onlineText = "该设备处于离线状态，请确认对该运单实施开启操作？";
                        }
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.start)
                                .content(onlineText)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // Passing true asks the server to start the waybill for
                                        // this device.
                                        operateWaybill(true,wayBill.getWaybillNum(),wayBill.getDeviceId());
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
                    } else if(state == 1) {
                        String message = "请确认对该运单实施结束操作？";
                        if(!wayBill.isOnlineFlag()) {
                            message = "该设备处于离线状态，请确认对该运单实施结束操作？";
                        }
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.take_over)
                                .content(message)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // Passing false asks the server to end the waybill.
                                        operateWaybill(false,wayBill.getWaybillNum(),wayBill.getDeviceId());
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
                    }
                }
            });

            tv_generate_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same view means delete for state 0 and export for every other state,
                    // matching the text that showView puts on it.
                    int state = wayBill.getWaybillState();
                    if(state == 0) {
                        String message = getString(R.string.logger_nearby_foot_delete);
                        new MaterialDialog.Builder(mContext)
                                .title(message)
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
                    } else {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo" , Context.MODE_PRIVATE);
                        // When "don't remind" was ticked in an earlier export, the options dialog
                        // is skipped and the saved options are used. The flag is stored in the
                        // "userInfo" preferences file, while the options go through
                        // PreferenceUtils; the export dialog's OK button writes both.
                        boolean export_no_remind = sharedPreferences.getBoolean("export_no_remind" , false);
                        if(export_no_remind) {
                            // The defaults are no geo position, interval 0 and unit 1, the same
                            // defaults exportFile uses when it fills the dialog.
                            boolean export_Geo_Position = PreferenceUtils.getPrefBoolean(mContext , "export_Geo_Position", false);
                            int export_Data_Interval = PreferenceUtils.getPrefInt(mContext , "export_Data_Interval", 0);
                            int export_Temperature_Unit = PreferenceUtils.getPrefInt(mContext , "export_Temperature_Unit", 1);
                            wayBillReport(export_Geo_Position, export_Temperature_Unit, export_Data_Interval);
                        } else {
                            exportFile();
                        }
                    }
                }
            });
            // showView must run before the checks below because it is what sets startTime and
            // endTime from wayBill.
            showView();
            // A running waybill has no end time, so the statistics window is closed at the current
            // moment.
            if(TextUtils.isEmpty(endTime)) {
                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            // Without a start time there is no window, so neither the alarm count nor the max/min
            // is requested and their views keep the layout text.
            if(!TextUtils.isEmpty(startTime)) {
                getWayBillAlarmCount();
                getMaxMinData();
            }
        }
        return view;
    }
    /**
     * Starts (true) or ends (false) the waybill on the server. Request failures are silent, and
     * among error responses only a 401 leads to relogin.
     */
    private void operateWaybill(final boolean openOrCloseFlag, String waybillNum, long deviceId) {
        // paramsObjectMap is shared with wayBillReport, so it is cleared before it is filled to
        // keep keys from another request out.
        paramsObjectMap.clear();
        paramsObjectMap.put("openOrCloseFlag",openOrCloseFlag);
        paramsObjectMap.put("waybillNum",waybillNum);
        paramsObjectMap.put("deviceId",deviceId);
        APIAction.operateWaybill(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if(response.code() == 401){
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String s) {
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                // The server's message is shown as a toast whether the code means success or not.
                Toast.makeText(mContext , baseResponse.getMessage() , Toast.LENGTH_SHORT).show();
                if(baseResponse.getCode() == 0) {
                    // Sets the "addWayBill" flag that onResume checks before reloading, then
                    // reloads right away so the state text, labels and buttons switch to the new
                    // state.
                    PreferenceUtils.setPrefBoolean(mContext , "addWayBill" , true);
                    getWayBillDetail();
                }
            }
        });
    }


    /**
     * Redraws every waybill field from wayBill and resets startTime and endTime from it. It runs
     * at creation and after each successful getWayBillDetail. Empty values are shown as "--".
     */
    @SuppressLint("SetTextI18n")
    private void showView () {
        startTime = wayBill.getWaybillStart();
        if (!TextUtils.isEmpty(startTime)) {
            tv_start_time.setText(startTime);
        }
        String duration;
        endTime = wayBill.getWaybillEnd();
        if(TextUtils.isEmpty(wayBill.getGoodsName())) {
            tv_goodsName.setText("--");
        }else {
            tv_goodsName.setText(wayBill.getGoodsName());
        }
        tv_wayBillNum.setText(wayBill.getWaybillNum());
        if(TextUtils.isEmpty(wayBill.getOrderNum())) {
            tv_orderNum.setText("--");
        }else {
            tv_orderNum.setText(wayBill.getOrderNum());
        }
        int waybillState = wayBill.getWaybillState();
        String value = "--";
        String light = "--";
        String lastTime = "--";
        String deviceState = "--";
        // State 0 leaves temperature, light, device state and last contact time at "--".
        if(waybillState != 0) {
            // 已结束的运单不显示实时温度和光照
            if(waybillState != 2) {
                // Only states other than 0 and 2 reach the live reading; in practice that is state
                // 1, which means in progress.
                value = wayBill.getTempRealData();
                if(TextUtils.isEmpty(value)) {
                    value = "--";
                    tv_temperature_state.setText("");
                } else if (!FormatCheckUtil.isNumber(value)) {
                    if(value.equals("probe.fault")) {
                        value = mContext.getString(R.string.probe_error);
                    } else if(value.equals("probe.close")) {
                        value = mContext.getString(R.string.probe_closed);
                    }
                    tv_temperature.setTextColor(getResources().getColor(R.color.red));
                    tv_temperature_state.setTextColor(getResources().getColor(R.color.red));
                    tv_temperature_state.setText("");
                } else {
                    // For example, the reading "4.5" with unit code "°C" is shown as "4.5°C". A
                    // missing unit code adds nothing.
                    String tempUnitCode = wayBill.getTempUnitCode();
                    if(TextUtils.isEmpty(tempUnitCode)) {
                        tempUnitCode = "";
                    }
                    value += tempUnitCode;

                    // tempLimitFlag 0 gives white text with a normal label, 1 gives red with an
                    // over-temperature label, and 2 gives red with a low-temperature label. Any
                    // other value keeps the earlier colors and label text.
                    int tempLimitFlag = wayBill.getTempLimitFlag();
                    if(tempLimitFlag == 0) {
                        tv_temperature.setTextColor(getResources().getColor(R.color.white));
                        tv_temperature_state.setTextColor(getResources().getColor(R.color.white));
                        tv_temperature_state.setText("正常");
                    } else if(tempLimitFlag == 1) {
                        tv_temperature.setTextColor(getResources().getColor(R.color.red));
                        tv_temperature_state.setTextColor(getResources().getColor(R.color.red));
                        tv_temperature_state.setText("超温");
                    } else if(tempLimitFlag == 2) {
                        tv_temperature.setTextColor(getResources().getColor(R.color.red));
                        tv_temperature_state.setTextColor(getResources().getColor(R.color.red));
                        tv_temperature_state.setText("低温");
                    }
                }
                light = wayBill.getLightIntensityStr();
                if(TextUtils.isEmpty(light)) {
                    light = "--";
                }
            }
            // Every started waybill, including a completed one, shows the alarm or normal device
            // state: red when isWaybillHasAlarm is true, white otherwise.
            if (wayBill.isWaybillHasAlarm()) {
                deviceState = "告警";
                tv_device_state.setTextColor(getResources().getColor(R.color.red));
            }else {
                deviceState = "安全";
                tv_device_state.setTextColor(getResources().getColor(R.color.white));
            }
            if (TextUtils.isEmpty(wayBill.getLastsessionTime())) {
                lastTime = "--";
            } else {
                lastTime = wayBill.getLastsessionTime();
            }
        }
        tv_temperature.setText(value);
        tv_device_state.setText(deviceState);
        tv_light.setText(light);
        tv_last_time.setText(lastTime);
        // For example, limits "2" and "8" with unit "°C" give "2 ~ 8°C", and missing limits give
        // "-- ~ --". Any exception leaves the previous range text on screen.
        try {
            String lowerLimit = wayBill.getLowerLimit();
            if(TextUtils.isEmpty(lowerLimit)) {
                lowerLimit = "--";
            }
            String upperLimit = wayBill.getUpperLimit();
            if(TextUtils.isEmpty(upperLimit)) {
                upperLimit = "--";
            }
            String tempUnitCode = wayBill.getTempUnitCode();
            if(TextUtils.isEmpty(tempUnitCode)) {
                tempUnitCode = "";
            }
            tv_range.setText(lowerLimit + " ~ " + upperLimit + tempUnitCode);
        }catch (Exception e) {
            // 温度范围显示失败时保留原内容
        }
        // The duration runs from start to end. When no end time is set, it runs to the current
        // stamp from DateUtils.getUnixStamp instead. The difference of the two DateUtils values is
        // formatted by getDurationTimeDifference2. If parsing fails, the old duration text stays.
        if (!TextUtils.isEmpty(startTime)) {
            try {
                long startTimestamp = DateUtils.stringToLongLocal(startTime,"yyyy-MM-dd HH:mm:ss");
                long durationTime;
                if (!TextUtils.isEmpty(endTime)) {
                    long endTimestamp = DateUtils.stringToLongLocal(endTime,"yyyy-MM-dd HH:mm:ss");
                    durationTime = endTimestamp - startTimestamp;
                    duration = DateUtils.getDurationTimeDifference2(mContext,durationTime);
                    tv_duration.setText(duration);
                } else {
                    durationTime = DateUtils.getUnixStamp() - startTimestamp;
                    duration = DateUtils.getDurationTimeDifference2(mContext,durationTime);
                    tv_duration.setText(duration);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // State 0 shows not started, a start action and delete; state 1 shows in progress, a
        // take-over action and export; any other state shows completed with the action hidden and
        // export.
        if(waybillState == 0) {
            tv_wayBill_state.setText(R.string.not_started);
            tv_wayBill_state_action.setText(R.string.start);
            tv_wayBill_state_action.setVisibility(View.VISIBLE);
            tv_generate_report.setText(R.string.logger_nearby_foot_delete);
        } else if(waybillState == 1) {
            tv_wayBill_state.setText(R.string.in_progress);
            tv_wayBill_state_action.setText(R.string.take_over);
            tv_wayBill_state_action.setVisibility(View.VISIBLE);
            tv_generate_report.setText(R.string.logger_export_file);
        } else {
            tv_wayBill_state.setText(R.string.completed);
            tv_wayBill_state_action.setVisibility(View.GONE);
            tv_generate_report.setText(R.string.logger_export_file);
        }

        // Quick-action mode always hides the start/end action, and hides delete for a waybill that
        // has not started. Export stays visible.
        if(quickAction) {
            if(waybillState == 0) {
                tv_generate_report.setVisibility(View.GONE);
            }
            tv_wayBill_state_action.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh reloads the detail and the statistics together.
     */
    @Override
    public void onRefresh() {
        // The detail reload is asynchronous, so the statistics requested below still use the
        // current startTime and endTime, not those of the reloaded waybill.
        getWayBillDetail();
        if(!TextUtils.isEmpty(startTime)) {
            // 未结束的运单没有结束时间，统计到当前时间
            if(TextUtils.isEmpty(endTime)) {
                endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            getWayBillAlarmCount();
            getMaxMinData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name so the analytics library
        // can pair them.
        MobclickAgent.onPageStart("运单概览"); //统计页面
        // "addWayBill" is set after a start, end or delete succeeds. When it is set, coming back
        // to this screen reloads the detail.
        boolean addWayBill = PreferenceUtils.getPrefBoolean(mContext, "addWayBill",false);
        if(addWayBill) {
            getWayBillDetail();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("运单概览");
    }

    /**
     * Requests the maximum and minimum readings for the device over the window. Both times are
     * sent as Unix seconds: text parsed in the device's default time zone to, say, 1700000000000
     * ms is sent as "1700000000".
     */
    public void getMaxMinData() {
        paramsMap.clear();
        paramsMap.put("deviceId",String.valueOf(wayBill.getDeviceId()));
        paramsMap.put("deviceTypeId",String.valueOf(wayBill.getDeviceTypeId()));
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStamp;
        String endTimeStamp;
        // If either time fails to parse, the stack trace is printed and the request is still sent
        // without the keys that were not yet added.
        try {
            Date startTimeDate = dateFormatter.parse(startTime);
            startTimeStamp = String.valueOf(startTimeDate.getTime()/1000);
            paramsMap.put("startTime",startTimeStamp);
            Date endTimeDate = dateFormatter.parse(endTime);
            endTimeStamp = String.valueOf(endTimeDate.getTime()/1000);
            paramsMap.put("endTime",endTimeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getMaxMinData(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 error triggers relogin; other errors and request failures leave the
                // views unchanged.
                if(response.code() == 401){
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String s) {
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if(baseResponse.getCode() != 0) {
                    Toast.makeText(mContext , baseResponse.getMessage() , Toast.LENGTH_SHORT).show();
                } else {
                    MaxMinDataResponse maxMinDataResponse = JsonUtils.fromJson(s, MaxMinDataResponse.class);
                    List<MaxMinDataResponse.DataBean> list = maxMinDataResponse.getData();
                    if(list != null && list.size() > 0) {
                        // Only the last entry of the returned list is shown, with the waybill's
                        // unit code appended. A null or empty list leaves tv_max and tv_min as
                        // they were.
                        MaxMinDataResponse.DataBean dataBean = list.get(list.size()-1);
                        if(TextUtils.isEmpty(dataBean.getMaxValue())) {
                            tv_max.setText("--");
                        } else {
                            tv_max.setText(dataBean.getMaxValue() + (TextUtils.isEmpty(wayBill.getTempUnitCode()) ? "" : wayBill.getTempUnitCode()));
                        }
                        if(TextUtils.isEmpty(dataBean.getMinValue())) {
                            tv_min.setText("--");
                        } else {
                            tv_min.setText(dataBean.getMinValue() + (TextUtils.isEmpty(wayBill.getTempUnitCode()) ? "" : wayBill.getTempUnitCode()));
                        }
                    }
                }
            }
        });
    }


    /**
     * Requests the number of alarms for the device over the window, using the same seconds
     * conversion as getMaxMinData. A loading indicator is shown from onRequestBefore until one of
     * the completion callbacks runs.
     */
    public void getWayBillAlarmCount() {
        paramsMap.clear();
        paramsMap.put("deviceId",String.valueOf(wayBill.getDeviceId()));
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStamp;
        String endTimeStamp;
        try {
            Date startTimeDate = dateFormatter.parse(startTime);
            startTimeStamp = String.valueOf(startTimeDate.getTime()/1000);
            paramsMap.put("startTime",startTimeStamp);
            Date endTimeDate = dateFormatter.parse(endTime);
            endTimeStamp = String.valueOf(endTimeDate.getTime()/1000);
            paramsMap.put("endTime",endTimeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getWayBillAlarmCount(null, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad is matched by removeLoad in each of the three completion callbacks, and
                // any new completion path needs one as well.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if(response.code() == 401){
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String s) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if(baseResponse.getCode() != 0) {
                    Toast.makeText(mContext , baseResponse.getMessage() , Toast.LENGTH_SHORT).show();
                } else {
                    // The body is parsed twice: first as BaseResponse to check the code, then as
                    // the specific response type to read the data.
                    WayBillAlarmCountResponse wayBillAlarmCountResponse = JsonUtils.fromJson(s, WayBillAlarmCountResponse.class);
                    WayBillAlarmCountDTO wayBillAlarmCountDTO = wayBillAlarmCountResponse.getData();
                    if(wayBillAlarmCountDTO != null) {
                        String total_size = wayBillAlarmCountDTO.getTotal_size();
                        String total_time = wayBillAlarmCountDTO.getTotal_time();
                        // For example, size "3" with no total time shows "3次". With total time
                        // "2h" it shows "3次" and, on a second line, "累计2h".
                        if(TextUtils.isEmpty(total_time)) {
                            tv_alarm_count.setText(total_size + "次");
                        } else {
                            tv_alarm_count.setText(total_size + "次" + "\n" + "累计" + total_time);
                        }
                    }
                }
            }
        });
    }



    /**
     * Reloads the waybill by its primary key, sent as "waybillPk". On success it replaces wayBill
     * and redraws through showView. Each of the three completion callbacks removes the loading
     * indicator and stops the swipe spinner, so a refresh does not stay spinning after a response
     * or failure.
     */
    public void getWayBillDetail() {
        paramsMap.clear();
        paramsMap.put("waybillPk",String.valueOf(wayBill.getId()));
        APIAction.getWayBillExtInfoByPkForWeb(null, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                if(srl_detail.isRefreshing()) srl_detail.setRefreshing(false);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if(srl_detail.isRefreshing()) srl_detail.setRefreshing(false);
                if(response.code() == 401){
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String s) {
                removeLoad();
                if(srl_detail.isRefreshing()) srl_detail.setRefreshing(false);
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if(baseResponse.getCode() != 0) {
                    Toast.makeText(mContext , baseResponse.getMessage() , Toast.LENGTH_SHORT).show();
                } else {
                    WayBillDetailResponse wayBillDetailResponse = JsonUtils.fromJson(s, WayBillDetailResponse.class);
                    wayBill = wayBillDetailResponse.getData();
                    showView();
                }
            }
        });
    }

    /**
     * Deletes the waybill by its number. On code 0 it sets the same "addWayBill" flag used after
     * start and end, then finishes the host activity. The server message is shown as a toast in
     * either case.
     */
    private void deleteWaybill() {
        String waybillNum = wayBill.getWaybillNum();
        APIAction.deleteWaybill(mContext, mOkHttpHelper, waybillNum, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if(response.code() == 401){
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String s) {
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                Toast.makeText(mContext , baseResponse.getMessage() , Toast.LENGTH_SHORT).show();
                if(baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext , "addWayBill" , true);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Builds the export options dialog, pre-filled from the saved geo-position and
     * temperature-unit choices, while the interval switch always starts off. The OK button
     * validates the input, saves every choice, and calls wayBillReport.
     */
    private void exportFile() {
        boolean export_Geo_Position = PreferenceUtils.getPrefBoolean(mContext , "export_Geo_Position", false);
        PreferenceUtils.getPrefInt(mContext , "export_Data_Interval", 0);
        int export_Temperature_Unit = PreferenceUtils.getPrefInt(mContext , "export_Temperature_Unit", 1);

        View viewSet = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_waybill_export,null);
        final CheckBox cb_geo_position = (CheckBox) viewSet.findViewById(R.id.cb_geo_position);
        cb_geo_position.setChecked(export_Geo_Position);
        TextView tv_current_interval = (TextView) viewSet.findViewById(R.id.tv_current_interval);
        // Shows the waybill's record interval; for example, recordInterval 5 gives "x  5 min".
        tv_current_interval.setText("x  " + wayBill.getRecordInterval() + " min");
        final LinearLayout ll_data_interval_enable = (LinearLayout) viewSet.findViewById(R.id.ll_data_interval_enable);
        ImageView iv_tip = (ImageView) viewSet.findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        final SwitchCompat sc_interval = (SwitchCompat) viewSet.findViewById(R.id.sc_interval);
        final EditText et_interval = (EditText) viewSet.findViewById(R.id.et_interval);
        et_interval.setText("0");
        // Turning the switch on puts "1" in the field and shows the interval row. Turning it off
        // resets the field to "0" and hides the row.
        sc_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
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
        // The switch is already off, and setting the same value does not fire the listener, so the
        // field keeps the "0" set above.
        sc_interval.setChecked(false);
        final RadioButton rb_c = (RadioButton) viewSet.findViewById(R.id.rb_c);
        final RadioButton rb_f = (RadioButton) viewSet.findViewById(R.id.rb_f);
        final CheckBox cb_no_remind = (CheckBox) viewSet.findViewById(R.id.cb_no_remind);
        // Each listener unchecks the other button, so at most one of rb_c and rb_f stays checked.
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
        // A saved unit of 1 selects rb_c, and any other value selects rb_f.
        if(export_Temperature_Unit == 1){
            rb_c.setChecked(true);
            rb_f.setChecked(false);
        } else {
            rb_f.setChecked(true);
            rb_c.setChecked(false);
        }

        Button btn_cancel = (Button) viewSet.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) viewSet.findViewById(R.id.btn_ok);

        exportDialog = new MaterialDialog.Builder(mContext)
                .customView(viewSet, false)
                .show();
        //点击空白可取消popup
        exportDialog.setCancelable(true);
        Window window = exportDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sizes the dialog to 90% of the display width; for example, a 1080 px display gives 972
        // px, with the height wrapping the content.
        layoutParams.width = (int) (display.getWidth() * 0.9);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isGeoPosition = cb_geo_position.isChecked();
                boolean noRemind = cb_no_remind.isChecked();
                // rb_c maps to unit 1 and rb_f to unit 2, the same codes read back at the next
                // export.
                int temperatureUnit = 1;
                if(rb_f.isChecked()) {
                    temperatureUnit = 2;
                }
                String strDataInterval = et_interval.getText().toString();
                // With the switch on, empty input or a value below 1 shows a toast and returns
                // with the dialog still open. With the switch off, any typed value is replaced by
                // "0".
                if (sc_interval.isChecked()) {
                    //判断是否开启测量间隔
                    if (TextUtils.isEmpty(strDataInterval)) {
                        Toast.makeText(mContext , R.string.toast_please_input_data_interval , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Integer.parseInt(strDataInterval) < 1) {
                        Toast.makeText(mContext , R.string.数据间隔至少为1 , Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    strDataInterval = "0";
                }
                int dataInterval = Integer.parseInt(strDataInterval);
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // commit writes synchronously, so the next tap on the report button already sees
                // the "don't remind" choice.
                sharedPreferences.edit().putBoolean("export_no_remind" , noRemind).commit();
                PreferenceUtils.setPrefBoolean(mContext , "export_Geo_Position", isGeoPosition);
                PreferenceUtils.setPrefInt(mContext , "export_Data_Interval", dataInterval);
                PreferenceUtils.setPrefInt(mContext , "export_Temperature_Unit", temperatureUnit);
                // The dialog is left open here; the handler closes it after the download succeeds.
                wayBillReport(isGeoPosition, temperatureUnit, dataInterval);
            }
        });
    }

    // 导出运单报告（pdf）并下载到本地
    private void wayBillReport(boolean isGeoPosition, int temperatureUnit , int dataInterval) {
        // Sends the report request with the waybill and device ids, exportDataList always set to
        // true, and the chosen options. The time window is read from wayBill itself, not from the
        // startTime and endTime fields.
        String waybillNum = wayBill.getWaybillNum();
        long deviceId = wayBill.getDeviceId();
        long deviceTypeId = wayBill.getDeviceTypeId();
        String start = wayBill.getWaybillStart();
        String end = wayBill.getWaybillEnd();
        paramsObjectMap.clear();
        paramsObjectMap.put("waybillNum",waybillNum);
        paramsObjectMap.put("deviceId",deviceId);
        paramsObjectMap.put("deviceTypeId",deviceTypeId);
        paramsObjectMap.put("exportDataList",true);
        paramsObjectMap.put("exportGeoPosition",isGeoPosition);
        paramsObjectMap.put("temperatureUnit",temperatureUnit);
        paramsObjectMap.put("dataInterval",dataInterval);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStamp;
        String endTimeStamp;
        try {
            Date startTimeDate = dateFormatter.parse(start);
            startTimeStamp = String.valueOf(startTimeDate.getTime()/1000);
            paramsObjectMap.put("startTimeStamp",startTimeStamp);
            // A running waybill has no end time, so the report runs up to the current moment.
            if(TextUtils.isEmpty(end)) {
                end = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            }
            Date endTimeDate = dateFormatter.parse(end);
            endTimeStamp = String.valueOf(endTimeDate.getTime()/1000);
            paramsObjectMap.put("endTimeStamp",endTimeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reports are saved under the app's own external files directory in an "Export" folder,
        // which is created if it is missing.
        final String FILE_PATH = mContext.getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
        File fileExport = new File(FILE_PATH);//新建文件夹用于存储下载的文件
        if (!fileExport.exists()) {
            fileExport.mkdirs();
        }
        String fileTime = DateUtils.getTodayDate("yyyyMMddHHmmss");
        // The name follows waybillNum-deviceName-yyyyMMddHHmmss.pdf. Because the time goes down to
        // the second, repeated exports get separate files unless two start within the same second.
        String fileName = wayBill.getWaybillNum() + "-" + wayBill.getDeviceName() + "-" + fileTime + ".pdf";//文件名要带下载文件的格式，这里是pdf格式
        final File pdfFile = new File(fileExport, fileName);
        APIAction.waybillReport(null, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The progress dialog appears before the request is sent; the handler closes it on
                // DOWNLOAD_ERROR or DOWNLOAD_SUCCESS_OPEN.
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A request failure is routed through the handler so the dialog is closed and the
                // error toast shown on the handler's thread.
                final Message message = new Message();
                message.what = DOWNLOAD_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 error is handled here, by calling relogin.
                if(response.code() == 401){
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, final String s) {
                // File writing runs on a new thread, off the thread that delivers this callback.
                // All UI changes go back through handler messages.
                new Thread(){
                    @Override
                    public void run() {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0; 	//读取到的长度
                        FileOutputStream fos = null; 	//输出流
                        try {
                            is = response.body().byteStream(); 	//获取输入流
                            long max = response.body().contentLength(); 	//根据response获取输入流的总长度
                            long count = 0;
                            fos=new FileOutputStream(pdfFile); 	//创建文件输出流
                            // Each pass reads up to 2048 bytes, writes them, and posts a progress
                            // message. For example, after 1024 of 4096 bytes, (int)(1024 * 1.0f /
                            // 4096 * 100) gives 25.
                            while ((len=is.read(buf))!=-1) { 	//循环读取，输入流读完跳出循环
                                fos.write(buf, 0, len);
                                count += len;
                                Message message = new Message();
                                message.what = DOWNLOAD_PROGRESS;
                                message.obj = (int) (count * 1.0f / max * 100);
                                handler.sendMessage(message);
                            }
                            fos.flush(); 	//刷新缓冲区
                            // After the loop and the flush the file is complete, and the handler
                            // opens it and closes both dialogs.
                            Message message = new Message();
                            message.obj = pdfFile;
                            message.what = DOWNLOAD_SUCCESS_OPEN;
                            handler.sendMessage(message);
                        }catch (Exception e) {
                            Message message = new Message();
                            message.what = DOWNLOAD_ERROR;
                            handler.sendMessage(message);
                        }finally {
                            // Both streams are closed in finally whether the copy finished or not,
                            // and errors while closing are ignored.
                            if (is != null) try {
                                is.close();
                            } catch (IOException e) {
                            }
                            if (fos != null) try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Creates the fragment with its arguments bundle. The keys "wayBill" and "quickAction" must
     * match what onCreateView reads. putSerializable requires WayBillDTO to be Serializable, and
     * the DTO is serialized into the bundle rather than kept as a shared reference.
     */
    public static WayBillOverviewFragment getInstance(WayBillDTO wayBill,boolean quickAction) {

        WayBillOverviewFragment fragment = new WayBillOverviewFragment();

        //创建一个Bundle对象，用来传递
        Bundle bundle = new Bundle();

        //设置传递的数据
        bundle.putSerializable("wayBill", wayBill);
        bundle.putBoolean("quickAction",quickAction);
        fragment.setArguments(bundle);

        return fragment;
    }
}
