/*
 * Reads a logger over NFC with one 352-byte read, splits it into 80 configuration bytes and 272
 * statistics bytes, and decodes them into LoggerStopData and NFCAlarmLimit, which fill the views,
 * exports and uploads. Control runs from onResume and processIntent through TagDiscovery,
 * onTagDiscoveryCompleted, startSmartTagRead and ContentViewAsync to parseData, whose addLogger
 * registers the device and then starts a clock or status write, or ReadData for the records at
 * byte 512. Worker threads report by message code to myHandler, which continues the chain on the
 * UI thread. parseConfigData must run before parseStatisticsData, and both before showData, since
 * they share deviceType, canConfig and protocolVersionInt.
 */
package com.torritro.f.ch.nfc.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.app.AppConstant;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.data.activity.ExportFileListActivity;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLanguageUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigSerialUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStatusUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.ExportExcelUtil;
import com.torritro.f.ch.bleLogger.utils.ExportPDFUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataStorageTypeUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataTypeUtil;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.nfc.util.UIHelper;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddressableTag;
import unnamed.ByteUtils;
import com.afollestad.materialdialogs.GravityEnum;
import unnamed.ExtendedTag;
import unnamed.MailboxTag;
import unnamed.NfcBlockTag;
import unnamed.NfcException;
import unnamed.NfcLockableTag;
import unnamed.NfcTag;
import unnamed.PasswordNfcTag;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.SecureDocument;
import unnamed.SizedTag;
import unnamed.TagDiscoveryResult;
import unnamed.Type2Tag;
import unnamed.Type4Tag;
import unnamed.Type5Tag;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Screen for an NFC logger. It starts on a scan view, then shows the device status, alarm popups,
 * graph, data and config tabs for the tag that was read.
 * <p>
 * Shows a logger's configuration read over NFC and is notified when tag discovery completes.
 * <p>
 * Shows logger statistics read over NFC. Offsets into statisticsData depend on canConfig,
 * protocolVersionInt and deviceType, all of which must be set before parsing.
 * <p>
 * Screen for NFC loggers. Each nested runnable or thread does its tag I/O or file export off the
 * UI thread and reports back to myHandler by message code.
 * <p>
 * Show main information about the discovered tag.
 * @see Type2Tag
 * @see Type4Tag
 * @see Type5Tag
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private static final String TAG = "NFCActivity";

    /**
     * Hook that receives the NFC intents instead of the tag discovery.
     */
    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    /**
     * Public message codes for myHandler's write sequence. WRITABLE_TAG and SHOW_PASSWORD_SUCCESS
     * share one branch, which starts either WorkStatusThread or SyncTimeThread.
     * WRITE_TAG_PROTECTED starts MyAsyncTask to present the password. SYNTIME_FAILED only shows a
     * toast. SET_WORK_STATUS_OK starts a fresh read of the tag. Codes -1, 0, 1, 2 and 3 are sent
     * elsewhere as bare numbers, so a new code must avoid those values as well as 100, 103 and
     * 104.
     */
    public static final int SHOW_PASSWORD_SUCCESS = 202;
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;
    public static final int SYNTIME_FAILED = 203;
    public static final int SET_WORK_STATUS_OK = 204;

    /**
     * ExportPDFThread and ExportExcelThread both use these result codes. A finished Excel file
     * therefore also arrives as EXPORT_PDF_OK and is uploaded by addRecorderData in the same way
     * as a PDF.
     */
    private static final int EXPORT_PDF_OK = 100;
    private static final int EXPORT_PDF_FAIL = 103;
    /**
     * SaveGraphImageThread queues this with a one-second delay. The handler then writes the chart
     * bitmap and stores its path, or an empty string, under chart_path for the export threads.
     */
    private static final int SAVE_GRAPH_IMAGE = 104;

    /**
     * Request code for the system NFC settings screen that toNFC opens. onActivityResult compares
     * the returned code with it before checking whether the adapter is now enabled.
     */
    private static int REQUESTCODE = 1;
    /**
     * The field is static, so a hook set through setNfcIntentHook stays in force for later
     * instances too. While it is non-null, processIntent forwards every intent to it and no tag
     * discovery starts.
     */
    private static NfcIntentHook mNfcIntentHook;
    // Nfc
    /**
     * The tag currently handled
     * <p>
     * This is set after discovering a Tag. It is the Tag that has been discovered.
     * <p>
     * Because the field is static, the current tag is shared by every instance of this activity
     * and outlives any single one of them.
     * <p>
     * Static, so one tag reference is shared by every instance of this activity and stays set
     * after the activity finishes. isWriteProtection reads it from a worker thread.
     * <p>
     * mTag is static, so every instance of this activity and all background runnables share the
     * last tag set.
     */
    private static NfcTag mTag;

    private LineChart chart;
    /**
     * Target of the current export. exportFile sets it to an .xls or .pdf path, the export threads
     * write that file, and addRecorderData uploads the same file after EXPORT_PDF_OK. A second
     * export therefore replaces what a pending upload will send.
     */
    private File file;
    /**
     * The serial number, an underscore and the export time in the pattern yyyy-MM-dd-HH-mm-ss,
     * with no extension; exportFile adds .xls or .pdf.
     */
    private String fileName;
    /**
     * Export folder for the current logger: the external files directory, then Export, then the
     * serial number.
     */
    private String mPath;

    /**
     * APP_DATA_KEY preferences. chart_path is the only key written here: parseData clears it on
     * each scan, the SAVE_GRAPH_IMAGE branch sets it, and the export threads read it to attach the
     * chart image.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Fetched again in every onResume. It is null on devices without NFC, so each use checks it
     * first.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Built once in onCreate. It re-targets this activity with SINGLE_TOP, so a tag seen while the
     * screen is in front arrives through onNewIntent instead of a new activity instance.
     */
    private PendingIntent mPendingIntent;
    /**
     * Holds the last SyncTimeThread or ReadData thread started from the handler or from addLogger.
     * The thread is only stored here; nothing joins or interrupts it.
     */
    private Thread mThread;
    /**
     * The task reading the memory of the tag
     */
    private ContentViewAsync mContentView;
    /**
     * Scan prompt. nfcDialog dismisses and replaces it, and onTagDiscoveryCompleted closes it once
     * a tag is found.
     */
    private QMUIDialog mQmuiDialog;
    private ProgressDialog syncDialog; // 同步对话框
    /**
     * Progress dialog for exports and chart parsing. myHandler dismisses both this dialog and
     * syncDialog before it handles any message, so every worker result ends whichever progress
     * dialog is showing.
     */
    private ProgressDialog waitDialog;

    /**
     * Filled by onPostExecute from the first 80 bytes of a successful read.
     * <p>
     * Raw configuration block read from the tag; parseConfigData reads indices 0 through 77.
     * <p>
     * Only index 33 of configData is read here, and only for 0x1011 with canConfig set.
     */
    private byte[] configData;
    /**
     * Bytes 80 through 351 of the tag read. parseStatisticsData and WorkStatusThread index this
     * array from 0, so index 0 here is tag byte 80 and index 124, for example, is tag byte 204.
     */
    private byte[] statisticsData;
    /**
     * read password if needed
     */
    private byte[] mReadPassword;
    /**
     * Text built as 0x plus the hex of configuration bytes 0 and 1. Every device branch compares
     * it by string equality with literals such as 0xC221, 0x1011 and 0x0014, so its exact spelling
     * decides which layout, popup, export and config screen are used.
     */
    private String deviceType;
    /**
     * Configuration byte 32, widened from a signed byte. The thresholds 0x20 and 0x21 select
     * statistics layouts and exports, and the popup's test against 33 uses the same value as 0x21.
     * A byte of 0x80 or more turns negative and falls below every threshold.
     */
    private int protocolVersionInt;
    /**
     * Configuration byte 36, copied in onPostExecute and again in parseConfigData. Values 1 to 9
     * count as valid states. Any other value sends the read to isWriteProtection, and from there
     * to WorkStatusThread, which rewrites the status.
     */
    private int workStatus;
    /**
     * The list shows NC for any reading at or below this value. parseConfigData sets -35 when unit
     * byte 35 is 0 and -31 otherwise. The two are the same temperature on the two scales, since
     * -35 × 1.8 + 32 = -31.
     */
    private double ncLimit;
    /**
     * parseData replaces this object with a new one at the start of every scan, and nfcAlarmLimit
     * as well, so nothing from a previous tag carries over into the parse.
     */
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;

    /**
     * Records decoded by showData. The adapter built in initList holds this same list instance, so
     * showData and parseData clear and refill it in place and then call notifyDataSetChanged.
     * Assigning a new list would leave the adapter bound to the old one.
     */
    private List<NfcDataDetail> dataList = new ArrayList<>();
    /**
     * Var allowing to access a location in the memory of the tag. Its default value is 0.
     */
    private int mStartAddress = 0;
    /**
     * Var indicating the number of bytes that must be send/received by the application. Its
     * default value is 352.
     * <p>
     * Default read size, used with mStartAddress 0 for Type 2 and Type 5 tags.
     */
    private int mNumberOfBytes = 352;
    /**
     * Var allowing to know in which memory area of the tag the value will be read. Its default
     * value is 1.
     */
    private int mAreaId = 1;
    /**
     * True for device 0xC221 and for any device whose protocol byte is 0x20 or more. It selects
     * the statistics layout, the LED text, the alarm configuration branch and what the status rows
     * show.
     */
    private boolean canConfig = false;
    /**
     * Set only by the multi-limit statistics branch and passed to the PDF exports. The other
     * branches do not touch it.
     */
    private boolean haveAlarm = false;
    /**
     * The starting values mean no limit has been found yet. getLowAndLimit lowers this toward the
     * smallest upper limit and raises lowLimitMax toward the largest lower limit. For example,
     * limits up 8, up 5 and low 2 give 5 and 2.
     * <p>
     * Starting bounds sent to the print screen as upLimitMin and lowLimitMax.
     */
    private double upLimitMin = 400.0;
    private double lowLimitMax = -400.0;
    /**
     * Double-back flag. The first back press on the scan view sets it and schedules message -1 two
     * seconds later to clear it; a press while it is still true exits.
     */
    private Boolean isExit = Boolean.FALSE;

    private NavigationBar mNav;
    private LinearLayout ll_device, ll_run, ll_data, ll_data_action;
    private ListView lv_logger_data;
    private CommonAdapter<NfcDataDetail> commonAdapter;

    private ImageView iv_nfc, iv_cloud, iv_alarm;
    private TextView tv_device_name, tv_device_status, tv_temperature,
            tv_max_temp, tv_min_temp;


    /**
     * Tab ids 0, 1 and 2 select the graph, data and config panels. setCheckedItem moves between
     * them after parsing and after reading records.
     */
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
     * Created on the thread that builds the activity, so it runs on the main looper. Every
     * background worker reports here by message code. The dismissals at the top run for every
     * message, so even a message whose branch does nothing, such as an empty code 0, still ends
     * the progress display.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            if (syncDialog != null && syncDialog.isShowing()) {
                syncDialog.dismiss();
            }

            switch (msg.what) {
                // onBackPressed sends this two seconds after the first back press. Clearing isExit
                // closes the window in which a second press leaves the screen.
                case -1:
                    isExit = false;
                    break;
                // Either export thread sends this code when its file could not be created; no
                // upload follows.
                case EXPORT_PDF_FAIL:
                    Toast.makeText(mContext, R.string.toast_logger_export_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                // A successful export, PDF or Excel, goes straight on to uploading the same file.
                case EXPORT_PDF_OK:
                    Toast.makeText(mContext, R.string.toast_logger_export_ok,
                            Toast.LENGTH_SHORT).show();
                    addRecorderData();
                    break;
                // Codes 0 and 1 carry an optional message string. Many senders use
                // sendEmptyMessage(0) with no object; those messages only close the dialogs and
                // show no toast.
                case 0:
                case 1:
                    if (msg.obj != null) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                // The object is the raw record bytes from ReadData. showData decodes them into
                // dataList and refreshes the list and the chart.
                case 2:

                    Toast.makeText(mContext, R.string.dialog_logger_read_ok, Toast.LENGTH_SHORT).show();
                    byte[] result = (byte[]) msg.obj;
                    showData(result);
                    break;
                // clearAllStatics sends this only when all 432 bytes it reads back match the zeros
                // it wrote.
                case 3:
                    Toast.makeText(mContext, "Clear statics success, please rescan the device", Toast.LENGTH_SHORT).show();
                    break;
                case SAVE_GRAPH_IMAGE:
                    // The chart is saved only once it has a width, meaning it has been laid out.
                    // The path built here is the same one saveToPath writes, the Chart folder and
                    // chart_image.png. An empty value tells the export threads to attach no image.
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
                    // commit writes synchronously, so the export threads that later read
                    // chart_path from sp see the new value.
                    edit.commit();
                    break;
                case WRITABLE_TAG:
                // A writable tag and an accepted password both lead here. A status outside 1 to 9
                // means the status byte must be rewritten first, so WorkStatusThread runs, and the
                // break inside the if skips the time sync. Otherwise SyncTimeThread writes the
                // clock. syncDialog is shown again right after the dismissal at the top of the
                // method.
                case SHOW_PASSWORD_SUCCESS:
                    syncDialog.setMessage(getString(R.string.msg_syn_time));
                    syncDialog.show();
                    if ((workStatus < 1) || (workStatus > 9)) {

                        Thread thread = new Thread(new WorkStatusThread());
                        thread.start();
                        break;
                    }

                    mThread = new Thread(new SyncTimeThread());
                    mThread.start();
                    break;
                case WRITE_TAG_PROTECTED:
                    // MyAsyncTask presents the password. On success it posts
                    // SHOW_PASSWORD_SUCCESS, which comes back to the branch above.
                    new MyAsyncTask().execute();
                    break;
                // SyncTimeThread posts this when the read-back does not match what it wrote, after
                // it has rewritten block 9.
                case SYNTIME_FAILED:
                    Toast.makeText(mContext,
                            R.string.toast_sync_time_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
                case SET_WORK_STATUS_OK:
                    // The status write has finished, so the tag is read again from the start. That
                    // runs onPostExecute and parseData with the new status.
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
        // Both requests in this method share paramsMap, so it is cleared before each set of
        // parameters; a leftover key would be sent with the next call.
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", password);
        // The add request is sent only from inside the login's success callback, so the two calls
        // always run in this order, and a rejected login never reaches the add.
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int code, Exception e) {
                // A server error on the login closes the dialog and shows a toast. A network
                // failure, handled in onFailure below, only closes the dialog.
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // A rejected login sends the user to LoginActivityNew and finishes this screen, so
                // the device is never added.
                if (!JsonUtils.fromJson(result, BaseResponseModelOld.class).isSuccess()) {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(mContext, LoginActivityNew.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivityNew and drops every
                    // activity above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                    return;
                }

                // The hard id and the name both come from the serial. The hard id is sent with an
                // r prefix, the same prefix addRecorderData puts before the serial when uploading,
                // so both requests name one device.
                String hardId = loggerStopData.getLoggerSerial();
                String deviceName = loggerStopData.getLoggerSerial();
                paramsMap.clear();
                paramsMap.put("device.hardid", "r" + hardId);
                paramsMap.put("device.name", deviceName);
                APIActionOld.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // Server and network errors on the add request close the dialog without
                        // any message.
                        if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        // A failed add maps the server's error string to a message. An
                        // unrecognised string keeps the generic failure text, and a result that is
                        // not a String shows no toast at all.
                        if (!model.isSuccess()) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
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

                        // Once the device is registered, the sync time is stamped from the phone
                        // clock, before any write to the tag.
                        loggerStopData.setSyncTime(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
                        // The tests are ordered so that getStartTime is read only when canConfig
                        // is true, the only case in which parseStatisticsData sets a start time.
                        // Configurable devices other than the two fixed types go to the write
                        // check when status byte 36 is below 9 and either byte 46 is zero or the
                        // start time contains one of the two year strings tested.
                        if (configData[36] < 9 && canConfig
                                && !deviceType.equals("0x1011")
                                && !deviceType.equals("0x0014")
                                && (configData[46] == 0
                                || loggerStopData.getStartTime().contains("1999")
                                || loggerStopData.getStartTime().contains("2000"))) {
                            isWriteProtection();
                        } else if (configData[36] < 9
                                && (deviceType.equals("0x1011") || deviceType.equals("0x0014"))) {
                            // The fixed types 0x1011 and 0x0014 go to the write check for every
                            // status below 9, without looking at byte 46 or the start time.
                            isWriteProtection();
                        } else if (deviceType.equals("0xC221")
                                && loggerStopData.getWorkStatus() >= 7
                                && loggerStopData.getLoggerCount() > 0) {
                            // Only 0xC221 reads records here, and only at status 7 or more with at
                            // least one record. Because the first branch is tested first, a 0xC221
                            // tag at status 7 or 8 whose byte 46 is zero goes to the write check
                            // instead.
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

    /**
     * The stored credentials are used to log in again before the upload. If the login is rejected,
     * the user is sent to LoginActivityNew and this activity finishes. Every outcome of both requests
     * dismisses syncDialog.
     */
    private void addRecorderData() {
        // The upload shows its own progress message; myHandler closed syncDialog when
        // EXPORT_PDF_OK arrived.
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        // The login is repeated before the upload, and the upload call sits inside the login's
        // success callback, so a file is never sent without a successful login.
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A server error on the login shows a toast, while a network failure in onFailure
                // only closes the dialog. No upload is attempted in either case.
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext,
                        getString(R.string.toast_server_error),
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }

            }

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld mo = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!mo.isSuccess()) {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    // A rejected login sends the user to the login screen and closes this one. The
                    // exported file is left where it is and is not uploaded.
                    Intent intent = new Intent(mContext, LoginActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                } else {
                    // 默认以 r 开头
                    String loggerSerial = "r" + loggerStopData.getLoggerSerial();
                    // The serial gets the same r prefix that addLogger uses for the hard id. The
                    // file sent is the one held in the file field, which the last export wrote.
                    APIActionOld.addRecordData(mContext, mOkHttpHelper, loggerSerial, file, new BaseCallback<String>() {

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {
                            // Upload errors only close the dialog; no message is shown.
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            // The dialog closes before the response is checked, so success and
                            // failure both leave it closed.
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            // A successful upload opens ExportFileListActivity. A failure maps the
                            // server's error string to a message, and a result that is not a
                            // String shows nothing.
                            if (baseResponseModel.isSuccess()) {
                                Toast.makeText(mContext, R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                IntentUtil.startActivity(mContext, ExportFileListActivity.class);
                            } else {
                                if (baseResponseModel.getResult() instanceof String) {
                                    String errorStr = (String) baseResponseModel.getResult();
                                    String result2 = getString(R.string.toast_add_device_fail);
                                    if (TextUtils.isEmpty(errorStr)) {
                                        result2 = getString(R.string.toast_add_device_fail);
                                    } else if ("nodevice".equals(errorStr)) {
                                        result2 = getString(R.string.toast_add_device_noexist);
                                    } else if ("norecords ".equals(errorStr)) { // 注意 norecords 后面有个空格
                                        result2 = getString(R.string.toast_logger_upload_file_empty);
                                    } else if ("error".equals(errorStr)) {
                                        result2 = getString(R.string.toast_logger_upload_fail);
                                    }
                                    Toast.makeText(mContext, result2, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    private void checkMailboxActivation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because isMailboxEnabled talks to the tag.
                // onTagDiscoveryCompleted calls this only for its first group of twelve product
                // types, and the cast relies on those tags being MailboxTag instances. A true
                // result only shows a warning; the read started alongside it continues regardless.
                MailboxTag tt = (MailboxTag) mTag;
                try {
                    if (tt.isMailboxEnabled(true)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.mailbox_enabled_eeprom_cannot_be_written, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (NfcException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void clearAllStatics() {
        // Bytes 80 to 511 are zeroed. That covers the 272 statistics bytes read at 80 and
        // everything after them up to byte 512, where ReadData starts reading records.
        byte[] data = new byte[432];
        for (int i = 0; i < data.length; i++) {
            data[i] = 0x0;
        }

        String msg = "writeBytes -> " + ByteUtils.toHexString(data, 16);
        try {
            // Called from WorkStatusThread, so these blocking tag calls run off the UI thread. The
            // data is read back straight away to check the write.
            mTag.writeBytes(80, data);
            // verify that all data is now "0x00"
            byte[] allData = mTag.readBytes(80, 432);
            // A short read counts as a failure, as does any byte that is not zero. Only a full
            // match posts code 3, which asks the user to rescan.
            if (allData.length == data.length) {
                // all statics are read
                msg = "allData -> " + ByteUtils.toHexString(allData, 16);
                boolean same = true;
                for (int i = 0; i < allData.length; i++) {
                    if (data[i] != allData[i]) {
                        same = false;
                        break;
                    }
                }
                if (same) {
                    myHandler.sendEmptyMessage(3);
                } else {
                    myHandler.sendEmptyMessage(0);
                }
            } else {
                myHandler.sendEmptyMessage(0);
            }
        } catch (NfcException e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
            // A tag error shows a toast, and an empty code 0 closes the progress dialog.
            showToast(R.string.Command_failed);
            myHandler.sendEmptyMessage(0);
        }
    }


    private void displayInformationUsingTagInformation(final NfcTag tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading the UID talks to the tag, so it runs on a worker thread, and each toast
                // is posted back with runOnUiThread.
                String uid = null;
                try {
                    if (tag != null) {
                        uid = tag.getUid();
                    }
                } catch (NfcException e) {
                    e.printStackTrace();
                }
                // A null tag and a failed read both leave uid null and lead to the unknown-tag
                // toast. Otherwise the toast shows the tag name with the UID in brackets.
                if (uid != null) {
                    final String finalUid = uid;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), getResources().getString(R.string.product_not_handled_yet, tag.name + "[" + finalUid + "]"), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), getResources().getString(R.string.unknown_tag), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void exportFile() {
        // List item 0 writes an Excel file and item 1 a PDF. Both show waitDialog and start an
        // export thread, whose result reaches myHandler as EXPORT_PDF_OK or EXPORT_PDF_FAIL.
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_export_type)
                .titleGravity(GravityEnum.CENTER)
                .items(R.array.select_export_type)
                .itemsGravity(GravityEnum.CENTER)
                .itemsColorRes(R.color.colorPrimary)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        File filesDir = getApplicationContext().getExternalFilesDir(null);
                        // Without external storage the selection does nothing: no file, no dialog
                        // and no message.
                        if (filesDir != null) {
                            mPath = filesDir.getPath() + "/" + "Export" + "/" + loggerStopData.getLoggerSerial();
                            File file = new File(mPath);
                            // When the Export and serial folders are missing, mkdirs creates both
                            // in one call.
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // formatDate is given seconds, the current time in milliseconds
                            // divided by 1000, which is the same unit showData adds to the start
                            // time.
                            String data = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                            fileName = loggerStopData.getLoggerSerial() + "_" + data;
                            switch (position) {
                                case 0:
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    // The local variable file is the folder here, and it shadows
                                    // the field. The field is therefore set through
                                    // NFCActivity.this, to the new file inside that folder.
                                    NFCActivity.this.file = new File(file, fileName + ".xls");
                                    new ExportExcelThread().start();
                                    break;
                                case 1:
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    NFCActivity.this.file = new File(file, fileName + ".pdf");
                                    new ExportPDFThread().start();
                                    break;
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * 所有的数据的折线图
     */
    private LineData generateAllDataLine() {
        //所有的数据
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        // Builds a single data set from dataList. Storage type 0 plots each record's average and
        // other types plot the single temperature. Any value at or below -100 is plotted as NaN,
        // so the line shows a gap there.
        if (dataList != null && dataList.size() > 0) {
            if (loggerStopData.getStorageType() == 0) {
                LineDataSet lineDataSet;
                ArrayList<Entry> yValue1 = new ArrayList();
                for (int i = 0; i < dataList.size(); i++) {
                    float avgTemper = (float) dataList.get(i).getAvgTemperature();
                    if (avgTemper <= -100) {
                        yValue1.add(new Entry(i, Float.NaN));
                    } else {
                        yValue1.add(new Entry(i, avgTemper));
                    }
                }
                String dataType = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                lineDataSet = new LineDataSet(yValue1, dataType);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                lineDataSets.add(lineDataSet);
            } else {
                LineDataSet lineDataSet;
                ArrayList<Entry> yValue = new ArrayList();
                for (int i = 0; i < dataList.size(); i++) {
                    float temper = (float) dataList.get(i).getTemperature();
                    if (temper <= -100) {
                        yValue.add(new Entry(i, Float.NaN));
                    } else {
                        yValue.add(new Entry(i, temper));
                    }
                }
                String dataType = getString(R.string.prob_para_tem) + " " + loggerStopData.getUnit();
                lineDataSet = new LineDataSet(yValue, dataType);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                lineDataSets.add(lineDataSet);
            }
        }
        // An empty or null list returns LineData with no data sets.
        return new LineData(lineDataSets);
    }

    /**
     * 所有的数据的折线图 NEW
     * <p>
     * 按无效值把数据分成多段
     */
    private LineData generateAllDataLineNew() {
        //所有的数据
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        // Splits the series into runs. Consecutive valid values form one run, and consecutive
        // values at or below -100, stored as NaN, form another. Each run becomes its own data set,
        // keyed by an increasing index. Every entry keeps its list index as its x value, so the
        // runs line up on the axis. For example, 20, 21, -120, -120, 22 gives run 0 with 20 and
        // 21, run 1 with two NaN entries, and run 2 with 22.
        if (dataList != null && dataList.size() > 0) {
            Map<Integer, List<Entry>> dataMapList = new HashMap<>();
            List<Entry> yValue1 = new ArrayList();
            int typeIndex = 0;
            if (loggerStopData.getStorageType() == 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    float avgTemper = (float) dataList.get(i).getAvgTemperature();
                    if (avgTemper <= -100) {
                        // A change from a valid value to an invalid one closes the current run
                        // before the NaN is added. The size check keeps an empty first run from
                        // being stored.
                        if (yValue1.size() > 0 && !Float.isNaN(yValue1.get(yValue1.size() - 1).getY())) {
                            dataMapList.put(typeIndex++, yValue1);
                            yValue1 = new ArrayList();
                        }
                        yValue1.add(new Entry(i, Float.NaN));
                    } else {
                        // The same test in the other direction: a valid value that follows a NaN
                        // closes the NaN run.
                        if (yValue1.size() > 0 && Float.isNaN(yValue1.get(yValue1.size() - 1).getY())) {
                            dataMapList.put(typeIndex++, yValue1);
                            yValue1 = new ArrayList();
                        }
                        yValue1.add(new Entry(i, avgTemper));
                    }
                    // The last element stores whatever run is open, so the final run is never
                    // lost. A one-element list gives a single run at key 0.
                    if (i == dataList.size() - 1) {
                        dataMapList.put(typeIndex++, yValue1);
                    }
                }
                for (Integer typeInt : dataMapList.keySet()) {
                    String dataType = null;
                    // Only the set at key 0 gets a label; every other set is created with a null
                    // label.
                    if (typeInt == 0)
                        dataType = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                    LineDataSet lineDataSet = new LineDataSet(dataMapList.get(typeInt), dataType);
                    lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                    ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                    lineDataSets.add(lineDataSet);
                }
            } else {
                // Storage types other than 0 build the same runs from the single temperature value
                // instead of the average.
                for (int i = 0; i < dataList.size(); i++) {
                    float temper = (float) dataList.get(i).getTemperature();
                    if (temper <= -100) {
                        if (yValue1.size() > 0 && !Float.isNaN(yValue1.get(yValue1.size() - 1).getY())) {
                            dataMapList.put(typeIndex++, yValue1);
                            yValue1 = new ArrayList();
                        }
                        yValue1.add(new Entry(i, Float.NaN));
                    } else {
                        if (yValue1.size() > 0 && Float.isNaN(yValue1.get(yValue1.size() - 1).getY())) {
                            dataMapList.put(typeIndex++, yValue1);
                            yValue1 = new ArrayList();
                        }
                        yValue1.add(new Entry(i, temper));
                    }
                    if (i == dataList.size() - 1) {
                        dataMapList.put(typeIndex++, yValue1);
                    }
                }
                for (Integer typeInt : dataMapList.keySet()) {
                    String dataType = null;
                    if (typeInt == 0)
                        dataType = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                    LineDataSet lineDataSet = new LineDataSet(dataMapList.get(typeInt), dataType);
                    lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                    ChartUtil.setUpLineDataSet(lineDataSet, getResources().getColor(R.color.linechart_legend1));
                    lineDataSets.add(lineDataSet);
                }
            }
        }
        return new LineData(lineDataSets);
    }

    private int getAreaIdFromAddressInBytesForType5Tag(NfcTag tag, int address) {
        int areaId;
        // Only a tag that is both addressable and Type 5 asks the tag for its area; any other tag
        // is treated as area 1.
        if (tag instanceof AddressableTag && tag instanceof Type5Tag) {
            AddressableTag addressableTag = (AddressableTag) tag;
            areaId = -1;
            try {
                // A failed lookup leaves -1. ContentViewAsync treats that as an invalid address
                // and stops the read.
                areaId = addressableTag.getAreaIdFromAddress(address);
            } catch (NfcException e) {
                // 读取失败时返回 -1
            }
        } else {
            areaId = 1;
        }
        return areaId;
    }

    /**
     * 获取数据，上下限时，用最大值和最小值
     */
    private void getLowAndLimit() {
        // Both bounds are reset on every call, so limits from an earlier tag or read never carry
        // into this one.
        upLimitMin = 400;
        lowLimitMax = -400;
        // limitNum counts the limits parseConfigData found in use. The cases fall through from the
        // highest slot down to T0, so limitNum 3 visits T2, T1 and T0 in that order. A slot whose
        // name is the up text lowers upLimitMin; any other name raises lowLimitMax. With limitNum
        // 2, T1 up at 30 and T0 low at 2, the result is 30 and 2.
        if (nfcAlarmLimit.getLimitNum() > 0) {
            double dataTemp;
            switch (nfcAlarmLimit.getLimitNum()) {
                case 6:
                    // Each slot's limit is stored as text. getDoubleAlarmLimit turns it back into
                    // a number, using the unit recorded for this logger.
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT5TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 5:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT4TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 4:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT3TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 3:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT2TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 2:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT1TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                case 1:
                    dataTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT0TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (dataTemp < upLimitMin) {
                            upLimitMin = dataTemp;
                        }
                    } else {
                        if (dataTemp > lowLimitMax) {
                            lowLimitMax = dataTemp;
                        }
                    }
                    // The only break comes after T0, so no case stops early. A limitNum above 6
                    // matches no case and leaves both bounds at plus or minus 400.
                    break;
            }
        }
    }

    //保存折线图的线程
    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            // This thread does no drawing or saving of its own. It only queues SAVE_GRAPH_IMAGE on
            // myHandler with a one-second delay, so its handler runs after the chart data
            // set in initChartView.
            NFCActivity.this.myHandler.sendEmptyMessageDelayed(SAVE_GRAPH_IMAGE, 1000L);
        }
    }

    private int getMemoryAreaSizeInBytes(Type4Tag tag, int address) {
        // Three sources are tried in order. A SecureDocument asks its reader for the size of the
        // file mapped from the area, a SizedTag gives the area size directly, and any other tag
        // gives its whole memory size. Any NfcException leaves 0, and ContentViewAsync then asks
        // for zero bytes.
        int iRet = 0;
        try {
            if (tag instanceof SecureDocument) {
                iRet = ((SecureDocument) tag).reader.getSizeInBytes(UIHelper.getType4FileIdFromArea(address));
            } else if (tag instanceof SizedTag) {
                iRet = ((SizedTag) tag).getAreaSizeInBytes(address);
            } else {
                iRet = tag.getMemorySizeInBytes();
            }
        } catch (NfcException e) {
            e.printStackTrace();
        }
        return iRet;
    }

    private void initChartView() {
        //设置Chart View的属性
        int storageType = loggerStopData.getStorageType();
        // The chart is styled from the unit, the records, the data type and the storage type
        // before any data is set.
        ChartUtil.setUpChartView(mContext, chart, loggerStopData.getUnit(), dataList,
                loggerStopData.getDataType(), storageType);
        //给表格填充数据
        LineData data = generateAllDataLineNew();
        //计算并设置YAxis的Max和Min
        int count = nfcAlarmLimit.getLimitNum();
        // upLimit tracks the highest limit and lowLimit the lowest, whatever their names. They
        // start at the opposite extremes so that the first limit sets both. The switch falls
        // through from the highest slot to T0, drawing a red line for each up limit and a blue
        // line for every other limit.
        float upLimit = -400.0f;
        float lowLimit = 400.0f;
        if (count > 0) {
            float temp = 0.0f;
            //从T(count-1)依次贯穿到T0，超过6个时只计算坐标轴
            switch (count) {
                case 6:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());
                    // T5 is visited only when the count is 6, and always first, so it is compared
                    // with the constants plus and minus 400, which equal the starting values.
                    if (-400.0f < temp) {
                        upLimit = temp;
                    }
                    if (400.0f > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 5:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 4:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 3:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 2:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                case 1:
                    temp = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(), loggerStopData.getUnit());
                    if (upLimit < temp) {
                        upLimit = temp;
                    }
                    if (lowLimit > temp) {
                        lowLimit = temp;
                    }
                    if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(temp, "", chart);
                    } else {
                        setLowLimit(temp, "", chart);
                    }
                // Every case falls into default, which sets the axis. The top is the larger of the
                // data maximum and the highest limit, plus 10. The bottom is the smaller of the
                // data minimum and the lowest limit, minus 10. With data from 18 to 25 and limits
                // 30 and 2, the axis runs from -8 to 40.
                default:
                    YAxis yAxis = chart.getAxisLeft();
                    //计算最大温度值外加10
                    float max = data.getYMax();
                    float targetMax = max > upLimit ? max + 10f : upLimit + 10f;
                    yAxis.setAxisMaximum(targetMax);
                    // 计算最小温度值外减10
                    float min = data.getYMin();
                    float targetMin = min < lowLimit ? min - 10f : lowLimit - 10f;
                    yAxis.setAxisMinimum(targetMin);
                    break;
            }
        } else {
            // Without limits, the axis is the data range widened by 10 on each side.
            YAxis yAxis = chart.getAxisLeft();
            //计算最大温度值外加10
            float max = data.getYMax();
            float min = data.getYMin();
            yAxis.setAxisMaximum(max + 10f);
            // 计算最小温度值外减10
            yAxis.setAxisMinimum(min - 10f);
        }
        //给图表注入数据操作
        ChartUtil.setUpChartData(chart, data);
        // waitDialog must already be created before initChartView runs. It is shown after the
        // chart data is injected and before SAVE_GRAPH_IMAGE is queued.
        waitDialog.setMessage(getString(R.string.pd_logger_parse_data));
        waitDialog.show();
        // The SAVE_GRAPH_IMAGE message this thread queues is also what closes the waitDialog shown
        // just above, because myHandler dismisses it before handling any code.
        new SaveGraphImageThread().start();
    }

    //初始化列表数据
    private void initList() {
        // The adapter holds the dataList instance itself. It reads loggerStopData, ncLimit,
        // upLimitMin and lowLimitMax each time a row is bound, so all of these must be set before
        // notifyDataSetChanged runs. showData calls getLowAndLimit before it notifies, which meets
        // this.
        commonAdapter = new CommonAdapter<NfcDataDetail>(mContext, R.layout.item_nfc_data, dataList) {
            @Override
            public void convert(ViewHolder holder, NfcDataDetail t) {
                // Storage type 0 rows show the maximum, minimum and average. Each value shows NC
                // in gray at or below ncLimit, red above upLimitMin, blue below lowLimitMax, and
                // otherwise white or black according to darkMode. With ncLimit -35 and bounds 8
                // and 2, readings of 9.5, 1.0, 5.0 and -40 show red, blue, neutral and NC.
                if (loggerStopData.getStorageType() == 0) {
                    holder.setText(R.id.tv_log_time, t.getLogTime());
                    double max = t.getMaxTemperature();
                    double min = t.getMinTemperature();
                    double avg = t.getAvgTemperature();
                    if (max <= ncLimit) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, max + loggerStopData.getUnit());
                        if (max > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (max < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                            }
                        }
                    }
                    if (min <= ncLimit) {
                        holder.setText(R.id.tv_log_min, "NC");
                        holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_min, min + loggerStopData.getUnit());
                        if (min > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.red));
                        } else if (min < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.black));
                            }
                        }
                    }
                    if (avg <= ncLimit) {
                        holder.setText(R.id.tv_log_avg, "NC");
                        holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_avg, avg + loggerStopData.getUnit());
                        if (avg > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.red));
                        } else if (avg < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.black));
                            }
                        }
                    }
                    // The list recycles rows, so every branch sets the visibility of each optional
                    // view instead of relying on the layout default.
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);
                    holder.setVisibility(R.id.tv_back_time, View.GONE);
                    holder.setVisibility(R.id.ll_current_value, View.GONE);
                } else if (loggerStopData.getStorageType() == 2) {
                    holder.setText(R.id.tv_log_time, "开始：\n" + t.getStartLogTime());
                    double max = t.getMaxTemperature();
                    double min = t.getMinTemperature();
                    double avg = t.getAvgTemperature();
                    double over = t.getOverTemperature();
                    double back = t.getBackTemperature();
                    // A back value of 400 or more marks a record with no end; both the end time
                    // and the back value then show --.
                    if (back >= 400d) {
                        holder.setText(R.id.tv_back_time, "结束：\n--");
                    } else {
                        holder.setText(R.id.tv_back_time, "结束：\n" + t.getEndLogTime());
                    }
                    if (over <= ncLimit) {
                        holder.setText(R.id.tv_over_value, "NC");
                        holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_over_value, over + loggerStopData.getUnit());
                        if (over > upLimitMin) {
                            holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.red));
                        } else if (over < lowLimitMax) {
                            holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_over_value, getResources().getColor(R.color.black));
                            }
                        }
                    }
                    if (back <= ncLimit) {
                        holder.setText(R.id.tv_back_value, "NC");
                        holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.gray));
                    } else if (back >= 400d) {
                        // Here green marks a value inside the bounds and also the -- of a record
                        // with no end.
                        holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.green));
                        holder.setText(R.id.tv_back_value, "--");
                    } else {
                        holder.setText(R.id.tv_back_value, back + loggerStopData.getUnit());
                        if (back > upLimitMin) {
                            holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.red));
                        } else if (back < lowLimitMax) {
                            holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.mediumblue));
                        } else {
                            holder.setTextColor(R.id.tv_back_value, getResources().getColor(R.color.green));
                        }
                    }
                    if (max <= ncLimit) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, max + loggerStopData.getUnit());
                        if (max > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (max < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.green));
                        }
                    }
                    if (min <= ncLimit) {
                        holder.setText(R.id.tv_log_min, "NC");
                        holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_min, min + loggerStopData.getUnit());
                        if (min > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.red));
                        } else if (min < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.mediumblue));
                        } else {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.green));
                        }
                    }
                    if (avg <= ncLimit) {
                        holder.setText(R.id.tv_log_avg, "NC");
                        holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_avg, avg + loggerStopData.getUnit());
                        if (avg > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.red));
                        } else if (avg < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.mediumblue));
                        } else {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.green));
                        }
                    }
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);
                    holder.setVisibility(R.id.tv_back_time, View.VISIBLE);
                    holder.setVisibility(R.id.ll_current_value, View.VISIBLE);
                    holder.setVisibility(R.id.tv_back_value, View.VISIBLE);
                } else {
                    // Other storage types show one temperature per row. Their NC threshold is a
                    // fixed -100 rather than ncLimit.
                    holder.setText(R.id.tv_log_time, t.getLogTime());
                    double max = t.getTemperature();
                    holder.setVisibility(R.id.tv_log_min, View.GONE);
                    holder.setVisibility(R.id.tv_log_avg, View.GONE);
                    holder.setVisibility(R.id.tv_back_time, View.GONE);
                    holder.setVisibility(R.id.ll_current_value, View.GONE);
                    if (max <= -100) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, max + loggerStopData.getUnit());
                        if (max > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (max < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                            }
                        }
                    }
                }
            }
        };
        lv_logger_data.setAdapter(commonAdapter);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nfc_title));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the device panel returns to the scan view and reopens the scan
                // prompt; from the scan view the navigation button closes the screen.
                // onBackPressed does the same and also resets the left button icon.
                if (ll_device.getVisibility() == View.VISIBLE) {
                    ll_device.setVisibility(View.GONE);
                    rl_scan.setVisibility(View.VISIBLE);
                    mNav.setBtnRight(-1);
                    nfcDialog();
                } else {
                    finish();
                }
            }
        });
        // There is no right button until a tag has been parsed; parseData sets it from the work
        // status.
        mNav.setBtnRight(-1);

        ll_device = (LinearLayout) findViewById(R.id.ll_device);
        ll_device.setVisibility(View.GONE);

        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_scan.setVisibility(View.VISIBLE);

        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                // The popup has three forms. Device 0x1011 whose configuration byte 33 is 30
                // (0x1E) or less shows only the H1 and L1 rows, each only when its status is 1.
                // Byte 33 is signed, so values from 0x80 up compare as negative and also take this
                // branch.
                if (deviceType.equals("0x1011") && configData[33] <= 30) {
                    customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                    LinearLayout ll_alarm_detail_h3 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h3);
                    ll_alarm_detail_h3.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_h2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h2);
                    ll_alarm_detail_h2.setVisibility(View.GONE);
                    //温度过高报警
                    LinearLayout ll_alarm_detail_h1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h1);
                    // Each row's title carries the configured limit text, and its count and
                    // duration come from the statistics parse.
                    if (loggerStopData.getTh1Status() == 1) {
                        ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h1_title = (TextView) customView.findViewById(R.id.tv_alarm_h1_title);
                        tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                        TextView tv_alarm_h1_count = (TextView) customView.findViewById(R.id.tv_alarm_h1_count);
                        tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
                        TextView tv_alarm_h1_duration = (TextView) customView.findViewById(R.id.tv_alarm_h1_duration);
                        tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                    } else {
                        ll_alarm_detail_h1.setVisibility(View.GONE);
                    }
                    //温度过低报警
                    LinearLayout ll_alarm_detail_l1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_l1);
                    if (loggerStopData.getTl1Status() == 1) {
                        ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_l1_title = (TextView) customView.findViewById(R.id.tv_alarm_l1_title);
                        tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                        TextView tv_alarm_l1_count = (TextView) customView.findViewById(R.id.tv_alarm_l1_count);
                        tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
                        TextView tv_alarm_l1_duration = (TextView) customView.findViewById(R.id.tv_alarm_l1_duration);
                        tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                    } else {
                        ll_alarm_detail_l1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_l2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_l2);
                    ll_alarm_detail_l2.setVisibility(View.GONE);
                    //湿度过高报警
                    LinearLayout ll_alarm_detail_hum_h1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_hum_h1);
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                    //湿度过低报警
                    LinearLayout ll_alarm_detail_hum_l1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_hum_l1);
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);
                } else if (deviceType.equals("0x0014") || deviceType.equals("0x1011")) {
                    customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                    LinearLayout ll_alarm_detail_h3 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h3);
                    // parseConfigData sets the multiple-alarm text when more than two limits are
                    // in use, so with two or fewer, H3 stays hidden even when its status is 1.
                    if (loggerStopData.getTh3Status() == 1 && loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
                        ll_alarm_detail_h3.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h3_title = (TextView) customView.findViewById(R.id.tv_alarm_h3_title);
                        tv_alarm_h3_title.setText(getString(R.string.logger_status_temp_hotter) + " H3(" + loggerStopData.getHigh3TempLimit() + ")");
                        TextView tv_alarm_h3_count = (TextView) customView.findViewById(R.id.tv_alarm_h3_count);
                        tv_alarm_h3_count.setText(loggerStopData.getTh3StatusCount() + "");
                        TextView tv_alarm_h3_duration = (TextView) customView.findViewById(R.id.tv_alarm_h3_duration);
                        tv_alarm_h3_duration.setText(loggerStopData.getTh3StatusDuration());
                    } else {
                        ll_alarm_detail_h3.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_h2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h2);
                    if (loggerStopData.getTh2Status() == 1 && loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
                        ll_alarm_detail_h2.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h2_title = (TextView) customView.findViewById(R.id.tv_alarm_h2_title);
                        tv_alarm_h2_title.setText(getString(R.string.logger_status_temp_hotter) + " H2(" + loggerStopData.getHigh2TempLimit() + ")");
                        TextView tv_alarm_h2_count = (TextView) customView.findViewById(R.id.tv_alarm_h2_count);
                        tv_alarm_h2_count.setText(loggerStopData.getTh2StatusCount() + "");
                        TextView tv_alarm_h2_duration = (TextView) customView.findViewById(R.id.tv_alarm_h2_duration);
                        tv_alarm_h2_duration.setText(loggerStopData.getTh2StatusDuration());
                    } else {
                        ll_alarm_detail_h2.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_h1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h1);
                    if (loggerStopData.getTh1Status() == 1) {
                        ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h1_title = (TextView) customView.findViewById(R.id.tv_alarm_h1_title);
                        tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                        TextView tv_alarm_h1_count = (TextView) customView.findViewById(R.id.tv_alarm_h1_count);
                        tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
                        TextView tv_alarm_h1_duration = (TextView) customView.findViewById(R.id.tv_alarm_h1_duration);
                        tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                    } else {
                        ll_alarm_detail_h1.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_l1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_l1);
                    if (loggerStopData.getTl1Status() == 1) {
                        ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_l1_title = (TextView) customView.findViewById(R.id.tv_alarm_l1_title);
                        tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                        TextView tv_alarm_l1_count = (TextView) customView.findViewById(R.id.tv_alarm_l1_count);
                        tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
                        TextView tv_alarm_l1_duration = (TextView) customView.findViewById(R.id.tv_alarm_l1_duration);
                        tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                    } else {
                        ll_alarm_detail_l1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_l2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_l2);
                    if (loggerStopData.getTl2Status() == 1 && loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
                        ll_alarm_detail_l2.setVisibility(View.VISIBLE);
                        TextView tv_alarm_l2_title = (TextView) customView.findViewById(R.id.tv_alarm_l2_title);
                        tv_alarm_l2_title.setText(getString(R.string.logger_status_temp_colder) + " L2(" + loggerStopData.getLow2TempLimit() + ")");
                        TextView tv_alarm_l2_count = (TextView) customView.findViewById(R.id.tv_alarm_l2_count);
                        tv_alarm_l2_count.setText(loggerStopData.getTl2StatusCount() + "");
                        TextView tv_alarm_l2_duration = (TextView) customView.findViewById(R.id.tv_alarm_l2_duration);
                        tv_alarm_l2_duration.setText(loggerStopData.getTl2StatusDuration());
                    } else {
                        ll_alarm_detail_l2.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_hum_h1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_hum_h1);
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_hum_l1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_hum_l1);
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);

                } else {
                    // Other devices use the T0 to T5 popup only when canConfig is true. Otherwise
                    // the layout inflated at the top is shown as it is, with none of its rows
                    // filled in.
                    if (canConfig) {
                        customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_nfc, null);
                        LinearLayout ll_alarm_detail_t5 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t5);
                        // A slot row appears for any non-zero status. The title says hotter or
                        // colder according to the slot's name. The first-alarm duration and
                        // temperature appear only for protocol 33 or higher, the only case in
                        // which parseStatisticsData fills them.
                        if (nfcAlarmLimit.getT5Status() != 0) {
                            ll_alarm_detail_t5.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t5_title = (TextView) customView.findViewById(R.id.tv_alarm_t5_title);
                            TextView tv_alarm_t5_start = (TextView) customView.findViewById(R.id.tv_alarm_t5_start);
                            tv_alarm_t5_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT5StartTime());
                            TextView tv_alarm_t5_count = (TextView) customView.findViewById(R.id.tv_alarm_t5_count);
                            tv_alarm_t5_count.setText(nfcAlarmLimit.getT5StatusCount() + "");
                            TextView tv_alarm_t5_duration = (TextView) customView.findViewById(R.id.tv_alarm_t5_duration);
                            tv_alarm_t5_duration.setText(nfcAlarmLimit.getT5StatusDuration());
                            if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_hotter) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                            } else {
                                tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_colder) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t5_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t5_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t5_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t5_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t5_first_duration);
                                tv_alarm_t5_first_duration.setText(nfcAlarmLimit.getT5StatusFirstDuration());
                                TextView tv_alarm_t5_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t5_first_temp);
                                tv_alarm_t5_first_temp.setText(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t5_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t5.setVisibility(View.GONE);
                        }

                        LinearLayout ll_alarm_detail_t4 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t4);
                        if (nfcAlarmLimit.getT4Status() != 0) {
                            ll_alarm_detail_t4.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t4_title = (TextView) customView.findViewById(R.id.tv_alarm_t4_title);
                            TextView tv_alarm_t4_start = (TextView) customView.findViewById(R.id.tv_alarm_t4_start);
                            tv_alarm_t4_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT4StartTime());
                            TextView tv_alarm_t4_count = (TextView) customView.findViewById(R.id.tv_alarm_t4_count);
                            tv_alarm_t4_count.setText(nfcAlarmLimit.getT4StatusCount() + "");
                            TextView tv_alarm_t4_duration = (TextView) customView.findViewById(R.id.tv_alarm_t4_duration);
                            tv_alarm_t4_duration.setText(nfcAlarmLimit.getT4StatusDuration());
                            if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_hotter) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                            } else {
                                tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_colder) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t4_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t4_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t4_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t4_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t4_first_duration);
                                tv_alarm_t4_first_duration.setText(nfcAlarmLimit.getT4StatusFirstDuration());
                                TextView tv_alarm_t4_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t4_first_temp);
                                tv_alarm_t4_first_temp.setText(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t4_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t4.setVisibility(View.GONE);
                        }


                        LinearLayout ll_alarm_detail_t3 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t3);
                        if (nfcAlarmLimit.getT3Status() != 0) {
                            ll_alarm_detail_t3.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t3_title = (TextView) customView.findViewById(R.id.tv_alarm_t3_title);
                            TextView tv_alarm_t3_start = (TextView) customView.findViewById(R.id.tv_alarm_t3_start);
                            tv_alarm_t3_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT3StartTime());
                            TextView tv_alarm_t3_count = (TextView) customView.findViewById(R.id.tv_alarm_t3_count);
                            tv_alarm_t3_count.setText(nfcAlarmLimit.getT3StatusCount() + "");
                            TextView tv_alarm_t3_duration = (TextView) customView.findViewById(R.id.tv_alarm_t3_duration);
                            tv_alarm_t3_duration.setText(nfcAlarmLimit.getT3StatusDuration());
                            if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_hotter) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                            } else {
                                tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_colder) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t3_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t3_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t3_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t3_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t3_first_duration);
                                tv_alarm_t3_first_duration.setText(nfcAlarmLimit.getT3StatusFirstDuration());
                                TextView tv_alarm_t3_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t3_first_temp);
                                tv_alarm_t3_first_temp.setText(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t3_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t3.setVisibility(View.GONE);
                        }


                        LinearLayout ll_alarm_detail_t2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t2);
                        if (nfcAlarmLimit.getT2Status() != 0) {
                            ll_alarm_detail_t2.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t2_title = (TextView) customView.findViewById(R.id.tv_alarm_t2_title);
                            TextView tv_alarm_t2_start = (TextView) customView.findViewById(R.id.tv_alarm_t2_start);
                            tv_alarm_t2_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT2StartTime());
                            TextView tv_alarm_t2_count = (TextView) customView.findViewById(R.id.tv_alarm_t2_count);
                            tv_alarm_t2_count.setText(nfcAlarmLimit.getT2StatusCount() + "");
                            TextView tv_alarm_t2_duration = (TextView) customView.findViewById(R.id.tv_alarm_t2_duration);
                            tv_alarm_t2_duration.setText(nfcAlarmLimit.getT2StatusDuration());
                            if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_hotter) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                            } else {
                                tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_colder) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t2_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t2_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t2_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t2_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t2_first_duration);
                                tv_alarm_t2_first_duration.setText(nfcAlarmLimit.getT2StatusFirstDuration());
                                TextView tv_alarm_t2_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t2_first_temp);
                                tv_alarm_t2_first_temp.setText(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t2_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t2.setVisibility(View.GONE);
                        }

                        LinearLayout ll_alarm_detail_t1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t1);
                        if (nfcAlarmLimit.getT1Status() != 0) {
                            ll_alarm_detail_t1.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t1_title = (TextView) customView.findViewById(R.id.tv_alarm_t1_title);
                            TextView tv_alarm_t1_start = (TextView) customView.findViewById(R.id.tv_alarm_t1_start);
                            tv_alarm_t1_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT1StartTime());
                            TextView tv_alarm_t1_count = (TextView) customView.findViewById(R.id.tv_alarm_t1_count);
                            tv_alarm_t1_count.setText(nfcAlarmLimit.getT1StatusCount() + "");
                            TextView tv_alarm_t1_duration = (TextView) customView.findViewById(R.id.tv_alarm_t1_duration);
                            tv_alarm_t1_duration.setText(nfcAlarmLimit.getT1StatusDuration());
                            if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_hotter) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                            } else {
                                tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_colder) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t1_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t1_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t1_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t1_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t1_first_duration);
                                tv_alarm_t1_first_duration.setText(nfcAlarmLimit.getT1StatusFirstDuration());
                                TextView tv_alarm_t1_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t1_first_temp);
                                tv_alarm_t1_first_temp.setText(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t1_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t1.setVisibility(View.GONE);
                        }

                        LinearLayout ll_alarm_detail_t0 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t0);
                        if (nfcAlarmLimit.getT0Status() != 0) {
                            ll_alarm_detail_t0.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t0_title = (TextView) customView.findViewById(R.id.tv_alarm_t0_title);
                            TextView tv_alarm_t0_start = (TextView) customView.findViewById(R.id.tv_alarm_t0_start);
                            tv_alarm_t0_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT0StartTime());
                            TextView tv_alarm_t0_count = (TextView) customView.findViewById(R.id.tv_alarm_t0_count);
                            tv_alarm_t0_count.setText(nfcAlarmLimit.getT0StatusCount() + "");
                            TextView tv_alarm_t0_duration = (TextView) customView.findViewById(R.id.tv_alarm_t0_duration);
                            tv_alarm_t0_duration.setText(nfcAlarmLimit.getT0StatusDuration());
                            if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_hotter) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                            } else {
                                tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_colder) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t0_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t0_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t0_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t0_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t0_first_duration);
                                tv_alarm_t0_first_duration.setText(nfcAlarmLimit.getT0StatusFirstDuration());
                                TextView tv_alarm_t0_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t0_first_temp);
                                tv_alarm_t0_first_temp.setText(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t0_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t0.setVisibility(View.GONE);
                        }
                    }
                }
                ImageView iv_close = (ImageView) customView.findViewById(R.id.iv_close);
                // The dialog is built from the finished view and made cancelable, so the back key
                // closes it as well as the close icon.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(customView).show();
                alertDialog.setCancelable(true);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        iv_alarm = (ImageView) findViewById(R.id.iv_alarm);


        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_logging_count = (TextView) findViewById(R.id.tv_logging_count);
        tv_config_time = (TextView) findViewById(R.id.tv_config_time);

        ll_run = (LinearLayout) findViewById(R.id.ll_run);
        tv_run_duration = (TextView) findViewById(R.id.tv_run_duration);
        tv_sampling_count = (TextView) findViewById(R.id.tv_sampling_count);
        tv_max_temp = (TextView) findViewById(R.id.tv_max_temp);
        tv_min_temp = (TextView) findViewById(R.id.tv_min_temp);

        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        ll_logger_sampling_interval = (LinearLayout) findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_config_sampling_interval = (TextView) findViewById(R.id.tv_logger_config_sampling_interval);
        ll_logger_config_interval = (LinearLayout) findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_timezone = (LinearLayout) findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = (TextView) findViewById(R.id.tv_logger_config_timezone);
        ll_logger_led_flashing = (LinearLayout) findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = (TextView) findViewById(R.id.tv_logger_led_flashing);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_version = (TextView) findViewById(R.id.tv_logger_version);

        ll_logger_config_dataType = (LinearLayout) findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = (TextView) findViewById(R.id.tv_logger_config_dataType);
        ll_logger_config_storageType = (LinearLayout) findViewById(R.id.ll_logger_config_storageType);
        tv_logger_config_storageType = (TextView) findViewById(R.id.tv_logger_config_storageType);
        ll_logger_config_cyclic_storage = (LinearLayout) findViewById(R.id.ll_logger_config_cyclic_storage);
        tv_config_cyclic_storage = (TextView) findViewById(R.id.tv_config_cyclic_storage);

        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm_single = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_single);

        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);

        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);

        ll_logger_config_alarm_mul = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_mul);
        ll_logger_config_temp_t0 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t0);
        tv_temp_limit_type_t0 = (TextView) findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_t0 = (TextView) findViewById(R.id.tv_temp_t0);
        tv_temp_delay_t0 = (TextView) findViewById(R.id.tv_temp_delay_t0);
        tv_temp_type_t0 = (TextView) findViewById(R.id.tv_temp_type_t0);
        ll_logger_config_temp_t1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t1);
        tv_temp_limit_type_t1 = (TextView) findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_t1 = (TextView) findViewById(R.id.tv_temp_t1);
        tv_temp_delay_t1 = (TextView) findViewById(R.id.tv_temp_delay_t1);
        tv_temp_type_t1 = (TextView) findViewById(R.id.tv_temp_type_t1);
        ll_logger_config_temp_t2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t2);
        tv_temp_limit_type_t2 = (TextView) findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_t2 = (TextView) findViewById(R.id.tv_temp_t2);
        tv_temp_delay_t2 = (TextView) findViewById(R.id.tv_temp_delay_t2);
        tv_temp_type_t2 = (TextView) findViewById(R.id.tv_temp_type_t2);

        ll_logger_config_temp_t3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t3);
        tv_temp_limit_type_t3 = (TextView) findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_t3 = (TextView) findViewById(R.id.tv_temp_t3);
        tv_temp_delay_t3 = (TextView) findViewById(R.id.tv_temp_delay_t3);
        tv_temp_type_t3 = (TextView) findViewById(R.id.tv_temp_type_t3);

        ll_logger_config_temp_t4 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t4);
        tv_temp_limit_type_t4 = (TextView) findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_t4 = (TextView) findViewById(R.id.tv_temp_t4);
        tv_temp_delay_t4 = (TextView) findViewById(R.id.tv_temp_delay_t4);
        tv_temp_type_t4 = (TextView) findViewById(R.id.tv_temp_type_t4);

        ll_logger_config_temp_t5 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t5);
        tv_temp_limit_type_t5 = (TextView) findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_t5 = (TextView) findViewById(R.id.tv_temp_t5);
        tv_temp_delay_t5 = (TextView) findViewById(R.id.tv_temp_delay_t5);
        tv_temp_type_t5 = (TextView) findViewById(R.id.tv_temp_type_t5);
        tv_alarm_mode = (TextView) findViewById(R.id.tv_alarm_mode);
        tv_temp_limit_name_t0 = (TextView) findViewById(R.id.tv_temp_limit_name_t0);
        tv_temp_limit_name_t1 = (TextView) findViewById(R.id.tv_temp_limit_name_t1);
        tv_temp_limit_name_t2 = (TextView) findViewById(R.id.tv_temp_limit_name_t2);
        tv_temp_limit_name_t3 = (TextView) findViewById(R.id.tv_temp_limit_name_t3);
        tv_temp_limit_name_t4 = (TextView) findViewById(R.id.tv_temp_limit_name_t4);
        tv_temp_limit_name_t5 = (TextView) findViewById(R.id.tv_temp_limit_name_t5);

        iv_nfc = (ImageView) findViewById(R.id.iv_nfc);
        iv_nfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the NFC icon reopens the scan prompt.
                nfcDialog();
            }
        });
        iv_cloud = (ImageView) findViewById(R.id.iv_cloud);
        iv_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, CloudActivity.class);
            }
        });
        ll_graph = (LinearLayout) findViewById(R.id.ll_graph);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_config = (LinearLayout) findViewById(R.id.ll_config);

        tab_bar_view = (LoggerDetailBarViewNew) findViewById(R.id.tab_bar_view);
        // Each tab shows one panel and hides the other two; any other checked id changes nothing.
        tab_bar_view.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                if (checkedId == 0) {
                    ll_graph.setVisibility(View.VISIBLE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.GONE);
                } else if (checkedId == 1) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.VISIBLE);
                    ll_config.setVisibility(View.GONE);
                } else if (checkedId == 2) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        });

        chart = (LineChart) findViewById(R.id.chart);
        tv_log_max = (TextView) findViewById(R.id.tv_log_max);
        tv_log_min = (TextView) findViewById(R.id.tv_log_min);
        tv_log_avg = (TextView) findViewById(R.id.tv_log_avg);
        lv_logger_data = (ListView) findViewById(R.id.lv_logger_data);
        ll_data_action = (LinearLayout) findViewById(R.id.ll_data_action);
        btn_export = (Button) findViewById(R.id.btn_export);
        btn_print = (Button) findViewById(R.id.btn_print);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportFile();
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The print screen receives the current upLimitMin and lowLimitMax. These are the
                // values from the last getLowAndLimit call in showData, or the starting plus and
                // minus 400 if no records have been read yet.
                Map<String, Object> extras = new HashMap<>();
                extras.put("loggerStopData", loggerStopData);
                extras.put("limitCount", nfcAlarmLimit.getLimitNum());
                extras.put("upLimitMin", upLimitMin);
                extras.put("lowLimitMax", lowLimitMax);
                IntentUtil.startActivity(mContext, BlePrintNfcActivity1.class, extras);
            }
        });
        ll_current_value = (LinearLayout) findViewById(R.id.ll_current_value);
    }

    private boolean isTargetedBytesInOneArea(NfcTag tag, int byte_offset, int byte_num) {
        // Only a tag that is both block-based and lockable is checked. The check passes when the
        // first and last bytes of the range fall in the same block; for offset 0 and 352 bytes,
        // bytes 0 and 351 must share a block. Any other tag passes without a check, and a lookup
        // error counts as a fail.
        if (tag instanceof NfcBlockTag) {
            if (tag instanceof NfcLockableTag) {
                // calculate the number of the first block and the last block
                int firstBlock, endBlock;
                NfcBlockTag blockTag = (NfcBlockTag) tag;
                try {

                    firstBlock = blockTag.getBlockNumber(byte_offset);
                    endBlock = blockTag.getBlockNumber(byte_offset + byte_num - 1);
                    if (firstBlock != endBlock) {
                        return false;
                    }
                } catch (NfcException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断写保护
     */
    private void isWriteProtection() {
        // The tab bar and the graph and data panels are hidden before the check starts, leaving
        // only the config panel while the tag is examined.
        tab_bar_view.setVisibility(View.GONE);
        ll_graph.setVisibility(View.GONE);
        ll_data.setVisibility(View.GONE);
        ll_config.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast treats the current static mTag as block-based. The check runs on a
                // worker thread because getLockStatus talks to the tag.
                NfcBlockTag blockTag = (NfcBlockTag) mTag;
                try {
                    // Only the lock status for argument 1 is checked.
                    // READABLE_AND_WRITE_PROTECTED_BY_PWD alone sends WRITE_TAG_PROTECTED, and every other
                    // status, including other kinds of protection, sends WRITABLE_TAG.
                    if (blockTag.getLockStatus(1) == TagDiscoveryResult.ProtectionStatus.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
                    } else {
                        myHandler.sendEmptyMessage(WRITABLE_TAG);
                    }
                } catch (NfcException e) {
                    // On failure no message reaches myHandler, so neither WRITABLE_TAG nor WRITE_TAG_PROTECTED
                    // arrives and
                    // the screen stays with only the config panel visible.
                    switch (e.getError()) {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        default:
                            e.printStackTrace();
                            showToast(R.string.error_while_reading_the_tag);
                            break;
                    }
                }
            }
        }).start();
    }

    //读取配置
    private void parseConfigData() {
        //设置logger型号
        deviceType = "0x" + ByteUtils.bytesToHex(Arrays.copyOfRange(configData, 0, 2));
        // deviceType is formed from bytes 0 and 1 and almost every later step tests it, so it is
        // set first.
        loggerStopData.setLoggerType(deviceType);
        //序列号
        String loggerSerial = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(configData, 2, 14));
        // Bytes 2 through 13, twelve bytes in all, hold the serial. The serial also names the
        // device and, later, the export folder and the server hard id.
        loggerStopData.setLoggerSerial(loggerSerial);
        tv_device_name.setText(loggerSerial);
        tv_logger_config_name.setText(loggerSerial);
        //LoggerStop Delay
        byte[] delayTime = new byte[2];
        // Bytes 16 and 17 hold the start delay. The two fixed types use one text form and show no
        // LED row; all other devices use the NFC form and show the LED row.
        delayTime[0] = configData[16];
        delayTime[1] = configData[17];
        String strStartDelay;
        if (deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
            strStartDelay = ConfigStartDelayUtil.getStrStartDelay(mContext, ConfigStartDelayUtil.getIntStartDelay(delayTime));
            ll_logger_led_flashing.setVisibility(View.GONE);
        } else {
            strStartDelay = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, ConfigStartDelayUtil.getIntStartDelay(delayTime));
            ll_logger_led_flashing.setVisibility(View.VISIBLE);
        }
        loggerStopData.setStartDelay(strStartDelay);
        tv_logger_config_startDelay.setText(strStartDelay);
        //协议版本号
        byte protocolVersion = configData[32];
        // Device 0xC221 is always configurable and shows the tab bar with the graph panel. Other
        // devices are configurable only from protocol 0x20, and they start on the config panel
        // without the tab bar or the logging count.
        if (deviceType.equals("0xC221")) {
            canConfig = true;
            ll_run.setVisibility(View.VISIBLE);
            tv_logging_count.setVisibility(View.VISIBLE);
            tab_bar_view.setVisibility(View.VISIBLE);
            ll_graph.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.GONE);
        } else {
            if (protocolVersion >= 0x20) {
                canConfig = true;
                ll_run.setVisibility(View.VISIBLE);

            } else {
                canConfig = false;
                ll_run.setVisibility(View.GONE);
            }
            tv_logging_count.setVisibility(View.GONE);
            tab_bar_view.setVisibility(View.GONE);
            ll_graph.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.VISIBLE);
        }
        // protocolVersionInt keeps the signed value of byte 32, so later tests compare against the
        // same number used here.
        protocolVersionInt = protocolVersion;
        String protocolVersionStr = ByteUtils.byteToHex(protocolVersion);
        loggerStopData.setProtocolVersion(protocolVersionStr);
        // Bytes 18 and 19 give the sampling interval for every device except the two fixed types.
        if (!deviceType.equals("0x1011") && !deviceType.equals("0x0014")) {
            //采样间隔
            byte[] samplingIntervalB = new byte[2];
            samplingIntervalB[0] = configData[18];
            samplingIntervalB[1] = configData[19];
            int samplingIntervalInt = ConfigIntervalUtil.getIntInterval(samplingIntervalB);
            loggerStopData.setSamplingIntervalInt(samplingIntervalInt);
            String samplingIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, samplingIntervalInt);
            loggerStopData.setSamplingInterval(samplingIntervalStr);
            tv_logger_config_sampling_interval.setText(samplingIntervalStr);
            ll_logger_sampling_interval.setVisibility(View.VISIBLE);
        }
        // For 0xC221, bytes 20 and 21 give the logging interval. Byte 22 is stored as the custom
        // type, which is later tested for 0x55. Byte 23 says whether cyclic storage is on, bytes
        // 24 and 25 give the capacity, and byte 15 gives the storage type that picks the list and
        // chart form.
        if (deviceType.equals("0xC221")) {
            ll_logger_config_interval.setVisibility(View.VISIBLE);
            ll_logger_config_storageType.setVisibility(View.VISIBLE);
            //记录间隔
            byte[] loggerIntervalB = new byte[2];
            loggerIntervalB[0] = configData[20];
            loggerIntervalB[1] = configData[21];
            int loggerIntervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalB);
            loggerStopData.setLoggerIntervalInt(loggerIntervalInt);
            String loggerIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, loggerIntervalInt);
            loggerStopData.setLoggerInterval(loggerIntervalStr);
            tv_logger_config_interval.setText(loggerIntervalStr);
            //数据存储
            int dataStorageMode = ByteUtils.toUnsigned(configData[22]);
            loggerStopData.setCustomType(dataStorageMode);
            if (ByteUtils.toUnsigned(configData[23]) == 0) {
                tv_config_cyclic_storage.setText(R.string.probe_closed);
            } else {
                tv_config_cyclic_storage.setText(R.string.开启);
            }
            byte[] dataStorageLengthB = new byte[2];
            dataStorageLengthB[0] = configData[24];
            dataStorageLengthB[1] = configData[25];
            int dataStorageLength = ByteUtils.bytesToUnsigned(dataStorageLengthB);
            loggerStopData.setStorageCapacity(dataStorageLength);
            //数据存储类型
            byte dataStorageType = configData[15];
            loggerStopData.setStorageType(dataStorageType);
            tv_logger_config_storageType.setText(NfcDataStorageTypeUtil.getStrDataStorageType(mContext, dataStorageType));
            // Storage type 0 shows maximum, minimum and average columns, and type 1 shows a single
            // temperature. Any other type shows the full columns with the current-value row, but
            // no graph tab and no print button.
            if (dataStorageType == 0) {
                tv_log_max.setText(R.string.logger_graph_max);
                tv_log_min.setVisibility(View.VISIBLE);
                tv_log_avg.setVisibility(View.VISIBLE);
                tab_bar_view.findViewById(R.id.rb_tab1).setVisibility(View.VISIBLE);
                ll_current_value.setVisibility(View.GONE);
                btn_print.setVisibility(View.VISIBLE);
            } else if (dataStorageType == 1) {
                tv_log_max.setText(R.string.logger_graph_temperature);
                tv_log_min.setVisibility(View.GONE);
                tv_log_avg.setVisibility(View.GONE);
                tab_bar_view.findViewById(R.id.rb_tab1).setVisibility(View.VISIBLE);
                ll_current_value.setVisibility(View.GONE);
                btn_print.setVisibility(View.VISIBLE);
            } else {
                tv_log_max.setText(R.string.logger_graph_max);
                tv_log_min.setVisibility(View.VISIBLE);
                tv_log_avg.setVisibility(View.VISIBLE);
                tab_bar_view.findViewById(R.id.rb_tab1).setVisibility(View.GONE);
                ll_current_value.setVisibility(View.VISIBLE);
                btn_print.setVisibility(View.GONE);
            }
        } else if (deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
            // The fixed types read bytes 20 and 21 as their measuring interval and format it with
            // the non-NFC text form.
            ll_logger_sampling_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);
            ll_logger_config_interval.setVisibility(View.VISIBLE);
            //测量间隔
            byte[] loggerIntervalB = new byte[2];
            loggerIntervalB[0] = configData[20];
            loggerIntervalB[1] = configData[21];
            int loggerIntervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalB);
            loggerStopData.setLoggerIntervalInt(loggerIntervalInt);
            String loggerIntervalStr = ConfigIntervalUtil.getStrInterval(mContext, loggerIntervalInt);
            loggerStopData.setLoggerInterval(loggerIntervalStr);
            tv_logger_config_interval.setText(loggerIntervalStr);
        } else {
            ll_logger_config_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);
        }
        //温度平均类型
        if (protocolVersion >= 0x21 && !deviceType.equals("0x1011") && !deviceType.equals("0x0014")) {
            // From protocol 0x21, byte 47 names the data type. That name becomes the title of the
            // average column and is used in chart labels and first-alarm text.
            byte dataTypeB = configData[47];
            String dataType = NfcDataTypeUtil.getStrDataType(mContext, dataTypeB);
            loggerStopData.setDataType(dataType);
            tv_logger_config_dataType.setText(dataType);
            tv_log_avg.setText(dataType);
            ll_logger_config_dataType.setVisibility(View.VISIBLE);
        } else {
            ll_logger_config_dataType.setVisibility(View.GONE);
        }
        //固件版本号
        String mf = ByteUtils.byteToHex(configData[33]);
        // If byteToHex gives two characters, a dot is placed after the first, so a byte shown as
        // 23 becomes v2.3.
        String fv = mf;
        if (mf.length() > 1) {
            fv = mf.substring(0, 1) + "." + mf.substring(1);
        }
        loggerStopData.setFirmwareVersion("v" + fv);
        tv_logger_version.setText(loggerStopData.getFirmwareVersion());
        //属性
        int loggerProperty = ByteUtils.toUnsigned(configData[34]);
        loggerStopData.setLoggerProperty(loggerProperty);
        //单位
        byte unitByte = configData[35];
        // Byte 35 sets both the unit text and the NC threshold used by the list.
        if (unitByte == 0) {
            ncLimit = -35;
        } else {
            ncLimit = -31;
        }
        String unit = ConfigUnitUtil.getStrUnit(unitByte);
        loggerStopData.setUnit(unit);
        tv_logger_config_unit.setText(unit);
        //设备语言
        byte languageByte = configData[30];
        String language = ConfigLanguageUtil.getLanguage(mContext, languageByte);
        loggerStopData.setLanguage(language);

        //loggerStop Current Temperature
        workStatus = configData[36];
        // Byte 36 is stored again as the work status. onPostExecute has already checked that it
        // lies between 1 and 9 before calling parseData.
        loggerStopData.setWorkStatus((byte) workStatus);
        byte[] currentTempB = new byte[2];
        currentTempB[0] = configData[37];
        currentTempB[1] = configData[38];
        double currentTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(currentTempB);
        // Bytes 37 and 38 give the current reading; a value of exactly -100 shows as NC.
        if (currentTemp == -100) {
            loggerStopData.setCurrentTemp("NC");
        } else {
            loggerStopData.setCurrentTemp(currentTemp + unit);
        }
        tv_temperature.setText(loggerStopData.getCurrentTemp());

        ll_logger_config_timezone.setVisibility(View.VISIBLE);
        //时区
        String timeZone = ConfigTimeZoneUtil.getTimeZoneNfcStr(configData[77], configData[76]);
        // The timezone comes from byte 77 and byte 76, passed in that order. SyncTimeThread and
        // WorkStatusThread later read its text back from this view.
        loggerStopData.setTimeZone(timeZone);
        tv_logger_config_timezone.setText(timeZone);
        //time /logger Start Time
        String loggerConfigTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(configData, 39, 46));
        // Bytes 39 through 45, seven bytes, give the configuration time. A time containing either
        // of the two year strings tested shows as --.
        if (loggerConfigTime.contains("1999") || loggerConfigTime.contains("2000")) {
            loggerStopData.setConfigTime("--");
        } else {
            loggerStopData.setConfigTime(loggerConfigTime);
        }
        //LED schedule
        byte ledFlashing = configData[31];
        // Byte 31 is the LED setting. Non-configurable devices show only off or on. Configurable
        // devices map 0, 1, 2, 3 and 6 to their own texts and leave the text unchanged for any
        // other value.
        loggerStopData.setLedFlashing(ledFlashing);
        //温度告警设置
        if (!canConfig) {
            switch (ledFlashing) {
                case 0x00://不开启设备指示灯
                    tv_logger_led_flashing.setText(getString(R.string.probe_closed));
                    break;
                default:
                    tv_logger_led_flashing.setText(getString(R.string.download_open));
            }
            ll_logger_config_alarm_mul.setVisibility(View.GONE);
            ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
            //H1
            byte[] low1LimitByte = new byte[2];
            // Without canConfig, bytes 20 to 29 hold the single alarm. Despite the variable names,
            // bytes 20 and 21 fill the H1 limit and bytes 22 and 23 the L1 limit, with their
            // delays in 24 to 27 and their types in 28 and 29. An H1 of 400 or an L1 of -400 means
            // the limit is unset and shows --.
            low1LimitByte[0] = configData[20];
            low1LimitByte[1] = configData[21];
            double low1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1LimitByte);
            if (low1LimitDouble == 400) {
                loggerStopData.setHigh1TempLimit("--" + unit);
            } else {
                loggerStopData.setHigh1TempLimit(low1LimitDouble + " " + unit);
            }
            tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());
            //L1
            byte[] high1LimitByte = new byte[2];
            high1LimitByte[0] = configData[22];
            high1LimitByte[1] = configData[23];
            double high1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1LimitByte);
            if (high1LimitDouble == -400) {
                loggerStopData.setLow1TempLimit("--" + unit);
            } else {
                loggerStopData.setLow1TempLimit(high1LimitDouble + " " + unit);
            }
            tv_temp_l1.setText(loggerStopData.getLow1TempLimit());
            //告警延时
            byte[] limitDelayByte = new byte[2];
            limitDelayByte[0] = configData[24];
            limitDelayByte[1] = configData[25];
            String limitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte));
            loggerStopData.setHigh1TempLimitDelay(limitDelay);
            tv_temp_delay_h1.setText(limitDelay);

            byte[] limitDelayByte1 = new byte[2];
            limitDelayByte1[0] = configData[26];
            limitDelayByte1[1] = configData[27];
            String limitDelay1 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte1));
            loggerStopData.setLow1TempLimitDelay(limitDelay1);
            tv_temp_delay_l1.setText(limitDelay1);
            //alarm type
            byte limitType = configData[28];
            String str_limitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, limitType);
            loggerStopData.setHigh1TempLimitType(str_limitType);
            tv_temp_type_h1.setText(str_limitType);
            byte limitType1 = configData[29];
            String str_limitType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, limitType1);
            loggerStopData.setLow1TempLimitType(str_limitType1);
            tv_temp_type_l1.setText(str_limitType1);
        } else {
            switch (ledFlashing) {
                case 0x00://不开启设备指示灯
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                    break;
                case 0x01:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                    break;
                case 0x02:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                    break;
                case 0x03:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                    break;
                case 0x06:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                    break;
            }
            //alarm type
            if (deviceType.equals("0x1011") && configData[33] <= 30) {
                ll_logger_config_alarm_mul.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                //H1
                byte[] high1LimitByte = new byte[2];
                high1LimitByte[0] = configData[50];
                high1LimitByte[1] = configData[51];
                double high1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1LimitByte);
                if (high1LimitDouble == 400) {
                    loggerStopData.setHigh1TempLimit("--" + unit);
                } else {
                    loggerStopData.setHigh1TempLimit(high1LimitDouble + " " + unit);
                }
                tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());
                //L1
                byte[] low1LimitByte = new byte[2];
                low1LimitByte[0] = configData[48];
                low1LimitByte[1] = configData[49];
                double low1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1LimitByte);
                if (low1LimitDouble == -400) {
                    loggerStopData.setLow1TempLimit("--" + unit);
                } else {
                    loggerStopData.setLow1TempLimit(low1LimitDouble + " " + unit);
                }
                tv_temp_l1.setText(loggerStopData.getLow1TempLimit());
                // With both limits unset the alarm type is none, and the alarm type row replaces
                // the single-alarm row. Either limit alone makes it a single alarm.
                if (high1LimitDouble == 400 && low1LimitDouble == -400) {
                    ll_logger_config_alarmType.setVisibility(View.VISIBLE);
                    ll_logger_config_alarm_single.setVisibility(View.GONE);
                    loggerStopData.setAlarmType(getString(R.string.logger_no_alarm));
                } else {
                    ll_logger_config_alarmType.setVisibility(View.GONE);
                    ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                    loggerStopData.setAlarmType(getString(R.string.logger_single_alarm));
                }
                //告警延时
                byte[] limitDelayByte = new byte[2];
                limitDelayByte[0] = configData[66];
                limitDelayByte[1] = configData[67];
                String limitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte));
                loggerStopData.setHigh1TempLimitDelay(limitDelay);
                tv_temp_delay_h1.setText(limitDelay);

                byte[] limitDelayByte1 = new byte[2];
                limitDelayByte1[0] = configData[64];
                limitDelayByte1[1] = configData[65];
                String limitDelay1 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte1));
                loggerStopData.setLow1TempLimitDelay(limitDelay1);
                tv_temp_delay_l1.setText(limitDelay1);

                int n1 = ByteUtils.toUnsigned(configData[29]);
                int b1 = ByteUtils.getBit(n1, 1);
                String str_limitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b1);
                loggerStopData.setHigh1TempLimitType(str_limitType);
                tv_temp_type_h1.setText(str_limitType);

                int n2 = ByteUtils.toUnsigned(configData[29]);
                int b2 = ByteUtils.getBit(n2, 0);
                String str_limitType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b2);
                loggerStopData.setLow1TempLimitType(str_limitType1);
                tv_temp_type_l1.setText(str_limitType1);
            } else if (!deviceType.equals("0x0014") && !deviceType.equals("0x1011")) {
                // Other configurable devices have six slots, T0 to T5. Slot k takes its limit from
                // bytes 48 + 2k and 49 + 2k, its delay from 64 + 2k and 65 + 2k, its type from bit
                // k of byte 29, and its up or low name from bit k of byte 28. A limit of exactly
                // 400 or -400 means the slot is unused, and its row is hidden.
                ll_logger_config_alarmType.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.GONE);
                //T0
                byte[] low1LimitByte = new byte[2];
                low1LimitByte[0] = configData[48];
                low1LimitByte[1] = configData[49];
                double low1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1LimitByte);
                //告警延时
                byte[] limitDelayByte1 = new byte[2];
                limitDelayByte1[0] = configData[64];
                limitDelayByte1[1] = configData[65];
                String limitDelay1 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte1));
                // The delay, type and name are stored even for an unused slot; only the limit text
                // and the count depend on the limit check.
                nfcAlarmLimit.setT0TempLimitDelay(limitDelay1);

                int n2 = ByteUtils.toUnsigned(configData[29]);
                int b2 = ByteUtils.getBit(n2, 0);
                String str_limitType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b2);
                nfcAlarmLimit.setT0TempLimitType(str_limitType1);

                int n3 = ByteUtils.toUnsigned(configData[28]);
                int b3 = ByteUtils.getBit(n3, 0);
                String str_limitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b3);
                nfcAlarmLimit.setT0TempLimitName(str_limitName);
                // num counts the slots in use. It becomes limitNum, which getLowAndLimit and
                // initChartView use as their starting case. For example, T0 at 5, T1 at 400, T2 at
                // -10 and T3 to T5 unused give num 2.
                int num = 0;
                if (low1LimitDouble != -400 && low1LimitDouble != 400) {
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT0TempLimit(low1LimitDouble + " " + unit);
                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());
                    num += 1;
                } else {
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                }
                //T1
                byte[] high1LimitByte = new byte[2];
                high1LimitByte[0] = configData[50];
                high1LimitByte[1] = configData[51];
                double high1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1LimitByte);
                //告警延时
                byte[] limitDelayByte = new byte[2];
                limitDelayByte[0] = configData[66];
                limitDelayByte[1] = configData[67];
                String limitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte));
                nfcAlarmLimit.setT1TempLimitDelay(limitDelay);

                int n1 = ByteUtils.toUnsigned(configData[29]);
                int b1 = ByteUtils.getBit(n1, 1);
                String str_limitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b1);
                nfcAlarmLimit.setT1TempLimitType(str_limitType);

                int n4 = ByteUtils.toUnsigned(configData[28]);
                int b4 = ByteUtils.getBit(n4, 1);
                String str_limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b4);
                nfcAlarmLimit.setT1TempLimitName(str_limitName1);
                if (high1LimitDouble != -400 && high1LimitDouble != 400) {
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT1TempLimit(high1LimitDouble + " " + unit);
                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                } else {
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                }

                //T2
                byte[] T2LimitByte = new byte[2];
                T2LimitByte[0] = configData[52];
                T2LimitByte[1] = configData[53];
                double T2LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(T2LimitByte);
                //告警延时
                byte[] T2LimitDelayByte = new byte[2];
                T2LimitDelayByte[0] = configData[68];
                T2LimitDelayByte[1] = configData[69];
                String T2LimitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(T2LimitDelayByte));
                nfcAlarmLimit.setT2TempLimitDelay(T2LimitDelay);

                int n5 = ByteUtils.toUnsigned(configData[29]);
                int b5 = ByteUtils.getBit(n5, 2);
                String str_T2LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b5);
                nfcAlarmLimit.setT2TempLimitType(str_T2LimitType);

                int n6 = ByteUtils.toUnsigned(configData[28]);
                int b6 = ByteUtils.getBit(n6, 2);
                String str_T2limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b6);
                nfcAlarmLimit.setT2TempLimitName(str_T2limitName1);
                if (T2LimitDouble != -400 && T2LimitDouble != 400) {
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT2TempLimit(T2LimitDouble + " " + unit);
                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                } else {
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                }

                //T3
                byte[] T3LimitByte = new byte[2];
                T3LimitByte[0] = configData[54];
                T3LimitByte[1] = configData[55];
                double T3LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(T3LimitByte);
                //告警延时
                byte[] T3LimitDelayByte = new byte[2];
                T3LimitDelayByte[0] = configData[70];
                T3LimitDelayByte[1] = configData[71];
                String T3LimitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(T3LimitDelayByte));
                nfcAlarmLimit.setT3TempLimitDelay(T3LimitDelay);

                int n7 = ByteUtils.toUnsigned(configData[29]);
                int b7 = ByteUtils.getBit(n7, 3);
                String str_T3LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b7);
                nfcAlarmLimit.setT3TempLimitType(str_T3LimitType);

                int n8 = ByteUtils.toUnsigned(configData[28]);
                int b8 = ByteUtils.getBit(n8, 3);
                String str_T3limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b8);
                nfcAlarmLimit.setT3TempLimitName(str_T3limitName1);
                if (T3LimitDouble != -400 && T3LimitDouble != 400) {
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT3TempLimit(T3LimitDouble + " " + unit);
                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                } else {
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                }
                //T4
                byte[] T4LimitByte = new byte[2];
                T4LimitByte[0] = configData[56];
                T4LimitByte[1] = configData[57];
                double T4LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(T4LimitByte);
                //告警延时
                byte[] T4LimitDelayByte = new byte[2];
                T4LimitDelayByte[0] = configData[72];
                T4LimitDelayByte[1] = configData[73];
                String T4LimitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(T4LimitDelayByte));
                nfcAlarmLimit.setT4TempLimitDelay(T4LimitDelay);

                int n9 = ByteUtils.toUnsigned(configData[29]);
                int b9 = ByteUtils.getBit(n9, 4);
                String str_T4LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b9);
                nfcAlarmLimit.setT4TempLimitType(str_T4LimitType);

                int n10 = ByteUtils.toUnsigned(configData[28]);
                int b10 = ByteUtils.getBit(n10, 4);
                String str_T4limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b10);
                nfcAlarmLimit.setT4TempLimitName(str_T4limitName1);

                if (T4LimitDouble != -400 && T4LimitDouble != 400) {
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT4TempLimit(T4LimitDouble + " " + unit);
                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                } else {
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                }
                //T5
                byte[] T5LimitByte = new byte[2];
                T5LimitByte[0] = configData[58];
                T5LimitByte[1] = configData[59];
                double T5LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(T5LimitByte);
                //告警延时
                byte[] T5LimitDelayByte = new byte[2];
                T5LimitDelayByte[0] = configData[74];
                T5LimitDelayByte[1] = configData[75];
                String T5LimitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(T5LimitDelayByte));
                nfcAlarmLimit.setT5TempLimitDelay(T5LimitDelay);

                int n11 = ByteUtils.toUnsigned(configData[29]);
                int b11 = ByteUtils.getBit(n11, 5);
                String str_T5LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b11);
                nfcAlarmLimit.setT5TempLimitType(str_T5LimitType);

                int n12 = ByteUtils.toUnsigned(configData[28]);
                int b12 = ByteUtils.getBit(n12, 5);
                String str_T5limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b12);
                nfcAlarmLimit.setT5TempLimitName(str_T5limitName1);
                if (T5LimitDouble != -400 && T5LimitDouble != 400) {
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT5TempLimit(T5LimitDouble + " " + unit);
                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                } else {
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                }
                // The multi-alarm block is shown only when at least one slot is in use.
                if (num > 0) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                }
                nfcAlarmLimit.setLimitNum(num);
            } else {
                // The two fixed types reuse the T rows for their named limits. L1 goes into row
                // t1, H1 into t2, L2 into t0, H2 into t3 and H3 into t4, and each row is renamed
                // and its up or low label hidden. Limits and delays come from bytes 48 to 57 and
                // 64 to 73, and the types from bits 0 to 4 of byte 29.
                tv_alarm_mode.setVisibility(View.GONE);
                ll_logger_config_alarmType.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.GONE);
                //L1
                byte[] high1LimitByte = new byte[2];
                // Despite the variable names, bytes 48 and 49 give L1 and bytes 50 and 51 give H1,
                // which matches the labels written into the rows.
                high1LimitByte[0] = configData[48];
                high1LimitByte[1] = configData[49];
                double high1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1LimitByte);
                //告警延时
                byte[] limitDelayByte = new byte[2];
                limitDelayByte[0] = configData[64];
                limitDelayByte[1] = configData[65];
                String limitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte));
                loggerStopData.setLow1TempLimitDelay(limitDelay);

                int n1 = ByteUtils.toUnsigned(configData[29]);
                int b1 = ByteUtils.getBit(n1, 0);
                String str_limitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b1);
                loggerStopData.setLow1TempLimitType(str_limitType);
                int alarmNum = 0;
                if (high1LimitDouble != -400 && high1LimitDouble != 400) {
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    loggerStopData.setLow1TempLimit(high1LimitDouble + " " + unit);
                    tv_temp_t1.setText(loggerStopData.getLow1TempLimit());
                    //告警编号
                    tv_temp_limit_name_t1.setText("L1");
                    tv_temp_delay_t1.setText(loggerStopData.getLow1TempLimitDelay());
                    tv_temp_type_t1.setText(loggerStopData.getLow1TempLimitType());
                    tv_temp_limit_type_t1.setVisibility(View.GONE);
                    alarmNum += 1;
                } else {
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                }
                //H1
                byte[] low1LimitByte = new byte[2];
                low1LimitByte[0] = configData[50];
                low1LimitByte[1] = configData[51];
                double low1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1LimitByte);
                //告警延时
                byte[] limitDelayByte1 = new byte[2];
                limitDelayByte1[0] = configData[66];
                limitDelayByte1[1] = configData[67];
                String limitDelay1 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte1));
                loggerStopData.setHigh1TempLimitDelay(limitDelay1);

                int n2 = ByteUtils.toUnsigned(configData[29]);
                int b2 = ByteUtils.getBit(n2, 1);
                String str_limitType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b2);
                loggerStopData.setHigh1TempLimitType(str_limitType1);
                if (low1LimitDouble != -400 && low1LimitDouble != 400) {
                    alarmNum += 1;
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    loggerStopData.setHigh1TempLimit(low1LimitDouble + " " + unit);
                    tv_temp_t2.setText(loggerStopData.getHigh1TempLimit());
                    //告警编号
                    tv_temp_limit_name_t2.setText("H1");
                    tv_temp_delay_t2.setText(loggerStopData.getHigh1TempLimitDelay());
                    tv_temp_type_t2.setText(loggerStopData.getHigh1TempLimitType());
                    tv_temp_limit_type_t2.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                }

                //L2
                byte[] low2LimitByte = new byte[2];
                low2LimitByte[0] = configData[52];
                low2LimitByte[1] = configData[53];
                double low2LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low2LimitByte);
                //告警延时
                byte[] limitDelayByte2 = new byte[2];
                limitDelayByte2[0] = configData[68];
                limitDelayByte2[1] = configData[69];
                String limitDelay2 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte2));
                loggerStopData.setLow2TempLimitDelay(limitDelay2);

                int n3 = ByteUtils.toUnsigned(configData[29]);
                int b3 = ByteUtils.getBit(n3, 2);
                String str_limitType2 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b3);
                loggerStopData.setLow2TempLimitType(str_limitType2);

                if (low2LimitDouble != -400 && low2LimitDouble != 400) {
                    alarmNum += 1;
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    loggerStopData.setLow2TempLimit(low2LimitDouble + " " + unit);
                    tv_temp_t0.setText(loggerStopData.getLow2TempLimit());
                    //告警编号
                    tv_temp_limit_name_t0.setText("L2");
                    tv_temp_delay_t0.setText(loggerStopData.getLow2TempLimitDelay());
                    tv_temp_type_t0.setText(loggerStopData.getLow2TempLimitType());
                    tv_temp_limit_type_t0.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                }
                //H2
                byte[] high2LimitByte = new byte[2];
                high2LimitByte[0] = configData[54];
                high2LimitByte[1] = configData[55];
                double high2LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high2LimitByte);
                //告警延时
                byte[] limitDelayByte3 = new byte[2];
                limitDelayByte3[0] = configData[70];
                limitDelayByte3[1] = configData[71];
                String limitDelay3 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte3));
                loggerStopData.setHigh2TempLimitDelay(limitDelay3);

                int n4 = ByteUtils.toUnsigned(configData[29]);
                int b4 = ByteUtils.getBit(n4, 3);
                String str_limitType3 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b4);
                loggerStopData.setHigh2TempLimitType(str_limitType3);

                if (high2LimitDouble != -400 && high2LimitDouble != 400) {
                    alarmNum += 1;
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    loggerStopData.setHigh2TempLimit(high2LimitDouble + " " + unit);
                    tv_temp_t3.setText(loggerStopData.getHigh2TempLimit());
                    //告警编号
                    tv_temp_limit_name_t3.setText("H2");
                    tv_temp_delay_t3.setText(loggerStopData.getHigh2TempLimitDelay());
                    tv_temp_type_t3.setText(loggerStopData.getHigh2TempLimitType());
                    tv_temp_limit_type_t3.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                }
                //H3
                byte[] high3LimitByte = new byte[2];
                high3LimitByte[0] = configData[56];
                high3LimitByte[1] = configData[57];
                double high3LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high3LimitByte);
                //告警延时
                byte[] limitDelayByte4 = new byte[2];
                limitDelayByte4[0] = configData[72];
                limitDelayByte4[1] = configData[73];
                String limitDelay4 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte4));
                loggerStopData.setHigh3TempLimitDelay(limitDelay4);

                int n5 = ByteUtils.toUnsigned(configData[29]);
                int b5 = ByteUtils.getBit(n5, 4);
                String str_limitType4 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b5);
                loggerStopData.setHigh3TempLimitType(str_limitType4);

                if (high3LimitDouble != -400 && high3LimitDouble != 400) {
                    alarmNum += 1;
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    loggerStopData.setHigh3TempLimit(high3LimitDouble + " " + unit);
                    tv_temp_t4.setText(loggerStopData.getHigh3TempLimit());
                    //告警编号
                    tv_temp_limit_name_t4.setText("H3");
                    tv_temp_delay_t4.setText(loggerStopData.getHigh3TempLimitDelay());
                    tv_temp_type_t4.setText(loggerStopData.getHigh3TempLimitType());
                    tv_temp_limit_type_t4.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                }
                // Row t5 has no limit in this layout and is always hidden.
                ll_logger_config_temp_t5.setVisibility(View.GONE);
                // More than two limits in use counts as a multiple alarm, one or two as a single
                // alarm, and none as no alarm. The popup uses this text to decide whether H2, H3
                // and L2 appear.
                if (alarmNum > 0) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                    if (alarmNum > 2) {
                        loggerStopData.setAlarmType(getString(R.string.logger_multiple_alarm));
                    } else {
                        loggerStopData.setAlarmType(getString(R.string.logger_single_alarm));
                    }
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                    loggerStopData.setAlarmType(getString(R.string.logger_no_alarm));
                }
                nfcAlarmLimit.setLimitNum(alarmNum);
            }
        }
    }

    // Decides which controls and views to show for a scanned tag, based on its device type
    // and work status, then resets the stored data.
    private void parseData() {

        // Switches from the scan view to the device panel and starts each scan with new
        // LoggerStopData and NFCAlarmLimit objects.
        rl_scan.setVisibility(View.GONE);
        ll_device.setVisibility(View.VISIBLE);
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        loggerStopData = new LoggerStopData();
        nfcAlarmLimit = new NFCAlarmLimit();

        // The configuration must be parsed first, because statistics parsing depends on the
        // canConfig, protocolVersionInt, deviceType, unit, timezone and intervals that
        // parseConfigData sets.
        parseConfigData();
        parseStatisticsData(statisticsData);

        if (deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
            //如果状态是结束
            if (loggerStopData.getWorkStatus() >= 7) {
                // Status 7 or more offers an export button. Statuses 3 and 4 offer a config button
                // when canConfig is set. Every other status gets no right button.
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3
                    && loggerStopData.getWorkStatus() <= 4) {
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);

                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("loggerStopData", loggerStopData);
                            map.put("configData", configData);
                            // 0x1011 with byte 33 at 30 or less opens NFCConfigActivityRC17N, and
                            // the other fixed-type devices open NFCConfigActivityRC19N. Both
                            // receive the raw configuration bytes along with loggerStopData.
                            if (deviceType.equals("0x1011") && configData[33] <= 30) {
                                IntentUtil.startActivity(mContext, NFCConfigActivityRC17N.class, map);
                            } else {
                                IntentUtil.startActivity(mContext, NFCConfigActivityRC19N.class, map);
                            }
                        }
                    });
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                } else {
                    mNav.setBtnRight(-1);
                }
            } else {
                mNav.setBtnRight(-1);
                tab_bar_view.setVisibility(View.GONE);
                ll_graph.setVisibility(View.GONE);
                ll_data.setVisibility(View.GONE);
                ll_config.setVisibility(View.VISIBLE);
            }
        } else {
            //如果状态是结束
            if (loggerStopData.getWorkStatus() >= 7) {
                // For other devices, status 7 or more offers an export button, and statuses 3 to 6
                // offer a config button when canConfig is set.
                mNav.setBtnRight(R.mipmap.ic_export);

                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });

            } else if (loggerStopData.getWorkStatus() >= 3
                    && loggerStopData.getWorkStatus() < 7) {
                if (canConfig) {
                    //判断是否有高级权限，没有则只有读数据页面
                    if (loggerStopData.getCustomType() != 0x55 || (loggerStopData.getCustomType() == 0x55 && ApplicationEx.getInstance().getNfcPermission() > 1)) {
                        mNav.setBtnRight(R.mipmap.ic_config);

                        mNav.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("loggerStopData", loggerStopData);
                                map.put("configData", configData);
                                map.put("nfcAlarmLimit", nfcAlarmLimit);
                                // 0xC221 opens NFCConfigActivity2S and other devices open
                                // NFCConfigActivity. Both also receive the alarm limits.
                                if (deviceType.equals("0xC221")) {
                                    IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, map);
                                } else {
                                    IntentUtil.startActivity(mContext, NFCConfigActivity.class, map);
                                }
                            }
                        });
                    }
                } else {
                    mNav.setBtnRight(-1);
                }
                if (protocolVersionInt >= 0x21) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 0x21) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        }

        // The saved chart path, the record list, the chart and the stored list are all cleared, so
        // no output from a previous tag survives into this one.
        edit.putString("chart_path", "");
        edit.commit();

        dataList.clear();
        commonAdapter.notifyDataSetChanged();
        chart.clear();
        PreferenceUtils.removePreference(mContext, "dataList");

        // These lines run on every path. Whatever panel the branches above chose, the screen ends
        // on the config panel with the tab bar and the data actions hidden, and showData brings
        // them back once records are read.
        ll_data_action.setVisibility(View.GONE);
        tab_bar_view.setCheckedItem(2);
        tab_bar_view.setVisibility(View.GONE);
        ll_graph.setVisibility(View.GONE);
        ll_data.setVisibility(View.GONE);
        ll_config.setVisibility(View.VISIBLE);

        // Registration comes last; its callbacks decide whether the tag is written or its records
        // are read.
        addLogger();
    }

    private void parseStatisticsData(byte[] statisticsData) {
        // Without canConfig the statistics use the old layout. Bytes 0 to 3 hold the duration, 6
        // and 7 the sample count, 8 and 9 the maximum and 12 and 13 the minimum. The H1 status is
        // at 16, with its duration in 18 to 21 and its count in 26 and 27. The L1 status is at 32,
        // with its duration in 34 to 37 and its count in 42 and 43.
        if(!canConfig) {
            //采样时长
            int samplingDuration = ByteUtils.bytesToInt(Arrays.copyOfRange(statisticsData, 0, 4));
            loggerStopData.setSamplingDuration(ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration));

            //采样次数
            int samplingCount = ByteUtils.bytesToShort(Arrays.copyOfRange(statisticsData, 6, 8));
            loggerStopData.setSamplingCount(samplingCount);

            //最高温
            double maxTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[8], statisticsData[9]});
            // A maximum of exactly 400, or a minimum of exactly -400, means there is no reading
            // and shows --.
            if (maxTemp == 400.0) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTemp + " " + loggerStopData.getUnit());
            }

            //最低温
            double minTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[12], statisticsData[13]});
            if (minTemp == -400.0) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(minTemp + " " + loggerStopData.getUnit());
            }
            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());

            //第1个高温告警状态0平
            byte th1Status = statisticsData[16];
            loggerStopData.setTh1Status(th1Status);

            //第1个高温告警时长
            byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 18, 22);
            String th1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1StatusDurationByte);
            loggerStopData.setTh1StatusDuration(th1StatusDuration);

            //第1个高温告警次数
            int th1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[26], statisticsData[27]});
            loggerStopData.setTh1StatusCount(th1StatusCount);

            //第1个低温告警状态0平
            byte tl1Status = statisticsData[32];
            loggerStopData.setTl1Status(tl1Status);

            //第1个低温告警时长
            byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 34, 38);
            String tl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1StatusDurationByte);
            loggerStopData.setTl1StatusDuration(tl1StatusDuration);

            //第1个低温告警次数
            int tl1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[42], statisticsData[43]});
            loggerStopData.setTl1StatusCount(tl1StatusCount);

            // The alarm icon appears only at status 7 or more. The three branches pick the high,
            // low or combined icon from the H1 and L1 statuses.
            if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                //有高温告警
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
            } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                //有低温告警
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
            } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                //有高低温告警
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
            } else {
                //无告警
                ll_alarm.setVisibility(View.GONE);
            }
        }else {
            // Configurable devices begin with a seven-byte start time in bytes 0 to 6. Later times
            // are computed from it in the logger's timezone.
            String timeZone = loggerStopData.getTimeZone();
            //开始时间
            String statisticsStartTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(statisticsData, 0, 7));
            loggerStopData.setStartTime(statisticsStartTime);
            if(protocolVersionInt >= 0x21) {
                //记录次数
                int loggerCount = ByteUtils.bytesToInt(Arrays.copyOfRange(statisticsData, 124, 128));
                loggerStopData.setLoggerCount(loggerCount);

                //记录时长
                int loggerDuration = (loggerCount - 1) * loggerStopData.getLoggerIntervalInt();
                loggerStopData.setLoggerDuration(ConfigStartDelayUtil.getStrDuration(mContext, loggerDuration));

                // Byte 7 says where the three-byte sampling count ends, counted back from 144.
                // With byte 7 at 4, countIndex is 140 and the count is read from bytes 137, 138
                // and 139.
                int countIndex = 144 - statisticsData[7];
                //总采样次数
                int samplingCount = ByteUtils.bytesToInt(Arrays.copyOfRange(statisticsData, countIndex - 3, countIndex), 3);
                loggerStopData.setSamplingCount(samplingCount);
                //采样时长
                int samplingDuration = (samplingCount - 1) * loggerStopData.getSamplingIntervalInt();
                loggerStopData.setSamplingDuration(ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration));

            }else {
                //采样次数
                int samplingCount = ByteUtils.bytesToInt(Arrays.copyOfRange(statisticsData, 8, 12));
                // Older protocols keep the sampling count in bytes 8 to 11.
                loggerStopData.setSamplingCount(samplingCount);
                //采样时长
                int samplingDuration = (samplingCount - 1) * loggerStopData.getSamplingIntervalInt();
                loggerStopData.setSamplingDuration(ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration));
            }

            //最后采样时间
            try {
                // The last sample time adds count minus one sampling intervals to the start time.
                // A start time that fails to parse leaves this value unset and only prints the
                // error.
                String lastSampleTime = DateUtils.formatDate(DateUtils.dateToLong(DateUtils.stringToDate(statisticsStartTime, "yyyy-MM-dd HH:mm:ss", timeZone))
                        + (loggerStopData.getSamplingCount() - 1) * loggerStopData.getSamplingIntervalInt(), "yyyy-MM-dd HH:mm:ss", timeZone);
                loggerStopData.setLastSamplingTime(lastSampleTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            //最高温
            double maxTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[12], statisticsData[13]});
            // In this layout the maximum is in bytes 12 and 13 and the minimum in bytes 14 and 15,
            // and plus or minus 400 again means there is no reading.
            if (maxTemp == 400.0) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTemp + " " + loggerStopData.getUnit());
            }

            //最低温
            double minTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[14], statisticsData[15]});
            if (minTemp == -400.0) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(minTemp + " " + loggerStopData.getUnit());
            }

            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());

            // 0x1011 with byte 33 at 30 or less keeps L1 at byte 16 and H1 at byte 32. Each has a
            // four-byte duration starting 9 bytes after its status and a two-byte count right
            // after that.
            if(deviceType.equals("0x1011") && configData[33] <= 30) {
                byte tl1Status = statisticsData[16];
                loggerStopData.setTl1Status(tl1Status);

                byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String tl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1StatusDurationByte);
                loggerStopData.setTl1StatusDuration(tl1StatusDuration);

                int tl1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[29], statisticsData[30]});
                loggerStopData.setTl1StatusCount(tl1StatusCount);

                byte th1Status = statisticsData[32];
                loggerStopData.setTh1Status(th1Status);

                byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String th1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1StatusDurationByte);
                loggerStopData.setTh1StatusDuration(th1StatusDuration);

                int th1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                loggerStopData.setTh1StatusCount(th1StatusCount);

                if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                    //有高温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    //有低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    //有高低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                } else {
                    //无告警
                    ll_alarm.setVisibility(View.GONE);
                }

            }else if(!deviceType.equals("0x0014") && !deviceType.equals("0x1011")) {

                // Slot k uses a 16-byte group starting at 16 + 16k. The first byte is the status,
                // the next four the first-alarm duration, the four after that the start offset,
                // then four for the total duration and two for the count. T2, for example, has its
                // status at 48, its duration at 57 to 60 and its count at 61 and 62.
                byte t0Status = statisticsData[16];
                nfcAlarmLimit.setT0Status(t0Status);

                byte[] t0StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String t0StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0StatusDurationByte);
                nfcAlarmLimit.setT0StatusDuration(t0StatusDuration);

                int t0StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[29], statisticsData[30]});
                nfcAlarmLimit.setT0StatusCount(t0StatusCount);
                // A slot that never alarmed shows -- as its start time. Otherwise the start is the
                // statistics start time shifted by the slot's offset bytes.
                if(t0StatusCount == 0) {
                    nfcAlarmLimit.setT0StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 21, 25), timeZone);
                    nfcAlarmLimit.setT0StartTime(statusStartTime);
                }

                byte t1Status = statisticsData[32];
                nfcAlarmLimit.setT1Status(t1Status);

                byte[] t1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String t1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1StatusDurationByte);
                nfcAlarmLimit.setT1StatusDuration(t1StatusDuration);

                int t1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                nfcAlarmLimit.setT1StatusCount(t1StatusCount);
                if(t1StatusCount == 0) {
                    nfcAlarmLimit.setT1StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 37, 41), timeZone);
                    nfcAlarmLimit.setT1StartTime(statusStartTime);
                }

                byte t2Status = statisticsData[48];
                nfcAlarmLimit.setT2Status(t2Status);

                byte[] t2StatusDurationByte = Arrays.copyOfRange(statisticsData, 57, 61);
                String t2StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2StatusDurationByte);
                nfcAlarmLimit.setT2StatusDuration(t2StatusDuration);

                int t2StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[61], statisticsData[62]});
                nfcAlarmLimit.setT2StatusCount(t2StatusCount);
                if(t2StatusCount == 0) {
                    nfcAlarmLimit.setT2StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 53, 57), timeZone);
                    nfcAlarmLimit.setT2StartTime(statusStartTime);
                }

                byte t3Status = statisticsData[64];
                nfcAlarmLimit.setT3Status(t3Status);

                byte[] t3StatusDurationByte = Arrays.copyOfRange(statisticsData, 73, 77);
                String t3StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3StatusDurationByte);
                nfcAlarmLimit.setT3StatusDuration(t3StatusDuration);

                int t3StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[77], statisticsData[78]});
                nfcAlarmLimit.setT3StatusCount(t3StatusCount);
                if(t3StatusCount == 0) {
                    nfcAlarmLimit.setT3StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 69, 73), timeZone);
                    nfcAlarmLimit.setT3StartTime(statusStartTime);
                }

                byte t4Status = statisticsData[80];
                nfcAlarmLimit.setT4Status(t4Status);

                byte[] t4StatusDurationByte = Arrays.copyOfRange(statisticsData, 89, 93);
                String t4StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4StatusDurationByte);
                nfcAlarmLimit.setT4StatusDuration(t4StatusDuration);

                int t4StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[93], statisticsData[94]});
                nfcAlarmLimit.setT4StatusCount(t4StatusCount);
                if(t4StatusCount == 0) {
                    nfcAlarmLimit.setT4StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 85, 89), timeZone);
                    nfcAlarmLimit.setT4StartTime(statusStartTime);
                }

                byte t5Status = statisticsData[96];
                nfcAlarmLimit.setT5Status(t5Status);

                byte[] t5StatusDurationByte = Arrays.copyOfRange(statisticsData, 105, 109);
                String t5StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5StatusDurationByte);
                nfcAlarmLimit.setT5StatusDuration(t5StatusDuration);

                int t5StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[109], statisticsData[110]});
                nfcAlarmLimit.setT5StatusCount(t5StatusCount);
                if(t5StatusCount == 0) {
                    nfcAlarmLimit.setT5StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 101, 105), timeZone);
                    nfcAlarmLimit.setT5StartTime(statusStartTime);
                }

                // From protocol 0x21, each slot also has a first-alarm temperature at bytes 112 +
                // 2k and 113 + 2k; a value of exactly -400 shows --.
                if(protocolVersionInt >= 0x21) {

                    byte[] t5StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 97, 101);
                    String t5StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5StatusFirstDurationByte);
                    nfcAlarmLimit.setT5StatusFirstDuration(t5StatusFirstDuration);

                    double t5FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[122], statisticsData[123]});
                    if(t5FirstLimit == -400.0) {
                        nfcAlarmLimit.setT5StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT5StatusFirstTemp(t5FirstLimit + " " + loggerStopData.getUnit());
                    }


                    byte[] t4StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 81, 85);
                    String t4StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4StatusFirstDurationByte);
                    nfcAlarmLimit.setT4StatusFirstDuration(t4StatusFirstDuration);

                    double t4FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[120], statisticsData[121]});
                    if(t4FirstLimit == -400.0) {
                        nfcAlarmLimit.setT4StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT4StatusFirstTemp(t4FirstLimit + " " + loggerStopData.getUnit());
                    }


                    byte[] t3StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 65, 69);
                    String t3StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3StatusFirstDurationByte);
                    nfcAlarmLimit.setT3StatusFirstDuration(t3StatusFirstDuration);

                    double t3FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[118], statisticsData[119]});
                    if(t3FirstLimit == -400.0) {
                        nfcAlarmLimit.setT3StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT3StatusFirstTemp(t3FirstLimit + " " + loggerStopData.getUnit());
                    }


                    byte[] t2StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 49, 53);
                    String t2StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2StatusFirstDurationByte);
                    nfcAlarmLimit.setT2StatusFirstDuration(t2StatusFirstDuration);

                    double t2FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[116], statisticsData[117]});
                    if(t2FirstLimit == -400.0) {
                        nfcAlarmLimit.setT2StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT2StatusFirstTemp(t2FirstLimit + " " + loggerStopData.getUnit());
                    }

                    byte[] t1StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 33, 37);
                    String t1StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1StatusFirstDurationByte);
                    nfcAlarmLimit.setT1StatusFirstDuration(t1StatusFirstDuration);

                    double t1FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[114], statisticsData[115]});
                    if(t1FirstLimit == -400.0) {
                        nfcAlarmLimit.setT1StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT1StatusFirstTemp(t1FirstLimit + " " + loggerStopData.getUnit());
                    }

                    byte[] t0StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 17, 21);
                    String t0StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0StatusFirstDurationByte);
                    nfcAlarmLimit.setT0StatusFirstDuration(t0StatusFirstDuration);

                    double t0FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[112], statisticsData[113]});
                    if(t0FirstLimit == -400.0) {
                        nfcAlarmLimit.setT0StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT0StatusFirstTemp(t0FirstLimit + " " + loggerStopData.getUnit());
                    }
                }

                boolean upAlarmEnable = false;
                boolean lowAlarmEnable = false;
                // Each slot with a non-zero status counts as up or low according to its name. T0
                // counts as low when its name is empty or is not the up text, while the other
                // slots are skipped when their name is empty.
                if(t0Status != 0) {
                    if (!nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up)) ||
                            TextUtils.isEmpty(nfcAlarmLimit.getT0TempLimitName())) {
                        lowAlarmEnable = true;
                    } else {
                        upAlarmEnable = true;
                    }
                }

                if(t1Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT1TempLimitName())){
                        if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }
                if(t2Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT2TempLimitName())) {
                        if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }
                if(t3Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT3TempLimitName())) {
                        if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }
                if(t4Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT4TempLimitName())) {
                        if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }
                if(t5Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT5TempLimitName())) {
                        if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }

                // The icon and haveAlarm follow whether up, low or both kinds alarmed, again only
                // from status 7.
                if (upAlarmEnable && !lowAlarmEnable && workStatus >= 7) {
                    //有高温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                    haveAlarm = true;
                } else if (!upAlarmEnable && lowAlarmEnable && workStatus >= 7) {
                    //有低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                    haveAlarm = true;
                } else if (upAlarmEnable && lowAlarmEnable && workStatus >= 7) {
                    //有高低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                    haveAlarm = true;
                } else {
                    //无告警
                    ll_alarm.setVisibility(View.GONE);
                    haveAlarm = false;
                }

            }else {
                // The fixed types use the same 16-byte groups for L1, H1, L2, H2 and H3, at 16,
                // 32, 48, 64 and 80, but only H1 and L1 decide the icon.
                byte tl1Status = statisticsData[16];
                loggerStopData.setTl1Status(tl1Status);

                byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String tl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1StatusDurationByte);
                loggerStopData.setTl1StatusDuration(tl1StatusDuration);

                int tl1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[29], statisticsData[30]});
                loggerStopData.setTl1StatusCount(tl1StatusCount);

                byte th1Status = statisticsData[32];
                loggerStopData.setTh1Status(th1Status);

                byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String th1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1StatusDurationByte);
                loggerStopData.setTh1StatusDuration(th1StatusDuration);

                int th1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                loggerStopData.setTh1StatusCount(th1StatusCount);

                byte tl2Status = statisticsData[48];
                loggerStopData.setTl2Status(tl2Status);

                byte[] tl2StatusDurationByte = Arrays.copyOfRange(statisticsData, 57, 61);
                String tl2StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl2StatusDurationByte);
                loggerStopData.setTl2StatusDuration(tl2StatusDuration);

                int tl2StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[61], statisticsData[62]});
                loggerStopData.setTl2StatusCount(tl2StatusCount);

                byte th2Status = statisticsData[64];
                loggerStopData.setTh2Status(th2Status);

                byte[] th2StatusDurationByte = Arrays.copyOfRange(statisticsData, 73, 77);
                String th2StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th2StatusDurationByte);
                loggerStopData.setTh2StatusDuration(th2StatusDuration);

                int th2StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[77], statisticsData[78]});
                loggerStopData.setTh2StatusCount(th2StatusCount);

                byte th3Status = statisticsData[80];
                loggerStopData.setTh3Status(th3Status);

                byte[] th3StatusDurationByte = Arrays.copyOfRange(statisticsData, 89, 93);
                String th3StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th3StatusDurationByte);
                loggerStopData.setTh3StatusDuration(th3StatusDuration);

                int th3StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[93], statisticsData[94]});
                loggerStopData.setTh3StatusCount(th3StatusCount);

                if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                    //有高温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    //有低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    //有高低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                } else {
                    //无告警
                    ll_alarm.setVisibility(View.GONE);
                }
            }

            //旅程备注
            String tourName = ByteUtils.toText(ByteUtils.toBytes(Arrays.copyOfRange(statisticsData, 208, 272)));
            // The last 64 bytes, 208 to 271, hold the trip text, which is trimmed before it is
            // stored.
            loggerStopData.setTripInformation(tourName.trim());
        }
        //按设备状态刷新显示：未激活、配置完成、等待启动、延时启动、定时启动、记录中、暂停、记录停止
        switch (loggerStopData.getWorkStatus()) {
            // Status 2, and any other value without a case, falls to default, which shows the
            // error text with every value as --.
            case 1:
                tv_device_status.setText(R.string.logger_device_status_inactive);
                if(TextUtils.isEmpty(loggerStopData.getStartTime())) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": --");
                }else {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            // Statuses 3 and 4 label the time as the sync time for configurable devices and as the
            // config time for others. Every count and extreme shows --.
            case 3:
                tv_device_status.setText(R.string.logger_status_config_complete);
                //配置完成后 记录时间
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                // For the fixed types the time line is written a second time with the config-time
                // label, replacing the canConfig text set just above.
                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 4:
                tv_device_status.setText(R.string.logger_status_wait_start);
                //配置完成后 记录时间
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");

                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 5:
                // Statuses 5 and 6 show the start time for configurable devices; status 5 also
                // blanks the current reading.
                tv_device_status.setText(R.string.logger_status_start_delay);
                //记录开始时间
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");

                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_temperature.setText("--");
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 6:
                tv_device_status.setText(R.string.logger_status_start_timing);
                //记录开始时间
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 7:
                tv_device_status.setText(R.string.logger_device_status_record);
                // A start time containing either of the two year strings tested replaces every
                // figure with --.
                if (loggerStopData.getStartTime().contains("1999") || loggerStopData.getStartTime().contains("2000")) {
                    tv_config_time.setText("--");
                    tv_logging_count.setText("--");
                    tv_run_duration.setText("--");
                    tv_sampling_count.setText("--");
                    tv_logging_count.setText("--");
                    tv_max_temp.setText("--");
                    tv_min_temp.setText("--");
                } else {
                    // Configurable devices show figures. The fixed types show the logging duration
                    // and count. The others show the logging count, with a full mark from protocol
                    // 0x21, plus the sampling duration and count.
                    if(canConfig) {
                        tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                        if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                            tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                            tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                        }else {
                            if (protocolVersionInt >= 0x21) {
                                if (loggerStopData.getStorageType() == 0) {
                                    // The full marks are 1920 records for storage type 0, 384 for
                                    // type 2 and 3840 for the rest. At 4, 20 and 2 bytes per
                                    // record, each comes to 7680 bytes.
                                    if (loggerStopData.getLoggerCount() >= 1920) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                } else if(loggerStopData.getStorageType() == 2) {
                                    if (loggerStopData.getLoggerCount() >= 384) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                }else{
                                    if (loggerStopData.getLoggerCount() >= 3840) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                }
                            }
                            tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                            tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                        }
                    }else {
                        // Non-configurable devices show only the config time, with the duration
                        // and count as --.
                        tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) +"--");
                        tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                    }
                    tv_max_temp.setText(loggerStopData.getMaxTemp());
                    tv_min_temp.setText(loggerStopData.getMinTemp());
                }
                break;
            case 8:
                // Status 8 shows the same figures as status 7 but skips the start-time year test.
                tv_device_status.setText(R.string.logger_status_pause);
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }else {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else if(loggerStopData.getStorageType() == 2) {
                                if (loggerStopData.getLoggerCount() >= 384) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }else{
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    }
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) +"--");
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) +"--");
                }
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            case 9:
                tv_device_status.setText(R.string.logger_stopped);
                // Status 9 follows the status 7 rules with its own status text; its blank start
                // line keeps the started label in front of the --.
                if (loggerStopData.getStartTime().contains("1999") || loggerStopData.getStartTime().contains("2000")) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": --");
                    tv_logging_count.setText("--");
                    tv_run_duration.setText("--");
                    tv_sampling_count.setText("--");
                    tv_logging_count.setText("--");
                    tv_max_temp.setText("--");
                    tv_min_temp.setText("--");
                } else {
                    if(canConfig) {
                        tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                        if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                            tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                            tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                        }else {
                            if (protocolVersionInt >= 0x21) {
                                if (loggerStopData.getStorageType() == 0) {
                                    if (loggerStopData.getLoggerCount() >= 1920) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                } else if(loggerStopData.getStorageType() == 2) {
                                    if (loggerStopData.getLoggerCount() >= 384) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                }else{
                                    if (loggerStopData.getLoggerCount() >= 3840) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                }
                            }
                            tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                            tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                        }
                    }else {
                        tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) +"--");
                        tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) +"--");
                    }
                    tv_max_temp.setText(loggerStopData.getMaxTemp());
                    tv_min_temp.setText(loggerStopData.getMinTemp());
                }
                break;
            default:
                tv_device_status.setText(R.string.logger_work_status_error);
                tv_config_time.setText("--");
                tv_logging_count.setText("--");
                tv_run_duration.setText("--");
                tv_sampling_count.setText("--");
                tv_logging_count.setText("--");
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
        }
        // The status text is copied from the view, so loggerStopData carries the same localized
        // text that is on screen into the exports and the print screen.
        loggerStopData.setWorkStatusStr(tv_device_status.getText().toString());
    }

    /**
     * 显示读取结果数据
     *
     * @param bytes 读取的数据
     */
    private void showData(byte[] bytes) {
        double max = Double.MIN_VALUE;
        double min = Double.MIN_VALUE;
        double matr0 = 0;
        double matr1 = 0;
        double matr2 = 0;
        double temperatureData = 0;
        double humidityData = 0;
        double probeData = 0;
        // The list and its stored copy are cleared before decoding, and getLowAndLimit refreshes
        // the bounds that the alarm flag and the row colors compare against.
        dataList.clear();
        PreferenceUtils.removePreference(mContext, "dataList");
        BigDecimal b;
        getLowAndLimit();//设置上下限的默认值
        try {
            String timezone = loggerStopData.getTimeZone();
            String unit = loggerStopData.getUnit();
            // Record times are the start time plus an offset. A start time that fails to parse
            // jumps to the catch, which leaves dataList empty and the panels unchanged.
            long stopTime = DateUtils.stringToLong(loggerStopData.getStartTime(), "yyyy-MM-dd HH:mm:ss", timezone);
            if (loggerStopData.getStorageType() == 0) {
                // Storage type 0 packs three 10-bit readings into each 4-byte record. If
                // byteToBinary returns eight characters, most significant first, the first reading
                // is the low 2 bits of byte 1 placed above all of byte 0. The second is the low 4
                // bits of byte 2 above the top 6 bits of byte 1. The third is the low 6 bits of
                // byte 3 above the top 4 bits of byte 2.
                for (int i = 0; i < bytes.length; i += 4) {
                    // Record n is stamped n logging intervals after the start time.
                    String time = DateUtils.formatDate(stopTime + (i / 4) * loggerStopData.getLoggerIntervalInt(), "yyyy-MM-dd HH:mm:ss", timezone);
                    byte[] firstData = new byte[2];
                    firstData[1] = bytes[i + 1];
                    firstData[0] = bytes[i];
                    //第一个数据
                    String t = ByteUtils.byteToBinary(firstData[1]);
                    t = t.substring(6, 8);
                    String h = ByteUtils.byteToBinary(firstData[0]);
                    h = h.substring(0, 8);
                    String binary = t + h;
                    int ia = ByteUtils.binaryToInt(binary, 2);
                    // Each raw value v gives (v - 350) / 10, so raw 600 is 25.0 and raw 0 is
                    // -35.0, the lowest value a 10-bit field can give.
                    matr0 = (ia - 350) / 10.0;
                    //第二个数据
                    byte[] secondData = new byte[2];
                    secondData[1] = bytes[i + 2];
                    secondData[0] = bytes[i+1];
                    String t2 = ByteUtils.byteToBinary(secondData[1]);
                    t2 = t2.substring(4, 8);
                    String h2 = ByteUtils.byteToBinary(secondData[0]);
                    h2 = h2.substring(0, 6);
                    String binary2 = t2 + h2;
                    int ia2 = ByteUtils.binaryToInt(binary2, 2);
                    matr1 = (ia2 - 350) / 10.0;
                    //第三个数据
                    byte[] thirdData = new byte[2];
                    thirdData[1] = bytes[i + 3];
                    thirdData[0] = bytes[i+2];
                    String t3 = ByteUtils.byteToBinary(thirdData[1]);
                    t3 = t3.substring(2, 8);
                    String h3 = ByteUtils.byteToBinary(thirdData[0]);
                    h3 = h3.substring(0, 4);
                    String binary3 = t3 + h3;
                    int ia3 = ByteUtils.binaryToInt(binary3, 2);
                    matr2 = (ia3 - 350) / 10.0;
                    // The three readings become the record's maximum, minimum and average, in that
                    // order.
                    max = matr0;
                    min = matr1;
                    temperatureData = matr2;
                    // For Fahrenheit each reading is converted and then rounded half up to one
                    // decimal, so 25.0 becomes 77.0.
                    if (unit.equals("℉")) {
                        matr0 = matr0 * 1.8 + 32;
                        max = matr0;
                        b = new BigDecimal(max);
                        max = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                        matr1 = matr1 * 1.8 + 32;
                        min = matr1;
                        b = new BigDecimal(min);
                        min = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();


                        matr2 = matr2 * 1.8 + 32;
                        temperatureData = matr2;
                        b = new BigDecimal(temperatureData);
                        temperatureData = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    // The alarm flag is 1 when the maximum is above upLimitMin or the minimum is
                    // below lowLimitMax.
                    int p = (max > upLimitMin || min < lowLimitMax) ? 1 : 0;
                    NfcDataDetail nfcDataDetail = new NfcDataDetail(time, max, min, temperatureData, p);
                    dataList.add(nfcDataDetail);
                }
            }else {
                if (loggerStopData.getStorageType() == 2) {
                    // Storage type 2 uses 20-byte records. Two four-byte offsets from the start
                    // time give the start and end, then five two-byte values follow in tenths.
                    // Bytes 18 and 19 are not read, and these values get no unit conversion and no
                    // alarm flag.
                    for (int i = 0; i < bytes.length; i += 20) {
                        int starttemp = ByteUtils.bytesToInt(new byte[]{bytes[i + 0], bytes[i + 1], bytes[i + 2], bytes[i + 3]});
                        int endtemp = ByteUtils.bytesToInt(new byte[]{bytes[i + 4], bytes[i + 5], bytes[i + 6], bytes[i + 7]});
                        String startTime = DateUtils.formatDate(stopTime + starttemp, "yyyy-MM-dd HH:mm:ss", timezone);
                        String endTime = DateUtils.formatDate(stopTime + endtemp, "yyyy-MM-dd HH:mm:ss", timezone);
                        //第一个数据 上限温度
                        max = ByteUtils.bytesToShort(new byte[]{bytes[i + 8], bytes[i + 9]}) / 10.0;
                        //第二个数据 下限温度
                        min = ByteUtils.bytesToShort(new byte[]{bytes[i + 10], bytes[i + 11]}) / 10.0;
                        //第三个数据  当前记录平均温度
                        temperatureData = ByteUtils.bytesToShort(new byte[]{bytes[i + 12], bytes[i + 13]}) / 10.0;
                        //第四个数据  当前记录周期平均温度
                        humidityData = ByteUtils.bytesToShort(new byte[]{bytes[i + 14], bytes[i + 15]}) / 10.0;
                        //第五个数据  当前记录周期最大平均温度
                        probeData = ByteUtils.bytesToShort(new byte[]{bytes[i + 16], bytes[i + 17]}) / 10.0;
                        NfcDataDetail nfcDataDetail = new NfcDataDetail(startTime, endTime, max, min, temperatureData, humidityData, probeData);
                        dataList.add(nfcDataDetail);
                    }
                } else {
                    // Other types store one two-byte reading per record, which is converted and
                    // flagged the same way as type 0.
                    for (int i = 0; i < bytes.length; i += 2) {
                        String time = DateUtils.formatDate(stopTime + (i / 2) * loggerStopData.getLoggerIntervalInt(), "yyyy-MM-dd HH:mm:ss", timezone);
                        double temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{bytes[i], bytes[i + 1]});
                        if (unit.equals("℉")) {
                            temp = temp * 1.8 + 32;
                            b = new BigDecimal(temp);
                            temp = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        }
                        int p = (temp > upLimitMin || temp < lowLimitMax) ? 1 : 0;
                        NfcDataDetail nfcDataDetail = new NfcDataDetail(time, temp, p);
                        dataList.add(nfcDataDetail);
                    }
                }

            }
            // The list is stored as JSON under the dataList preference, and the adapter is told to
            // redraw.
            String log_data_show = new Gson().toJson(dataList);
            PreferenceUtils.setPrefString(this, "dataList", log_data_show);
            commonAdapter.notifyDataSetChanged();
            tab_bar_view.setVisibility(View.VISIBLE);
            // Type 2 has no chart and opens on the data tab. Other types open on the graph tab and
            // build the chart, which also saves its image for the exports.
            if (loggerStopData.getStorageType() == 2) {
                tab_bar_view.setCheckedItem(1);
                ll_graph.setVisibility(View.GONE);
                ll_data.setVisibility(View.VISIBLE);
                ll_config.setVisibility(View.GONE);
            } else {
                tab_bar_view.setCheckedItem(0);
                ll_graph.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
                ll_config.setVisibility(View.GONE);
                initChartView();
            }
            ll_data_action.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void startSmartTagRead() {
        // The checks run in this order and the first match wins; a tag of none of the three types
        // starts no read.
        if (mTag instanceof Type5Tag) {
            // The current start address and byte count, 0 and 352 unless they have been changed,
            // are passed in and stored back.
            startType5ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof Type2Tag) {
            startType2ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof Type4Tag) {
            startType4ReadingAndDisplaying(mAreaId);
        }
    }

    /**
     * Start reading given tag using given addresses.
     * Then launch Async task to read given tag.
     */
    private void startType2ReadingAndDisplaying(int startAddress, int blocksToRead) {
        // The fields are set before the task starts because ContentViewAsync reads mStartAddress
        // and mNumberOfBytes rather than copies of its own. Area -1 asks the task to work out the
        // area from the address.
        mStartAddress = startAddress;
        mNumberOfBytes = blocksToRead;
        // Start the async task
        mContentView = new ContentViewAsync(mTag, -1);
        mContentView.execute();
    }

    /**
     * Start reading given tag using given area.
     * Then launch Async task to read given tag.
     */
    private void startType4ReadingAndDisplaying(int areaId) {
        // Start the async task
        mContentView = new ContentViewAsync(mTag, areaId);
        // The area id is passed so that the task reads that whole area; the task sets the start
        // address and size itself.
        mContentView.execute();
    }

    private void startType5ReadingAndDisplaying(int startAddress, int blocksToRead) {
        mStartAddress = startAddress;
        mNumberOfBytes = blocksToRead;
        // Start the async task
        mContentView = new ContentViewAsync(mTag, -1);
        mContentView.execute();
    }

    /**
     * Area id for a Type 2 tag; always the first area.
     */
    private int getAreaIdFromAddressInBytesForType2Tag(int address) {
        int areaId = 1;
        return areaId;
    }

    private void toNFC() {
        // Opens the system NFC settings for a result, so that onActivityResult can report whether
        // NFC was turned on.
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void toNFCConfirm() {
        // onResume offers this whenever the adapter exists but is off. Cancel closes the dialog
        // without doing anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_tip)
                .setMessage(R.string.nfc_start_tips)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toNFC();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void disNFCDialog(){
        // Dismisses the prompt but keeps the reference; nfcDialog replaces it on the next call.
        if (null != mQmuiDialog) {
            mQmuiDialog.dismiss();
        }
    }
    public void nfcDialog() {
        if (null != mQmuiDialog) {
            mQmuiDialog.dismiss();
            mQmuiDialog = null;
        }
        // Each call builds a new dialog after dismissing the old one, so this method never leaves
        // two prompts open.
        mQmuiDialog = new QMUIDialog.CustomDialogBuilder(mContext)
                .setLayout(R.layout.dialog_nfc_hint)
                .addAction(R.string.label_cancel, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).create();
        mQmuiDialog.show();
        mQmuiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request code with NFC now enabled shows success. Any other result,
        // including one with a different request code, shows the failure text.
        if (REQUESTCODE == requestCode && mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(mContext,R.string.nfc_start_error,Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {

        // From the device panel, back returns to the scan view and reopens the prompt. From the
        // scan view, a first press arms isExit, and a second press within two seconds resets the
        // app index to 0 and closes the screen.
        if (ll_device.getVisibility() == View.VISIBLE) {
            ll_device.setVisibility(View.GONE);
            rl_scan.setVisibility(View.VISIBLE);
            mNav.setBtnLeft(R.mipmap.ic_menu);
            mNav.setBtnRight(-1);
            nfcDialog();
        } else {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
                // Message -1 clears isExit after two seconds, which ends the window for the second
                // press.
                myHandler.sendEmptyMessageDelayed(-1, 2000L);
            } else {
                ApplicationEx.getInstance().setCurrentIndex(0);
                finish();
            }
        }
    }

    /**
     * Init and field.
     * Check NFC capability.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        // The preferences editor and both progress dialogs are created before initView and
        // initList, since the click handlers, tasks and adapter set up there use them.
        sp = this.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        edit = sp.edit();
        syncDialog = new ProgressDialog(this);
        waitDialog = new ProgressDialog(mContext);
        initView();
        initList();
        // NFC
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        } else{
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        // The scan prompt appears as soon as the screen opens.
        nfcDialog();
    }
    /**
     * Keep the new intent so that onResume() passes it to processIntent().
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            try {
                // Foreground dispatch must be turned off before the activity leaves the
                // foreground. Errors from a missing or unusable adapter are ignored.
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException | UnsupportedOperationException ignored) {
                // Foreground dispatch could not be disabled
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // NFC
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }
        final Intent intent = getIntent();
        // processIntent runs on every resume, because onNewIntent only stores the intent.
        processIntent(intent);
    }

    /**
     * Called when Tag discovery is completed.
     * ST25DV tags are read at once; generic and unlisted tags show their tag information.
     */
    @Override
    public void onTagDiscoveryCompleted(NfcTag tag, TagDiscoveryResult.ProductType type, NfcException e) {
        // A discovery error is dropped silently, and the scan prompt stays open.
        if (null != e) {
            e.toString();
            return;
        }
        // The tag is stored in the static mTag, which every later read, write and worker thread
        // uses.
        mTag = tag;
        disNFCDialog();
        switch (type) {
            // These ST25 product are of Type 5
            case PRODUCT_ST_ST25DV04K_I:
            case PRODUCT_ST_ST25DV04K_J:
            case PRODUCT_ST_ST25DV16K_I:
            case PRODUCT_ST_ST25DV16K_J:
            case PRODUCT_ST_ST25DV64K_I:
            case PRODUCT_ST_ST25DV64K_J:
            case PRODUCT_ST_ST25DV04KC_I:
            case PRODUCT_ST_ST25DV04KC_J:
            case PRODUCT_ST_ST25DV16KC_I:
            case PRODUCT_ST_ST25DV16KC_J:
            case PRODUCT_ST_ST25DV64KC_I:
            case PRODUCT_ST_ST25DV64KC_J:
                // Only these twelve product types are read. The mailbox check runs alongside the
                // read, and syncDialog stays up until ContentViewAsync finishes.
                checkMailboxActivation();
                syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                syncDialog.show();
                startSmartTagRead();
                break;
            // These types, and the generic Type 5, Type 4, Type 4A and Type 2 cases below, are
            // accepted with no read and no message.
            case PRODUCT_ST_ST25TV16K:
            case PRODUCT_ST_ST25TV64K:
            case PRODUCT_ST_ST25TV02K:
            case PRODUCT_ST_ST25TV512:
            case PRODUCT_ST_ST25TV04K_P:
            case PRODUCT_ST_ST25TA02K:
            case PRODUCT_ST_ST25TA02K_P:
            case PRODUCT_ST_ST25TA02K_D:
            case PRODUCT_ST_ST25TA02KB:
            case PRODUCT_ST_ST25DV02K_W1:
            case PRODUCT_ST_ST25DV02K_W2:
            case PRODUCT_ST_ST25TA16K:
            case PRODUCT_ST_ST25TA64K:
            case PRODUCT_ST_ST25TA512:
            case PRODUCT_ST_ST25TA512B:
            case PRODUCT_ST_ST25TA512_K:
            case PRODUCT_ST_ST25TA02KB_P:
            case PRODUCT_ST_ST25TA02KB_D:
            case PRODUCT_ST_LRiS2K:
            case PRODUCT_ST_LRiS64K:
            case PRODUCT_ST_LRi512:
            case PRODUCT_ST_LRi1K:
            case PRODUCT_ST_LRi2K:
            case PRODUCT_ST_M24SR64_Y:
            case PRODUCT_ST_M24SR16_Y:
            case PRODUCT_ST_M24SR04_Y:
            case PRODUCT_ST_M24SR04_G:
            case PRODUCT_ST_M24SR02_Y:
            case PRODUCT_ST_M24LR64_R:
            case PRODUCT_ST_M24LR64E_R:
            case PRODUCT_ST_M24LR16E_R:
            case PRODUCT_ST_M24LR04E_R:
            case PRODUCT_GENERIC_TYPE5://type 5 generic
                break;
            case PRODUCT_GENERIC_TYPE5_AND_ISO15693:
                break;
            case PRODUCT_GENERIC_TYPE4:
            case PRODUCT_GENERIC_TYPE4A:
            case PRODUCT_GENERIC_TYPE2:
                break;
            // Type 4B, ISO 14443 B and any type not listed only show the tag name and UID.
            case PRODUCT_GENERIC_TYPE4B:
            case PRODUCT_GENERIC_ISO14443B:
            default:
                displayInformationUsingTagInformation(mTag);
                break;
        }
    }
    /**
     * Process the new Intent: forward it to the hook when one is set,
     * else start the tag discovery on the tag it carries.
     */
    public void processIntent(Intent intent) {
        if (intent == null) return;
        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(intent);
        } else {
            Tag androidTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (androidTag != null) {
                // If a tag was present
                // Start listening for a Nfc tag discovery
                new TagDiscovery(this).execute(androidTag);
                // The intent is cleared once discovery starts, so a later onResume does not start
                // a second discovery for the same tag.
                setIntent(null);
            }
        }
    }

    /**
     * Return the last discovered tag.
     */
    public static NfcTag getTag() {
        return mTag;
    }

    /**
     * Set a new listener to be called when a new tag is discovered.
     * NfcIntent will not be processed but forwarded to the listener.
     *
     * @param nfcIntentHook hook to notify of the discovered tag
     */
    public static void setNfcIntentHook(NfcIntentHook nfcIntentHook) {
        mNfcIntentHook = nfcIntentHook;
    }
    public boolean saveToPath(String filename, String filePath) {

        // Takes the chart's bitmap and writes it as filename.png under the external files
        // directory plus filePath, creating folders as needed. PNG is lossless, so the quality
        // value of 40 is ignored. The method returns false when there is no external storage or
        // any write fails.
        Bitmap bitmap = chart.getChartBitmap();
        File file = getExternalFilesDir(null);
        if (file != null) {
            File filepath = new File(file.getPath() + filePath);
            if (filepath.exists() == false) {
                filepath.mkdirs();
            }
            try {
                FileOutputStream fos = new FileOutputStream(filepath.getAbsolutePath() + "/" + filename + ".png");

                bitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
                fos.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * 低设置限
     */
    public void setLowLimit(float Low, String name, LineChart lineChart) {

        // Adds a blue dashed limit line, 20 on and 15 off and two wide, with its label at the
        // bottom right. initChartView passes an empty name, so no label text appears.
        YAxis leftAxis = lineChart.getAxisLeft();
        LimitLine ll1 = new LimitLine(Low, name);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);

        ll1.setLineColor(getResources().getColor(R.color.mediumblue));
        ll1.setTextSize(6f);
        leftAxis.addLimitLine(ll1);

    }


    /**
     * 上限设置
     */
    public void setUpLimit(float High, String name, LineChart lineChart) {

        // The red counterpart for up limits, with its label at the top right.
        YAxis leftAxis = lineChart.getAxisLeft();
        LimitLine ll1 = new LimitLine(High, name);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);

        ll1.setLineColor(getResources().getColor(R.color.red));
        ll1.setTextSize(6f);
        leftAxis.addLimitLine(ll1);

    }

    /**
     * Outcome of MyAsyncTask, handed from doInBackground to onPostExecute on the UI thread.
     */
    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }

    //后台验证标签密码
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

        private AsyncTaskStatus presentCurrentPassword()   //验证密码
        {
            // Password number 1 is presented with the bytes below. Any NfcException is turned into
            // a status instead of being thrown, so onPostExecute always receives a result.
            try {
                byte[] password = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};//标签密码占位
                ((PasswordNfcTag) mTag).presentPassword(1, password);
                return AsyncTaskStatus.COMMAND_SUCCESSFUL;

            } catch (NfcException e) {
                e.printStackTrace();

                // A tag out of the field gets its own status; every other error is reported as a
                // command failure.
                switch (e.getError()) {
                    case TAG_NOT_IN_THE_FIELD:
                        //标签不在场
                        return AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                    case IMPLEMENTED_IN_NDA_VERSION:
                        //命令失败
                        return AsyncTaskStatus.COMMAND_FAILED;
                    default: {
                        //命令失败
                        e.printStackTrace();
                        return AsyncTaskStatus.COMMAND_FAILED;
                    }
                }
            }
        }

        @Override
        public AsyncTaskStatus doInBackground(Void... arrays) {
            return presentCurrentPassword();
        }

        @Override
        public void onPostExecute(AsyncTaskStatus result) {
            // Failures show a toast and close waitDialog; syncDialog was already closed when
            // WRITE_TAG_PROTECTED reached the handler. Success posts SHOW_PASSWORD_SUCCESS, which
            // starts the same write as a writable tag.
            switch (result) {
                case COMMAND_FAILED:
                    //命令失败
                    showToast(R.string.Command_failed);
                    if (null != waitDialog && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case PRESENT_PWD_FAILED:
                    //提示：密码错误，验证密码失败
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (null != waitDialog && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case TAG_NOT_IN_THE_FIELD:
                    //标签不在场
                    showToast(R.string.tag_not_in_the_field);
                    if (null != waitDialog && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_SUCCESSFUL:
                    myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
                    break;
            }
        }
    }

    /**
     * 读数据
     */
    public class ReadData implements Runnable {
        @Override
        public void run() {
            // Reads all records in one call, starting at byte 512 and sized by storage type: 4
            // bytes per record for type 0, 20 for type 2 and 2 otherwise. With 100 records of type
            // 0 that is 400 bytes, bytes 512 to 911.
            int loggerCount = loggerStopData.getLoggerCount();
            //数据是从 512 开始存
            try {
                if (loggerStopData.getStorageType() == 0) {
                    byte[] bs = mTag.readBytes(512, 4 * loggerCount);
                    // A short read posts code 0 with a message giving the byte count. A full read
                    // posts code 2 with the bytes, for showData.
                    if (bs.length != 4 * loggerCount) {
                        String msg = getResources().getString(R.string.error_during_read_operation, bs.length);
                        Message returnMessage = new Message();
                        returnMessage.what = 0;
                        returnMessage.obj = msg;
                        myHandler.sendMessage(returnMessage);
                    } else {
                        Message returnMessage = new Message();
                        returnMessage.obj = bs;
                        returnMessage.what = 2;//读数据返回
                        myHandler.sendMessage(returnMessage);
                    }

                } else if (loggerStopData.getStorageType() == 2) {
                    byte[] bs = mTag.readBytes(512, 4 * 5 * loggerCount);
                    if (bs.length != 4 * 5 * loggerCount) {
                        String msg = getResources().getString(R.string.error_during_read_operation, bs.length);
                        Message returnMessage = new Message();
                        returnMessage.what = 0;
                        returnMessage.obj = msg;
                        myHandler.sendMessage(returnMessage);
                    } else {
                        Message returnMessage = new Message();
                        returnMessage.obj = bs;
                        returnMessage.what = 2;//读数据返回
                        myHandler.sendMessage(returnMessage);
                    }

                } else {
                    byte[] bs = mTag.readBytes(512, 2 * loggerCount);
                    if (bs.length != 2 * loggerCount) {
                        String msg = getResources().getString(R.string.error_during_read_operation, bs.length);
                        Message returnMessage = new Message();
                        returnMessage.what = 0;
                        returnMessage.obj = msg;
                        myHandler.sendMessage(returnMessage);
                    } else {
                        Message returnMessage = new Message();
                        returnMessage.obj = bs;
                        returnMessage.what = 2;//读数据返回
                        myHandler.sendMessage(returnMessage);
                    }

                }
            } catch (NfcException e) {

                if (null != e.getMessage()) {
                    e.getMessage();
                }
                // Any tag error becomes a code 0 message with the command-failed text, which
                // closes syncDialog and shows the toast.
                Message returnMessage = new Message();
                returnMessage.what = 0;
                returnMessage.obj = getString(R.string.Command_failed);//命令失败
                myHandler.sendMessage(returnMessage);

            }
        }
    }


    /**
     * NFC时间
     */
    public class SyncTimeThread implements Runnable {
        @Override
        public void run() {
            byte[] preConfigData = new byte[12];//读数据 9块 2块是12个字节
            try {
                // The cast treats the tag as supporting block reads and writes. The two blocks
                // from block 9 are read first, and the bytes after the flag byte are copied into
                // preConfigData, which is then patched and written back over blocks 9, 10 and 11.
                ExtendedTag extendedTag = (ExtendedTag) mTag;
                //1.先读配置信息
                byte[] configSectorBuff = extendedTag.readBlocks(9, 2);
                // Index 0 is skipped, so preConfigData[i - 1] holds buffer byte i. The copy needs
                // at most 13 bytes to come back, since preConfigData has 12 slots.
                for (int i = 1; i < configSectorBuff.length; i++) {
                    preConfigData[i - 1] = configSectorBuff[i];//configSectorBuff[0] 为标志字节
                }

                boolean changeFlag = false;
                // A first byte of 5 or 4 clears block 22. That is the block WorkStatusThread reads
                // as 0x16, so a later status check finds it all zero.
                if (preConfigData[0] == (byte) 5 || preConfigData[0] == (byte) 4) {
                    extendedTag.writeBlock(22, new byte[]{0, 0, 0, 0});
                }

                //3.配置时间时区表
                byte[] configSetting = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());

                //3.1.判断是否需要重写第9块
                if (preConfigData[3] != configSetting[0]) {
                    changeFlag = true;//需要写数据
                }
                // Bytes 0, 1 and 3 to 6 of the new setting replace preConfigData bytes 3, 4 and 6
                // to 9. Bytes 5 and 11 keep what was read, and byte 10 is cleared. Block 9 holds
                // bytes 0 to 3, so it is rewritten only when byte 3 changed, while blocks 10 and
                // 11 are always written.
                preConfigData[3] = configSetting[0];
                preConfigData[4] = configSetting[1];
                preConfigData[6] = configSetting[3];
                preConfigData[7] = configSetting[4];
                preConfigData[8] = configSetting[5];
                preConfigData[9] = configSetting[6];
                preConfigData[10] = 0;

                if (changeFlag) {
                    byte[] txb3 = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        txb3[i] = preConfigData[i];

                    }
                    extendedTag.writeBlock(9, txb3);
                }


                byte[] txb3 = new byte[4];
                for (int i = 4; i < 8; i++) {
                    txb3[i - 4] = preConfigData[i];
                }
                extendedTag.writeBlock(10, txb3);

                byte[] txb4 = new byte[4];

                for (int i = 8; i < 12; i++) {
                    txb4[i - 8] = preConfigData[i];
                }

                extendedTag.writeBlock(11, txb4);


                // 4.重新读取寄存器信息判断是否写入成功
                byte[] configData = extendedTag.readBlocks(9, 2);
                // This local configData shadows the field, which still holds the 80 bytes of the
                // last full read. The check expects 13 bytes, a flag byte followed by the 12 bytes
                // written, and compares them one by one with preConfigData.
                if (configData.length == 13) {

                    boolean areTheyEqual = true;
                    for (int i = 1; i < configData.length; i++) {
                        if (preConfigData[i - 1] != configData[i]) {
                            areTheyEqual = false;
                            break;
                        }
                    }
                    if (areTheyEqual) {

                        // Devices other than the two fixed types also have configuration register
                        // 6 written and read back. Block 6 is read as a flag byte plus four bytes,
                        // and those four must match the four written.
                        if (!deviceType.equals("0x1011") && !deviceType.equals("0x0014")) {
                            try {
                                byte[] mConfigSetting = new byte[]{0x1E, 0x00, (byte) 0xC0, 6};

                                extendedTag.writeConfig(06, mConfigSetting);
                                byte[] getByteBuff = extendedTag.readBlock(06);

                                if (getByteBuff.length == 5) {
                                    boolean mAreTheyEqual = true;
                                    for (int i = 1; i < getByteBuff.length; i++) {
                                        if (mConfigSetting[i - 1] != getByteBuff[i]) {
                                            mAreTheyEqual = false;
                                            break;
                                        }
                                    }
                                    if (mAreTheyEqual) {
                                        // 写入成功，并在界面显示提示
                                        Message returnMessage = new Message();
                                        returnMessage.what = 1;
                                        // The success message goes out as code 1 with a text after
                                        // a one-second delay, and the handler shows it as a toast.
                                        returnMessage.obj = "时间同步成功，请等待2秒再次读取数据。";
                                        myHandler.sendMessageDelayed(returnMessage, 1000);
                                    } else {
                                        //提示：写入失败
                                        myHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    //提示：写入失败
                                    myHandler.sendEmptyMessage(0);
                                }

                            } catch (NfcException e) {
                                e.printStackTrace();
                                //提示：写入失败
                                myHandler.sendEmptyMessage(0);
                            }

                        } else {

                            // 写入成功，并在界面显示提示
                            Message returnMessage = new Message();
                            returnMessage.what = 1;
                            returnMessage.obj = "时间同步成功！";
                            myHandler.sendMessageDelayed(returnMessage, 1000);
                        }

                    } else {//写不成功重设值

                        // On a mismatch, the first four bytes of preConfigData are written to
                        // block 9 again and SYNTIME_FAILED is posted.
                        byte[] txb = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            txb[i] = preConfigData[i];

                        }
                        extendedTag.writeBlock(9, txb);


                        myHandler.sendEmptyMessage(SYNTIME_FAILED);

                    }
                } else {
                    //读取长度不对，显示提示
                    showToast(R.string.error_during_read_operation, configData.length);
                    // A read-back of the wrong length shows the length, then posts an empty code 0
                    // to close the dialog.
                    myHandler.sendEmptyMessage(0);

                }


            } catch (NfcException e) {
                if (null != e.getMessage()) {
                    e.getMessage();
                }
                //命令失败
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);

            }

        }
    }


    /**
     * 开始记录时设备状态检测
     */
    public class WorkStatusThread implements Runnable {
        @Override
        public void run() {

            try {
                // The cast goes through ExtendedTag into a Type5Tag variable. The timezone text
                // from the config view becomes the same setting bytes SyncTimeThread uses, but
                // only byte 1 of it is written here.
                Type5Tag extendedTag = (ExtendedTag) mTag;

                byte[] configSetting = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());


                byte[] txb = extendedTag.readBlock(0x16);
                // Bytes 1 to 4 of block 0x16 follow a flag byte. When all four are zero, block 9
                // is written with first byte 5, and the status counts as set, so the tag is read
                // again.
                if (0 == txb[1] && 0 == txb[2] && 0 == txb[3] && 0 == txb[4]) {//全为0
                    // The written block carries configSetting[1], byte 1 of the timezone setting,
                    // in its last byte.
                    extendedTag.writeBlock(9, new byte[]{05, 00, 00, configSetting[1]});
                    myHandler.sendEmptyMessage(SET_WORK_STATUS_OK);
                } else {


                    String start = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(statisticsData, 0, 7));

                    // Otherwise, block 9 gets first byte 5 and the statistics are cleared when all
                    // of these hold: byte 46 is zero, the statistics start time is set and differs
                    // from the fixed string compared here, and daysBetween against the fixed
                    // reference time is positive. clearAllStatics then posts code 3 or 0, not
                    // SET_WORK_STATUS_OK, so no re-read follows. In every other case block 9 gets
                    // first byte 7, and the tag is read again.
                    if (configData[46] == 0 && !TextUtils.isEmpty(start) && !start.equals("2000-00-00 00:00:00")
                            && DateUtils.daysBetween(start, "2021-05-01 00:00:00", "yyyy-MM-dd HH:mm:ss") > 0) {
                        extendedTag.writeBlock(9, new byte[]{05, 00, 00, configSetting[1]});

                        //清除数据
                        clearAllStatics();
                    } else {
                        extendedTag.writeBlock(9, new byte[]{07, 00, 00, configSetting[1]});
                        myHandler.sendEmptyMessage(SET_WORK_STATUS_OK);
                    }
                }

            } catch (NfcException | ParseException e) {
                // A tag error, or a start time that daysBetween cannot parse, ends with a toast
                // and an empty code 0.
                if (null != e.getMessage()) {
                    e.getMessage();
                }
                //命令失败
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);
            }

        }

    }


    /**
     * 导出PDF
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            // The export form follows the device. 0xC221 uses createNfcPDF3 with the records and,
            // unless the storage type is 2, the saved chart image. The fixed types use the RC17N
            // or RC19N form, chosen by byte 33. Other devices use createNfcPDF2 with the limits
            // from protocol 0x20, and createNfcPDF below that.
            if (deviceType.equals("0xC221")) {
                File file1 = null;
                // showData never builds a chart for storage type 2, so no image is attached for
                // it; an empty chart_path likewise attaches none.
                if (loggerStopData.getStorageType() != 2) {
                    String chart_path = sp.getString("chart_path", "");
                    if (!TextUtils.isEmpty(chart_path)) {
                        file1 = new File(chart_path);
                    }
                }
                ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData, nfcAlarmLimit, haveAlarm, dataList, file1);
                boolean createPDF = exportPDFUtil.createNfcPDF3();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }

            } else if (deviceType.equals("0x1011") && configData[33] <= 30) {
                //创建pdf
                ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData);
                boolean createPDF = exportPDFUtil.createNfcPDFRC17N();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }

            } else if (deviceType.equals("0x0014") || deviceType.equals("0x1011")) {
                //创建pdf
                ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData);
                boolean createPDF = exportPDFUtil.createNfcPDFRC19N();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }


            } else {

                if (protocolVersionInt >= 0x20) {
                    //创建pdf
                    ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData, nfcAlarmLimit, haveAlarm);
                    boolean createPDF = exportPDFUtil.createNfcPDF2();
                    if (createPDF) {
                        //创建文件成功
                        myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                    } else {
                        //创建文件失败
                        myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                    }

                } else {
                    //创建pdf
                    ExportPDFUtil exportPDFUtil = new ExportPDFUtil(mContext, file, loggerStopData);
                    boolean createPDF = exportPDFUtil.createNfcPDF();
                    if (createPDF) {
                        //创建文件成功
                        myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                    } else {
                        //创建文件失败
                        myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                    }
                }

            }


        }
    }

    /**
     * 导出EXcel
     */
    public class ExportExcelThread extends Thread {
        @Override
        public void run() {
            // Mirrors ExportPDFThread. 0xC221 gets the records and, whenever a path is saved, the
            // chart image, with no storage-type test. The fixed types follow byte 33, and other
            // devices use the limit form from protocol 0x20. Results are reported with the PDF
            // codes as well.
            if (deviceType.equals("0xC221")) {
                File file2 = null;
                String chart_path = sp.getString("chart_path", "");
                if (!TextUtils.isEmpty(chart_path)) {
                    file2 = new File(chart_path);
                }
                ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData, nfcAlarmLimit, dataList, file2);
                boolean createPDF = exportExcelUtil.createNfcExcel3();

                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }

            } else if (deviceType.equals("0x1011") && configData[33] <= 30) {
                ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData);
                boolean createPDF = exportExcelUtil.createNfcExcelRC17N();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }
            } else if (deviceType.equals("0x0014") || deviceType.equals("0x1011")) {
                ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData);
                boolean createPDF = exportExcelUtil.createNfcExcelRC19N();
                if (createPDF) {
                    //创建文件成功
                    myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                } else {
                    //创建文件失败
                    myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                }


            } else {
                if (protocolVersionInt >= 0x20) {

                    ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData, nfcAlarmLimit);
                    boolean createPDF = exportExcelUtil.createNfcExcel2();
                    if (createPDF) {
                        //创建文件成功
                        myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                    } else {
                        //创建文件失败
                        myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                    }

                } else {
                    ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, loggerStopData);
                    boolean createPDF = exportExcelUtil.createNfcExcel();
                    if (createPDF) {
                        //创建文件成功
                        myHandler.sendEmptyMessage(EXPORT_PDF_OK);
                    } else {
                        //创建文件失败
                        myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                    }
                }

            }

        }
    }

    /**
     * Class to dynamically read a memory area located anywhere in the buffer of the tag.
     */
    public class ContentViewAsync extends AsyncTask<Void, Integer, Boolean>
    {

        /**
         * The buffer by which your application will interact with the tag
         */
        public byte[] mBuffer = null;
        /**
         * a tag you want to communicate with
         */
        public NfcTag mTag = null;
        /**
         * The id of the memory area to read, -1 if it must be computed from the start address.
         */
        public int mArea = 1;

        /**
         * A constructor to build a ContentViewAsync.
         */
        public ContentViewAsync(final NfcTag tag, final int area)
        {
            // This mTag shadows the activity's static mTag inside the task, so the read uses the
            // tag given to this constructor.
            mBuffer = null;
            mTag = tag;
            mArea = area;
        }

        /**
         * A constructor to build a ContentViewAsync with a byte array.
         */
        public ContentViewAsync(byte[] buffer)
        {
            // When a buffer is given, mTag stays null and doInBackground skips the read, so
            // onPostExecute parses the buffer as though it had just been read.
            mArea = 1;
            mBuffer = buffer;
        }

        /**
         * Constructor used when restarting a ContentViewAsync with its tag, area and buffer.
         */
        private ContentViewAsync(final NfcTag tag, final int area, final byte[] buffer)
        {
            mTag = tag;
            mArea = area;
            mBuffer = buffer;
        }

        /**
         * The contentView, its tag and its buffer will be kept during the rotation
         */
        public void selfRestart()
        {
            // The restart passes the activity's mAreaId, not this task's mArea, together with the
            // buffer, so no new read happens when a buffer is already held.
            mContentView = new ContentViewAsync(mTag, mAreaId, mBuffer);
            mContentView.execute();
        }

        /**
         * The work you want to do in background without blocking the main thread.
         */
        @Override
        public Boolean doInBackground(Void... params)
        {
            int bytesRead = 0;
            // Nothing is read when a buffer is already present, and the task returns true.
            if(mBuffer==null)
                try
                {
                    if(UIHelper.isAType4Tag(mTag))
                    {
                        // Handle no address and no number of byte case to read of the entire memory area
                        mNumberOfBytes = getMemoryAreaSizeInBytes((Type4Tag) mTag, mArea);
                        // For Type 4 the whole area is read from offset 0. The size found here
                        // goes into the shared mNumberOfBytes, which onPostExecute later compares
                        // with the buffer length.
                        mStartAddress = 0;

                        int fileId = UIHelper.getType4FileIdFromArea(mArea);
                        snackBarUiThread();
                        // A stored read password is used only with a SecureDocument, and it is
                        // cleared after this one read whether or not it was used.
                        if(mReadPassword != null && mTag instanceof SecureDocument)
                        {
                            mBuffer = ((SecureDocument) mTag).readBlock(fileId, 0, mNumberOfBytes,
                                    mReadPassword);
                        } else
                        {
                            mBuffer = ((Type4Tag) mTag).readFileBytes(fileId, 0, mNumberOfBytes);
                        }
                        mReadPassword = null;
                        if(mBuffer != null)
                            bytesRead = mBuffer.length;
                        // A short read only shows a toast. The task still returns true, and
                        // onPostExecute decides by the length.
                        if(bytesRead != mNumberOfBytes)
                            showToast(R.string.error_during_read_operation, bytesRead);
                    } else if(UIHelper.isAType5Tag(mTag))
                    {
                        // Area -1 means the area comes from the start address. For Type 5 that can
                        // give -1, which stops the read with an invalid-value toast.
                        if(mArea == -1)
                        {
                            mAreaId = getAreaIdFromAddressInBytesForType5Tag(mTag, mStartAddress);
                        }

                        if(mAreaId != -1)
                        {
                            mBuffer = mTag.readBytes(mStartAddress, mNumberOfBytes);
                            if(mBuffer != null)
                                bytesRead = mBuffer.length;
                            if(bytesRead != mNumberOfBytes)
                                showToast(R.string.error_during_read_operation, bytesRead);
                        } else
                        {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                    } else if(UIHelper.isAType2Tag(mTag))
                    {
                        // For Type 2 the area computed from the address is always 1.
                        if(mArea == -1)
                        {
                            mAreaId = getAreaIdFromAddressInBytesForType2Tag(mStartAddress);
                        }

                        if(mAreaId != -1)
                        {
                            mBuffer = mTag.readBytes(mStartAddress, mNumberOfBytes);
                            if(mBuffer != null)
                                bytesRead = mBuffer.length;
                            if(bytesRead != mNumberOfBytes)
                                showToast(R.string.error_during_read_operation, bytesRead);
                        } else
                        {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                    } else
                    {
                        // A tag that is none of the three types returns false with an
                        // invalid-value toast.
                        showToast(R.string.invalid_value);
                        return false;
                    }
                } catch(NfcException e)
                {
                    // Any failure clears the read password so that it is not used again.
                    mReadPassword = null;
                    switch (e.getError())
                    {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        case PASSWORD_NEEDED:
                        case ISO15693_BLOCK_IS_LOCKED:
                        case ISO15693_BLOCK_PROTECTED:
                        case WRONG_SECURITY_STATUS:
                            // Protected or locked blocks show a protection toast. For Type 5, when
                            // the range spans more than one block, the task also passes the
                            // several-area text to snackBarUiThreadWithMessage and returns at
                            // once.
                            showToast(R.string.area_protected_in_read);
                            if(mTag instanceof Type5Tag)
                            {
                                if(!isTargetedBytesInOneArea(mTag, mStartAddress, mNumberOfBytes))
                                {
                                    String message = getString(R.string.read_of_several_area_report);
                                    snackBarUiThreadWithMessage(message);
                                    return false;
                                }
                            }
                            break;
                        default:
                            showToast(R.string.Command_failed);
                            break;
                    }
                    e.getMessage();
                    return false;
                }
            return true;
        }

        private void snackBarUiThreadWithMessage(final String message) {
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        private void snackBarUiThread() {
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        /**
         * Function which will run at the end of the work you asked in background. It is usually to
         * update your display with the data you fetched from the phone.
         */
        @Override
        public void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            // syncDialog closes whatever the result. Nothing else happens unless the read
            // succeeded and produced a buffer.
            if(syncDialog!=null && syncDialog.isShowing())
                syncDialog.dismiss();
            if(mBuffer != null && result)
            {
                if(mBuffer.length >= mNumberOfBytes)//读成功
                {
                    // The first 80 bytes become configData and bytes 80 to 351 become
                    // statisticsData. If the buffer is shorter than 352 bytes, Arrays.copyOfRange
                    // fills the missing statistics bytes with zeros.
                    configData = Arrays.copyOfRange(mBuffer, 0, 80);
                    statisticsData = Arrays.copyOfRange(mBuffer, 80, 352);
                    // Byte 22 set to 0x55 marks a restricted device. An account whose NFC
                    // permission is 0 or less, and whose stored platform user name is not in
                    // CustomUserList, gets a toast, and nothing is parsed.
                    if (ByteUtils.toUnsignedInt(configData[22]) == 0x55) {
                        String userType = PreferenceUtils.getPrefString(mContext, "user_name_platform_new", "");
                        int mNfcPermission = ApplicationEx.getInstance().getNfcPermission();
                        if ((mNfcPermission <= 0 && !AppConstant.CustomUserList.contains(userType))) {//管理/超级员
                            Toast.makeText(mContext,"此账号功能权限已被限制、请联系管理组织”",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    workStatus = configData[36];
                    // A status from 1 to 9 is parsed. Any other status goes to isWriteProtection,
                    // whose WRITABLE_TAG message runs WorkStatusThread because the status is out
                    // of range; that thread's SET_WORK_STATUS_OK then starts a fresh read.
                    if (workStatus >= 1 && workStatus <= 9)//能正常解析数据
                    {
                        parseData();
                    }else
                    {
                        isWriteProtection();
                    }
                }else
                {
                    // A buffer shorter than the requested size counts as a failed read.
                    Toast.makeText(mContext,R.string.read_data_failed,Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
