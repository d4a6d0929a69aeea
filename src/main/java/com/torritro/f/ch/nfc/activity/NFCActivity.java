package com.torritro.f.ch.nfc.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.NfcTag;
import unnamed.Request2;
import unnamed.Response2;
import unnamed.TipDialog;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private static final String TAG = "NFCActivity";

    public interface NfcIntentHook {
        void newNfcIntent(Intent paramIntent);
    }

    /**
     * Public and private codes share one message space with the raw codes -1 to 3 used in
     * handleMessage, so a new code must not reuse -1, 0, 1, 2, 3, 100, 103, 104 or 200 to 204.
     */
    public static final int SHOW_PASSWORD_SUCCESS = 202;
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;
    public static final int SYNTIME_FAILED = 203;
    public static final int SET_WORK_STATUS_OK = 204;

    private static final int EXPORT_PDF_OK = 100;
    private static final int EXPORT_PDF_FAIL = 103;
    private static final int SAVE_GRAPH_IMAGE = 104;

    private static int REQUESTCODE = 1;
    private static NfcIntentHook mNfcIntentHook;
    private static NfcTag mTag;

    private LineChart chart;
    private File file;
    private String fileName;
    private String mPath;

    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private Thread mThread;
    private ContentViewAsync mContentView;
    private TipDialog mQmuiDialog;
    private ProgressDialog syncDialog;
    private ProgressDialog waitDialog;

    private byte[] configData;
    private byte[] statisticsData;
    private byte[] mReadPassword;
    private String deviceType;
    private int protocolVersionInt;
    private int workStatus;
    private double ncLimit;
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;

    private List<NfcDataDetail> dataList = new ArrayList<>();
    private int mStartAddress = 0;
    private int mNumberOfBytes = 352;
    private int mAreaId = 1;
    private boolean canConfig = false;
    private boolean haveAlarm = false;
    private double upLimitMin = 400.0;
    private double lowLimitMax = -400.0;
    private Boolean isExit = Boolean.FALSE;

    private NavigationBar mNav;
    private LinearLayout ll_device, ll_run, ll_data, ll_data_action;
    private ListView lv_logger_data;
    private CommonAdapter<NfcDataDetail> commonAdapter;

    private ImageView iv_nfc, iv_cloud, iv_alarm;
    private TextView tv_device_name, tv_device_status, tv_temperature,
            tv_max_temp, tv_min_temp;


    private LoggerDetailBarViewNew tab_bar_view;
    private RelativeLayout rl_scan;


    private LinearLayout ll_logger_config_alarmType, ll_logger_config_temp_t0,
            ll_logger_config_temp_t1, ll_logger_config_temp_t2,
            ll_logger_config_temp_t3, ll_logger_config_temp_t4,
            ll_logger_config_temp_t5, ll_logger_config_alarm_single,
            ll_logger_config_alarm_mul, ll_logger_sampling_interval,
            ll_logger_config_timezone, ll_logger_config_interval,
            ll_logger_led_flashing, ll_logger_config_cyclic_storage,
            ll_logger_config_storageType, ll_logger_config_dataType;

    private LinearLayout ll_current_value;
    private LinearLayout ll_config, ll_graph, ll_alarm;

    private TextView tv_temp_limit_type_t0, tv_temp_delay_t0, tv_temp_limit_name_t0,
            tv_temp_t0, tv_temp_type_t0;

    private TextView tv_temp_limit_type_t1, tv_temp_delay_t1, tv_temp_limit_name_t1,
            tv_temp_t1, tv_temp_type_t1;

    private TextView tv_temp_limit_type_t2, tv_temp_delay_t2, tv_temp_limit_name_t2,
            tv_temp_t2, tv_temp_type_t2;

    private TextView tv_temp_limit_type_t3, tv_temp_delay_t3, tv_temp_limit_name_t3,
            tv_temp_t3, tv_temp_type_t3;

    private TextView tv_temp_limit_type_t4, tv_temp_delay_t4, tv_temp_limit_name_t4,
            tv_temp_t4, tv_temp_type_t4;

    private TextView tv_temp_limit_type_t5, tv_temp_delay_t5, tv_temp_limit_name_t5,
            tv_temp_t5, tv_temp_type_t5;

    private TextView tv_temp_type_l1, tv_temp_delay_l1, tv_temp_l1;
    private TextView tv_temp_type_h1, tv_temp_delay_h1, tv_temp_h1;


    private TextView tv_logger_config_name, tv_logger_config_startDelay,
            tv_logger_config_alarmType, tv_logger_config_sampling_interval,
            tv_logger_config_timezone, tv_logger_config_interval,
            tv_logger_led_flashing, tv_config_cyclic_storage, tv_logger_config_storageType,
            tv_logger_config_dataType, tv_logger_config_unit;

    private TextView tv_logging_count, tv_sampling_count, tv_config_time,
            tv_run_duration, tv_logger_version;

    private TextView tv_alarm_mode, tv_log_avg, tv_log_max, tv_log_min;

    private Button btn_export, btn_print;

    /**
     * Runs on the thread whose Looper was current when the activity was built, normally the UI
     * thread, so worker threads post results here rather than touching views.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Both progress dialogs are closed before any message is handled; the writable and
            // password cases below show syncDialog again afterwards, so this must stay ahead of
            // the switch.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            if (syncDialog != null && syncDialog.isShowing()) {
                syncDialog.dismiss();
            }

            switch (msg.what) {
                case -1:
                    // Message -1 only clears isExit; it shows nothing.
                    isExit = false;
                    break;
                case EXPORT_PDF_FAIL:
                    Toast.makeText(mContext, R.string.toast_logger_export_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case EXPORT_PDF_OK:
                    Toast.makeText(mContext, R.string.toast_logger_export_ok,
                            Toast.LENGTH_SHORT).show();
                    addRecorderData();
                    break;
                case 0:
                case 1:
                    // Codes 0 and 1 show a toast only when the message carries a String; a
                    // non-String obj would fail the cast.
                    if (msg.obj != null) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2:

                    Toast.makeText(mContext, R.string.dialog_logger_read_ok, Toast.LENGTH_SHORT).show();
                    // The sender must put a byte array in obj; any other type throws
                    // ClassCastException here.
                    byte[] result = (byte[]) msg.obj;
                    showData(result);
                    break;
                case 3:
                    Toast.makeText(mContext, "Clear statics success, please rescan the device", Toast.LENGTH_SHORT).show();
                    break;
                case SAVE_GRAPH_IMAGE:
                    // A chart with zero width has not been laid out and cannot be saved, so an
                    // empty path is stored instead of a stale one.
                    if (chart != null && chart.getWidth() > 0) {
                        boolean isSuccess = saveToPath("chart_image",
                                "/Chart");
                        if (isSuccess) {
                            String path = getExternalFilesDir(null)
                                    .getAbsolutePath()
                                    + "/Chart/chart_image" + ".png";
                            edit.putString("chart_path", path);
                        } else {
                            edit.putString("chart_path", "");
                        }
                    } else {
                        edit.putString("chart_path", "");
                    }
                    // commit writes synchronously on this thread, so the stored path can be read
                    // as soon as this case returns.
                    edit.commit();
                    break;
                case WRITABLE_TAG:
                case SHOW_PASSWORD_SUCCESS:
                    // No null check here, so syncDialog must be created before either of these
                    // codes is sent.
                    syncDialog.setMessage(getString(R.string.msg_syn_time));
                    syncDialog.show();
                    // A work status outside 1 to 9 is set first by WorkStatusThread; this break
                    // leaves the switch, so time sync is not started in that case.
                    if ((workStatus < 1) || (workStatus > 9)) {

                        Thread thread = new Thread(new WorkStatusThread());
                        thread.start();
                        break;
                    }

                    mThread = new Thread(new SyncTimeThread());
                    mThread.start();
                    break;
                case WRITE_TAG_PROTECTED:
                    new MyAsyncTask().execute();
                    break;
                case SYNTIME_FAILED:
                    Toast.makeText(mContext,
                            R.string.toast_sync_time_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
                case SET_WORK_STATUS_OK:
                    startSmartTagRead();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Logs in again with the stored account, registers the scanned logger as a device,
     * then continues with write protection, data reading or nothing depending on its state.
     */
    private void addLogger() {
        String userName = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        // paramsMap is a shared field, so it is cleared before each request and its login entries
        // are gone once the device request refills it.
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", password);
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response2 response, int code, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                // Only an error response shows a toast; a failed request just closes the dialog.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request2 request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response2 response, String result) {
                new StringBuilder().append("result->").append(result);
                // A rejected login sends the user to LoginActivity and finishes this screen, so
                // the device is never added.
                if (!JsonUtils.fromJson(result, BaseResponseModelOld.class).isSuccess()) {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity and drops every
                    // activity above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                    return;
                }

                // loggerStopData must be set before this runs; both the hardid and the name come
                // from the logger serial.
                String hardId = loggerStopData.getLoggerSerial();
                String deviceName = loggerStopData.getLoggerSerial();
                paramsMap.clear();
                // The hardid gets an "r" prefix and the name does not: serial "12345" is sent as
                // hardid "r12345" and name "12345".
                paramsMap.put("device.hardid", "r" + hardId);
                paramsMap.put("device.name", deviceName);
                APIActionOld.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                    @Override
                    public void onError(Response2 response, int code, Exception e) {
                        if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Request2 request, Exception e) {
                        if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response2 response, String result) {
                        new StringBuilder().append("onSuccess,result->").append(result);
                        BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        if (!model.isSuccess()) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            // A failure whose result is not a String shows no toast; an unknown
                            // non-empty error keeps the default add-device message.
                            if (model.getResult() instanceof String) {
                                String error = (String) model.getResult();
                                String message = getString(R.string.toast_add_device_fail);
                                if (TextUtils.isEmpty(error)) {
                                    message = getString(R.string.toast_add_device_fail);
                                } else if ("hardidinvalid".equals(error)) {
                                    message = getString(R.string.toast_logger_add_device_hardid_invalid);
                                } else if ("saveexcption".equals(error)) {
                                    message = getString(R.string.toast_add_device_fail);
                                } else if ("error".equals(error)) {
                                    message = getString(R.string.toast_add_device_fail)
                                            + getString(R.string.toast_add_device_error);
                                }
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        // The sync time is stamped before the state checks, so every branch below
                        // sees the new value.
                        loggerStopData.setSyncTime(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
                        // configData must hold at least 47 bytes and deviceType must not be null.
                        // Bytes are signed, so any value at or above 0x80 is negative and passes
                        // the "< 9" test.
                        if (configData[36] < 9 && canConfig
                                && !deviceType.equals("0x1011")
                                && !deviceType.equals("0x0014")
                                && (configData[46] == 0
                                || loggerStopData.getStartTime().contains("1999")
                                || loggerStopData.getStartTime().contains("2000"))) {
                            isWriteProtection();
                        } else if (configData[36] < 9
                                && (deviceType.equals("0x1011") || deviceType.equals("0x0014"))) {
                            isWriteProtection();
                        } else if (deviceType.equals("0xC221")
                                && loggerStopData.getWorkStatus() >= 7
                                && loggerStopData.getLoggerCount() > 0) {
                            syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                            syncDialog.show();
                            mThread = new Thread(new ReadData());
                            mThread.start();
                        } else if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                    }

                    @Override
                    public void onRequestBefore() {

                    }
                });
            }

            @Override
            public void onRequestBefore() {

            }
        });
    }
}
