/*
 * Drives the detail screen for one data logger whose saved state arrives as a LoggerStopData
 * extra: it fills the header from that object, then pulls every stored record over BLE in chunked
 * read requests, gathering raw bytes in tempDataArray until loggerCount records have arrived. BLE
 * callbacks only post Message codes to mHandler, and handleCallBack does the work there, while
 * every write made through sendData arms a one-second RESEND_DATA retry that any incoming
 * notification cancels. A worker thread decodes the bytes into dataDetails, saves them as JSON in
 * preferences and posts PARSE_DATA_OK, after which the records are uploaded to the server in
 * batches when a login token exists, and readDataFinish unlocks the graph, data and config tabs.
 * The same handler also drives a remote stop command and, for 0xE001 loggers, a firmware update
 * that is checked, downloaded to a file and then sent in 48-byte blocks paced by the device's
 * acknowledgements.
 */
package com.torritro.f.ch.bleLogger.data.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.bleLogger.base.BaseBTActivity;
import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;
import com.torritro.f.ch.bleLogger.data.fragment.ConfigFragmentNew;
import com.torritro.f.ch.bleLogger.data.fragment.ConfigFragmentNewDr230;
import com.torritro.f.ch.bleLogger.data.fragment.DataFragmentNew;
import com.torritro.f.ch.bleLogger.data.fragment.DataFragmentNewDr230;
import com.torritro.f.ch.bleLogger.data.fragment.GraphFragmentNew;
import com.torritro.f.ch.bleLogger.data.fragment.GraphFragmentNewDr230;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.data.model.UploadParamAndStatistics;
import com.torritro.f.ch.bleLogger.data.model.UploadRecord;
import com.torritro.f.ch.bleLogger.data.model.UploadTripInfo;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.LoggerWorkStatusUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.LoggerTripListResponse;
import com.torritro.f.ch.network.newModel.OTAUpdateDataDTO;
import com.torritro.f.ch.network.newModel.OTAUpdateResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleDataCallback;
import unnamed.BleConnectionManager;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import org.greenrobot.eventbus.EventBus;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.MessageEvent;

public class DataChartActivityNew extends BaseBTActivity implements BleDataCallback, BleConnectionCallback, BleCharacteristicCallback, BleGattCallback, BleScanCallback {
    public final String LOG_TAG = getClass().getSimpleName();
    /**
     * Message codes dispatched in handleCallBack; the BLE callbacks, the parsing thread, the
     * resend timer and the download thread post these instead of touching views, so all UI and
     * transfer state changes happen in one place. The three DOWNLOAD_ codes are public, but in
     * this class they are posted only by getUpdatePackageInfo's request callback and its copy
     * thread.
     */
    private static final int MESSAGE_UPDATE_UI = 100;
    private static final int MESSAGE_RESCAN = 211;
    private static final int DEVICE_CONNECTED = 101;
    private static final int DEVICE_DISCONNECTED = 102;

    private static final int DEVICE_SERVICES_DISCOVERED = 104;
    /**
     * Bundle key under which onCharacteristicChanged passes the raw notification bytes to the
     * handler cases that decode them.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    private static final int RECEIVE_READ_DATA = 105;

    private static final int RECEIVE_STOP_DATA = 103;
    private static final int PARSE_DATA_OK = 106;
    private static final int RECEIVE_OTA_DATA = 107;

    private static final int RESEND_DATA = 108;
    /**
     * Delay in milliseconds before an unanswered write is sent again; the RESEND_DATA message it
     * schedules is removed as soon as any notification arrives.
     */
    private static final int RESEND_DATA_DELAY = 1000;
    public static final int DOWNLOAD_SUCCESS = 300;
    public static final int DOWNLOAD_PROGRESS = 301;
    public static final int DOWNLOAD_ERROR = 302;
    private NavigationBar mNav;
    private RadioButton rb_tab1,rb_tab2,rb_tab3;
    private TextView tv_logger_deviceName,tv_logger_serial,tv_logger_synTime,tv_logger_workStatus,tv_logger_startTime,tv_logger_now_temp,tv_logger_now_hum,tv_logger_temp_alarm,tv_logger_hum_alarm
            ,tv_logger_now_temp2,tv_logger_now_hum2,tv_logger_temp_alarm2,tv_logger_hum_alarm2;
    private TextView tv_logger_alarm_detail;
    private LoggerDetailBarViewNew tabBarView;
    /**
     * Slot index matches the tab index given to setSelected: 0 graph, 1 data table, 2
     * configuration; all three are created in onCreate before initView can select one.
     */
    private Fragment[] mFragments = new Fragment[3];
    private LinearLayout ll_logger_device_status,ll_logger_hum;
    private ImageView iv_battery;
    /**
     * Decoded records, rebuilt from scratch by readDataOK on the worker thread and then read by
     * the PARSE_DATA_OK case and prepareUploadData, both of which take its last element and so
     * expect it to be non-empty.
     */
    public List<DataDetail> dataDetails = new ArrayList<>();
    /**
     * Raw record bytes appended from every read reply; its size divided by oneDataLength is the
     * number of whole records received so far, which decides whether another read request is
     * needed.
     */
    private List<Byte> tempDataArray = new ArrayList<>();
    /**
     * Last frame handed to sendData, kept so onCharacteristicChanged can send it again when a
     * notification matching its resend pattern arrives.
     */
    private byte[] sendDataAll;
    /**
     * Number of RESEND_DATA timeouts since the last notification or disconnect; the third timeout
     * ends the retry chain and reports a send error.
     */
    private int resendCount = 0;
    private MyThread myThread;
    private LoggerStopData loggerStopData;
    /**
     * True when a disconnect is expected and must not be retried; it is set false only when this
     * screen opens a connection itself for a stop command or an update, and set true again after a
     * confirmed stop, a finished update or readDataFinish.
     */
    private boolean activeStop = true;
    /**
     * Becomes true once the device confirms the stop command, after which the stop button only
     * shows a message.
     */
    private boolean deviceStop = false;
    private ProgressDialog connectDialog, syncDialog,mProgressDialog;

    /**
     * Running total of records requested so far, shown on the navigation bar's round progress
     * whose maximum is loggerCount.
     */
    private int readLength = 0;
    /**
     * Records asked for in each read request; onCreate changes it for some module types, and the
     * last request of a transfer asks only for the remainder.
     */
    private int dataLength = 30;
    /**
     * Upper bound on records per upload batch; prepareUploadData stops adding once a batch exceeds
     * it, so a full batch holds 20001 records.
     */
    private final static int UPLOAD_DATA_MAX = 2000*10;
    /**
     * Bytes per stored record, 8 or 4, chosen in onCreate; readDataOK picks its decoder from this
     * value and steps through the byte buffer by it.
     */
    private int oneDataLength = 8;
    /**
     * clickStop and setOTA record what to send once DEVICE_SERVICES_DISCOVERED fires after a
     * connection this screen opened; when both are set the stop command is checked first and wins.
     */
    private boolean clickStop = false;
    private boolean setOTA = false;
    /**
     * Firmware image read from the downloaded file; OTA blocks are cut from it 48 bytes at a time.
     */
    private byte[] updatePackage = null;
    /**
     * Reconnect attempts made since the last successful connection; DEVICE_DISCONNECTED gives up
     * when it reaches 3.
     */
    private int reConnect = 0;
    /**
     * Index in dataDetails where the next upload batch starts; prepareUploadData advances it and
     * getTripBySN resets it to 0 before the first batch.
     */
    private int lastIndex = 0;

    /**
     * Reads the logger snapshot, sizes the read requests for its module type, creates the three
     * tab fragments and then builds the views, which also starts the BLE transfer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_data_new);
        // The intent must carry this extra; nothing below checks it for null.
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        // Request sizing by module: an older module keeps 8-byte records and 30 per request, a new
        // module or PCB of type 0xD006 uses 4-byte records and 120 per request, type 0xE001 with
        // probe type 5 returns to 8 bytes and 30, and any other new module uses 4 bytes and 60.
        if (loggerStopData.isNewModule() || loggerStopData.isNewPCB())
        {
            oneDataLength = 4;
            if (loggerStopData.getLoggerType().equals("0xD006")){
                dataLength = 30*4;
            }else if (loggerStopData.getLoggerType().equals("0xE001")&& loggerStopData.getProbeType() == 5){
                //DR230
                dataLength = 30;
                oneDataLength = 8;
            }else {
                dataLength = 15*4;
            }
        }
        // One progress dialog object is shared by the firmware download and the OTA transfer; each
        // stage sets its own message, style and maximum before showing it.
        mProgressDialog = new ProgressDialog(mContext);
        // Probe type 5 selects the two-channel graph and table fragments, while the config
        // fragment is chosen by logger type alone, so a 0xE001 logger gets the Dr230 config
        // fragment with any probe type.
        if (loggerStopData.getProbeType() == 5) {
            mFragments[0] = GraphFragmentNewDr230.getInstance(loggerStopData);
            mFragments[1] = DataFragmentNewDr230.getInstance(loggerStopData);
        } else {
            mFragments[0] = GraphFragmentNew.getInstance(loggerStopData);
            mFragments[1] = DataFragmentNew.getInstance(loggerStopData);
        }
        if (loggerStopData.getLoggerType().equals("0xE001")){
            mFragments[2] = ConfigFragmentNewDr230.getInstance(loggerStopData);
        }else {
            mFragments[2] = ConfigFragmentNew.getInstance(loggerStopData);
        }
        initView();
    }


    /**
     * Binds the header views and fills them from loggerStopData, wires the alarm popup and the tab
     * bar, and ends by starting a scan and sending the first read request.
     */
    private void initView() {

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.logger_data_status));
        mNav.setRoundProgress(0);
        rb_tab1 = findViewById(R.id.rb_tab1);
        rb_tab2 = findViewById(R.id.rb_tab2);
        rb_tab3 = findViewById(R.id.rb_tab3);
        tv_logger_deviceName = findViewById(R.id.tv_logger_deviceName);
        iv_battery = findViewById(R.id.iv_battery);
        tv_logger_serial = findViewById(R.id.tv_logger_serial);
        tv_logger_synTime = findViewById(R.id.tv_logger_synTime);
        ll_logger_device_status = findViewById(R.id.ll_logger_device_status);
        tv_logger_workStatus = findViewById(R.id.tv_logger_workStatus);
        tv_logger_startTime = findViewById(R.id.tv_logger_startTime);
        tv_logger_now_temp = findViewById(R.id.tv_logger_now_temp);
        ll_logger_hum = findViewById(R.id.ll_logger_hum);
        tv_logger_now_hum = findViewById(R.id.tv_logger_now_hum);
        tv_logger_temp_alarm = findViewById(R.id.tv_logger_temp_alarm);
        tv_logger_hum_alarm = findViewById(R.id.tv_logger_hum_alarm);

        tv_logger_now_temp2 = findViewById(R.id.tv_logger_now_temp2);
        tv_logger_now_hum2 = findViewById(R.id.tv_logger_now_hum2);
        tv_logger_temp_alarm2 = findViewById(R.id.tv_logger_temp_alarm2);
        tv_logger_hum_alarm2 = findViewById(R.id.tv_logger_hum_alarm2);

        tv_logger_alarm_detail = findViewById(R.id.tv_logger_alarm_detail);
        // Builds the alarm summary popup on each tap: each temperature level H3, H2, H1, L1, L2
        // and each humidity level H1, L1 gets a row only when its status is 1, showing its limit,
        // count and duration from loggerStopData.
        tv_logger_alarm_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                ImageView iv_close = view.findViewById(R.id.iv_close);
                LinearLayout ll_alarm_detail_h3 = view.findViewById(R.id.ll_alarm_detail_h3);
                if (loggerStopData.getTh3Status() == 1){
                    ll_alarm_detail_h3.setVisibility(View.VISIBLE);
                    TextView tv_alarm_detail_h3_title = view.findViewById(R.id.tv_alarm_h3_title);
                    tv_alarm_detail_h3_title.setText(getString(R.string.logger_status_temp_hotter) + " " + "H3"+ "(" + loggerStopData.getHigh3TempLimit() + ")");
                    TextView tv_alarm_h3_count = view.findViewById(R.id.tv_alarm_h3_count);
                    tv_alarm_h3_count.setText(loggerStopData.getTh3StatusCount() + "");
                    TextView tv_alarm_h3_duration = view.findViewById(R.id.tv_alarm_h3_duration);
                    tv_alarm_h3_duration.setText(loggerStopData.getTh3StatusDuration());
                }else {
                    ll_alarm_detail_h3.setVisibility(View.GONE);
                }
                LinearLayout ll_alarm_detail_h2 = view.findViewById(R.id.ll_alarm_detail_h2);
                if (loggerStopData.getTh2Status() == 1){
                    ll_alarm_detail_h2.setVisibility(View.VISIBLE);
                    TextView tv_alarm_detail_h2_title = view.findViewById(R.id.tv_alarm_h2_title);
                    tv_alarm_detail_h2_title.setText(getString(R.string.logger_status_temp_hotter) + " " + "H2"+ "(" + loggerStopData.getHigh2TempLimit() + ")");
                    TextView tv_alarm_h2_count = view.findViewById(R.id.tv_alarm_h2_count);
                    tv_alarm_h2_count.setText(loggerStopData.getTh2StatusCount() + "");
                    TextView tv_alarm_h2_duration = view.findViewById(R.id.tv_alarm_h2_duration);
                    tv_alarm_h2_duration.setText(loggerStopData.getTh2StatusDuration());
                }else {
                    ll_alarm_detail_h2.setVisibility(View.GONE);
                }
                LinearLayout ll_alarm_detail_h1 = view.findViewById(R.id.ll_alarm_detail_h1);
                if (loggerStopData.getTh1Status() == 1){
                    ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_detail_h1_title = view.findViewById(R.id.tv_alarm_h1_title);
                    tv_alarm_detail_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " " + "H1"+ "(" + loggerStopData.getHigh1TempLimit() + ")");
                    TextView tv_alarm_h1_count = view.findViewById(R.id.tv_alarm_h1_count);
                    tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
                    TextView tv_alarm_h1_duration = view.findViewById(R.id.tv_alarm_h1_duration);
                    tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                }else {
                    ll_alarm_detail_h1.setVisibility(View.GONE);
                }
                LinearLayout ll_alarm_detail_l1 = view.findViewById(R.id.ll_alarm_detail_l1);
                if (loggerStopData.getTl1Status() == 1){
                    ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_detail_l1_title = view.findViewById(R.id.tv_alarm_l1_title);
                    tv_alarm_detail_l1_title.setText(DataChartActivityNew.this.getString(R.string.logger_status_temp_colder) + " " + "L1"+ "(" + loggerStopData.getLow1TempLimit() + ")");
                    TextView tv_alarm_l1_count = view.findViewById(R.id.tv_alarm_l1_count);
                    tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
                    TextView tv_alarm_l1_duration = view.findViewById(R.id.tv_alarm_l1_duration);
                    tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                }else {
                    ll_alarm_detail_l1.setVisibility(View.GONE);
                }
                LinearLayout ll_alarm_detail_l2 = view.findViewById(R.id.ll_alarm_detail_l2);
                if (loggerStopData.getTl2Status() == 1){
                    ll_alarm_detail_l2.setVisibility(View.VISIBLE);
                    TextView tv_alarm_detail_l2_title = view.findViewById(R.id.tv_alarm_l2_title);
                    tv_alarm_detail_l2_title.setText(DataChartActivityNew.this.getString(R.string.logger_status_temp_colder) + " " + "L2"+ "(" + loggerStopData.getLow2TempLimit() + ")");
                    TextView tv_alarm_l2_count = view.findViewById(R.id.tv_alarm_l2_count);
                    tv_alarm_l2_count.setText(loggerStopData.getTl2StatusCount() + "");
                    TextView tv_alarm_l2_duration = view.findViewById(R.id.tv_alarm_l2_duration);
                    tv_alarm_l2_duration.setText(loggerStopData.getTl2StatusDuration());
                }else {
                    ll_alarm_detail_l2.setVisibility(View.GONE);
                }
                LinearLayout ll_alarm_detail_hum_h1 = view.findViewById(R.id.ll_alarm_detail_hum_h1);
                if (loggerStopData.getHh1Status() == 1){
                    ll_alarm_detail_hum_h1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_detail_hum_h1_title = view.findViewById(R.id.tv_alarm_hum_h1_title);
                    tv_alarm_detail_hum_h1_title.setText(DataChartActivityNew.this.getString(R.string.logger_status_hum_wetter) + " " + "H1"+ "(" + loggerStopData.getHigh1HumLimit() + ")");
                    TextView tv_alarm_hum_h1_count = view.findViewById(R.id.tv_alarm_hum_h1_count);
                    tv_alarm_hum_h1_count.setText(loggerStopData.getHh1StatusCount() + "");
                    TextView tv_alarm_hum_h1_duration = view.findViewById(R.id.tv_alarm_hum_h1_duration);
                    tv_alarm_hum_h1_duration.setText(loggerStopData.getHh1StatusDuration());
                }else {
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                }
                LinearLayout ll_alarm_detail_hum_l1 = view.findViewById(R.id.ll_alarm_detail_hum_l1);
                if (loggerStopData.getHl1Status() == 1){
                    ll_alarm_detail_hum_l1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_detail_hum_l1_title = view.findViewById(R.id.tv_alarm_hum_l1_title);
                    tv_alarm_detail_hum_l1_title.setText(DataChartActivityNew.this.getString(R.string.logger_status_hum_dryer) + " " + "L1"+ "(" + loggerStopData.getLow1HumLimit() + ")");
                    TextView tv_alarm_hum_l1_count = view.findViewById(R.id.tv_alarm_hum_l1_count);
                    tv_alarm_hum_l1_count.setText(loggerStopData.getHl1StatusCount() + "");
                    TextView tv_alarm_hum_l1_duration = view.findViewById(R.id.tv_alarm_hum_l1_duration);
                    tv_alarm_hum_l1_duration.setText(loggerStopData.getHl1StatusDuration());
                }else {
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);
                }
                // The close icon is wired after show() because its listener needs the created
                // dialog; the dialog can also be dismissed with back since it is cancelable.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setView(view)
                        .show();

                alertDialog.setCancelable(true);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        tv_logger_deviceName.setText(loggerStopData.getLoggerName());
        int battery = loggerStopData.getBattery();
        // Battery levels 0 and 1 both use the empty icon; any value outside 0 to 4 leaves the
        // image set by the layout.
        switch (battery) {
            case 0:
                iv_battery.setImageResource(R.mipmap.ic_battery_0);
                break;
            case 1:
                iv_battery.setImageResource(R.mipmap.ic_battery_0);
                break;
            case 2:
                iv_battery.setImageResource(R.mipmap.ic_battery_2);
                break;
            case 3:
                iv_battery.setImageResource(R.mipmap.ic_battery_3);
                break;
            case 4:
                iv_battery.setImageResource(R.mipmap.ic_battery_4);
                break;
        }
        tv_logger_serial.setText(loggerStopData.getLoggerSerial());
        int workStatus = loggerStopData.getWorkStatus();
        tv_logger_workStatus.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(this, workStatus));
        String startTime = loggerStopData.getStartTime();
        String timeZone = loggerStopData.getTimeZone();
        // Work status 9 is handled as finished throughout this class (the stop button only shows a
        // message, the upload sends trip state 2), so the header shows the end time instead of the
        // start time.
        if (workStatus == 9){
            tv_logger_startTime.setText(getString(R.string.logger_end_time) + " " + loggerStopData.getEndTime());
        }else {
            tv_logger_startTime.setText(getString(R.string.content_logger_started) + " " + startTime);
        }
        tv_logger_now_temp.setText(loggerStopData.getCurrentTemp());
        tv_logger_now_hum.setText(loggerStopData.getCurrentHum());
        // The second reading row is shown only when the logger type and probe type give more than
        // one probe.
        int deviceProbeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
        if (deviceProbeNum > 1) {
            ll_logger_hum.setVisibility(View.VISIBLE);
        } else {
            ll_logger_hum.setVisibility(View.GONE);
        }
        // The alarm detail popup is only offered for logger types other than 0xD006 and 0xE001.
        if (loggerStopData.getLoggerType().equals("0xD006") || loggerStopData.getLoggerType().equals("0xE001")) {
            tv_logger_alarm_detail.setVisibility(View.GONE);
        }

        // Probe type 5 reports two channels: the second row is shown and gets its own alarm labels
        // from the ch2 statuses, and the header turns green only when all eight statuses are 0.
        if (loggerStopData.getProbeType() == 5) {
            findViewById(R.id.tv_ch1_temp_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_ch1_hum_title).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_ch2).setVisibility(View.VISIBLE);
            tv_logger_temp_alarm.setVisibility(View.VISIBLE);
            tv_logger_hum_alarm.setVisibility(View.VISIBLE);
            tv_logger_temp_alarm2.setVisibility(View.VISIBLE);
            tv_logger_hum_alarm2.setVisibility(View.VISIBLE);
            tv_logger_now_temp2.setText(loggerStopData.getCurrentTemp2());
            tv_logger_now_hum2.setText(loggerStopData.getCurrentHum2());

            int th1Status = loggerStopData.getTh1Status();
            int tl1Status = loggerStopData.getTl1Status();
            int hh1Status = loggerStopData.getHh1Status();
            int hl1Status = loggerStopData.getHl1Status();

            int ch2ThStatus = loggerStopData.getCh2ThStatus();
            int ch2TlStatus = loggerStopData.getCh2TlStatus();
            int ch2HhStatus = loggerStopData.getCh2HhStatus();
            int ch2HlStatus = loggerStopData.getCh2HlStatus();
            if (th1Status == 0 && tl1Status == 0 && hh1Status == 0 && hl1Status == 0 && ch2ThStatus == 0 && ch2TlStatus == 0 && ch2HhStatus == 0 && ch2HlStatus == 0) {
                ll_logger_device_status.setBackgroundResource(R.drawable.shape_green);
                tv_logger_temp_alarm.setVisibility(View.GONE);
                tv_logger_hum_alarm.setVisibility(View.GONE);
                tv_logger_temp_alarm2.setVisibility(View.GONE);
                tv_logger_hum_alarm2.setVisibility(View.GONE);
            } else {
                ll_logger_device_status.setBackgroundResource(R.drawable.shape_red);
                // Each label picks one text per status pair, for example th1Status 1 with
                // tl1Status 0 shows the high-temperature text and both at 1 show the combined
                // high-and-low text; a pair with neither set hides its label.
                if (th1Status == 1&&tl1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_high_low);
                } else if (th1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_high);
                } else if (tl1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_low);
                } else {
                    tv_logger_temp_alarm.setVisibility(View.GONE);
                }
                if (hh1Status == 1&&hl1Status == 1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_high_low);
                } else if (hh1Status == 1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_high);
                } else if (hl1Status == 1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_low);
                } else {
                    tv_logger_hum_alarm.setVisibility(View.GONE);
                }

                if (ch2ThStatus == 1 && ch2TlStatus == 1) {
                    tv_logger_temp_alarm2.setText(R.string.alarm_temp_high_low);
                } else if (ch2ThStatus == 1) {
                    tv_logger_temp_alarm2.setText(R.string.alarm_temp_high);
                } else if (ch2TlStatus == 1) {
                    tv_logger_temp_alarm2.setText(R.string.alarm_temp_low);
                } else {
                    tv_logger_temp_alarm2.setVisibility(View.GONE);
                }
                if (ch2HhStatus == 1 && ch2HlStatus == 1) {
                    tv_logger_hum_alarm2.setText(R.string.alarm_hum_high_low);
                } else if (ch2HhStatus == 1) {
                    tv_logger_hum_alarm2.setText(R.string.alarm_hum_high);
                } else if (ch2HlStatus == 1) {
                    tv_logger_hum_alarm2.setText(R.string.alarm_hum_low);
                } else {
                    tv_logger_hum_alarm2.setVisibility(View.GONE);
                }
            }
        }else {
            // Single-channel loggers use only the four channel-1 statuses, and with none set the
            // alarm detail link is hidden as well.
            int th1Status = loggerStopData.getTh1Status();
            int tl1Status = loggerStopData.getTl1Status();
            int hh1Status = loggerStopData.getHh1Status();
            int hl1Status = loggerStopData.getHl1Status();
            if (th1Status == 0 && tl1Status == 0 && hh1Status == 0 && hl1Status == 0) {
                ll_logger_device_status.setBackgroundResource(R.drawable.shape_green);
                tv_logger_temp_alarm.setVisibility(View.GONE);
                tv_logger_hum_alarm.setVisibility(View.GONE);
                tv_logger_alarm_detail.setVisibility(View.GONE);
            } else {
                ll_logger_device_status.setBackgroundResource(R.drawable.shape_red);
                if (th1Status == 1&&tl1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_high_low);
                } else if (th1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_high);
                } else if (tl1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_low);
                } else {
                    tv_logger_temp_alarm.setVisibility(View.GONE);
                }
                if (hh1Status == 1&&hl1Status == 1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_high_low);
                } else if (hh1Status == 1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_high);
                } else if (hl1Status == 1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_low);
                } else {
                    tv_logger_hum_alarm.setVisibility(View.GONE);
                }
            }
        }

        tabBarView = (LoggerDetailBarViewNew) findViewById(R.id.tab_bar_view);
        // Tab taps go straight to setSelected, which also records the chosen index on the
        // application object.
        tabBarView.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                setSelected(checkedId);
            }
        });

        // Scanning feeds onLeScan with live readings for the header, while readData writes the
        // first read request straight away without opening a connection; if that write fails only
        // a toast is shown and no further request follows.
        BleConnectionManager.startScan();
        readData(loggerStopData.getMac());
    }

    /**
     * Runs after GATT services are found. 0xD006 and 0xE001 loggers first request a 512-byte MTU
     * and enable notifications in onMtuChanged; other types enable notifications on the old
     * service here and post DEVICE_SERVICES_DISCOVERED after 400 ms, so a pending stop or update
     * command is written only after the notify setup. Each callback returns early while this
     * screen is not in the foreground.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (!ActivityUtil.isForeground(this)) {
            //如果当前页面不是顶层，不进行后续动作
            return;
        }
        String mac = device.getAddress();
        if (loggerStopData != null && (loggerStopData.getLoggerType().equals("0xD006") || loggerStopData.getLoggerType().equals("0xE001"))) {
            BleConnectionManager.service.requestMtu(mac,512);
        } else {
            BleConnectionManager.enableNotify(mac, BleUuids.SERVICE_OLD.getUuid().toString(), BleUuids.NOTIFY_OLD.getUuid().toString());
            Message message = new Message();
            message.what = DEVICE_SERVICES_DISCOVERED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 400);
        }
    }

    /**
     * 0xE001 listens on the new service and 0xD006 on the old one; both then follow the same 400
     * ms delayed DEVICE_SERVICES_DISCOVERED path, and other logger types do nothing here.
     */
    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        if (!ActivityUtil.isForeground(this)) {
            //如果当前页面不是顶层，不进行后续动作
            return;
        }
        String mac = device.getAddress();
        if (loggerStopData.getLoggerType().equals("0xE001")) {
            BleConnectionManager.enableNotify(mac, BleUuids.SERVICE_NEW.getUuid().toString(), BleUuids.NOTIFY_NEW.getUuid().toString());
            Message message = new Message();
            message.what = DEVICE_SERVICES_DISCOVERED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 400);
        } else if (loggerStopData.getLoggerType().equals("0xD006")) {
            BleConnectionManager.enableNotify(mac, BleUuids.SERVICE_OLD.getUuid().toString(), BleUuids.NOTIFY_OLD.getUuid().toString());
            Message message = new Message();
            message.what = DEVICE_SERVICES_DISCOVERED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 400);
        }
    }

    /**
     * Every notification counts as an answer to the last write, so the retry counter and any
     * pending RESEND_DATA are cleared before the foreground check. Frames are routed by header
     * bytes: byte 4 0xC0 with byte 5 0x03 goes to the stop handler, byte 4 0x01 to the read
     * handler, byte 4 0x11 to the OTA handler. The checks read up to byte 5, and the last branch
     * reads byte 11.
     */
    @Override
    public void onCharacteristicChanged(String mac, byte[] data) {
        new StringBuilder().append("onCharacteristicChanged called ,address:").append(mac).append(",receiveData:").append(ByteUtils.toHexString(data));
        resendCount = 0;
        mHandler.removeMessages(RESEND_DATA);
        if (!ActivityUtil.isForeground(this)) {
            //如果当前页面不是顶层，不进行后续动作
            return;
        }
        Message message = new Message();
        if (data[4] == ByteUtils.toByte(0xc0) && data[5] == 0x03) {
            message.what = RECEIVE_STOP_DATA;
            message.obj = mac;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, data);
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else if (data[4] == 0x01) {
            message.what = RECEIVE_READ_DATA;
            message.obj = mac;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, data);
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else if (data[4] == 0x11) {
            message.what = RECEIVE_OTA_DATA;
            message.obj = mac;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, data);
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else if (data[3] == 0x0d && data[4] == 0x03 && ByteUtils.toUnsignedInt(data[11]) != 0x01) {
            boolean result = sendData(mac, sendDataAll);
        }
    }

    /**
     * Connected and disconnected states are both handled one second later through the handler; the
     * connecting state is ignored.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int state) {
        if (!ActivityUtil.isForeground(this)) {
            //如果当前页面不是顶层，不进行后续动作
            return;
        }
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                Message message = new Message();
                message.what = DEVICE_CONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);
                break;
            case BluetoothProfile.STATE_CONNECTING:
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                Message message1 = new Message();
                message1.what = DEVICE_DISCONNECTED;
                message1.obj = device;
                mHandler.sendMessageDelayed(message1, 1000);
                break;
        }
    }

    /**
     * Only advertisements from this logger's MAC are used; the scan record is parsed into a
     * LoggerDevice, its name falls back to the device name, and it is posted for
     * MESSAGE_UPDATE_UI, while any parse exception drops that advertisement.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (loggerStopData.getMac().equals(device.getAddress())) {
            try {
                //解析设备scanRecord数据
                LoggerDevice loggerDevice  = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
                loggerDevice.setMac(device.getAddress());
                if (TextUtils.isEmpty(loggerDevice.getName())) {
                    loggerDevice.setName(device.getName());
                }
                loggerDevice.setRssi(rssi);
                Message message = new Message();
                message.what = MESSAGE_UPDATE_UI;
                message.obj = loggerDevice;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    @Override
    public void onLeScanStarted() {

    }

    /**
     * Schedules a new scan 400 ms after each scan stops, so live readings keep arriving while the
     * screen exists.
     */
    @Override
    public void onLeScanStoped() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    @Override
    public void retrieveConnectedDevices() {

    }

    /**
     * Keeps the display on only while this activity is resumed; onPause clears the same flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * If preferences record a connected device address and the BLE service exists, that device is
     * disconnected and both preference entries are cleared; otherwise the entries are left as they
     * are.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean isConnectedDevice = PreferenceUtils.getPrefBoolean(mContext, "connectState", false);
        String deviceAddress = PreferenceUtils.getPrefString(mContext, "deviceAddress", "");
        if (isConnectedDevice && !TextUtils.isEmpty(deviceAddress)) {
            if (BleConnectionManager.service != null) {
                BleConnectionManager.service.disconnect(deviceAddress);
                PreferenceUtils.setPrefBoolean(mContext, "connectState", false);
                PreferenceUtils.setPrefString(mContext, "deviceAddress", "");
            }
        }
    }


    /**
     * Central dispatcher for every message posted by the BLE callbacks, the parsing thread, the
     * resend timer and the download thread.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            // Live advertisement data: a probe error flag shows "NC", the second reading uses %RH
            // for humidity probes and the temperature unit otherwise, and battery and work status
            // are refreshed.
            case MESSAGE_UPDATE_UI:
                //接收到蓝牙设备的广播数据
                LoggerDevice loggerDevice = (LoggerDevice) msg.obj;
                boolean errorProbe1 = loggerDevice.isErrorProbe1();
                boolean errorProbe2 = loggerDevice.isErrorProbe2();
                if (errorProbe1) {
                    tv_logger_now_temp.setText("NC");
                }else {
                    tv_logger_now_temp.setText(loggerDevice.getTemperature()+loggerDevice.getUnit());
                }
                if (errorProbe2) {
                    tv_logger_now_hum.setText("NC");
                }else {
                    if (LoggerTypeUtil.isHumidityProbe(loggerDevice.getProbeType())){
                        tv_logger_now_hum.setText(loggerDevice.getHumidity()+"%RH");
                    }else {
                        tv_logger_now_hum.setText(loggerDevice.getHumidity()+loggerDevice.getUnit());
                    }
                }

                tv_logger_workStatus.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(this, loggerDevice.getWorkStatus()));
                int battery = loggerDevice.getBattery();
                switch (battery) {
                    case 0:
                        iv_battery.setImageResource(R.mipmap.ic_battery_0);
                        break;
                    case 1:
                        iv_battery.setImageResource(R.mipmap.ic_battery_0);
                        break;
                    case 2:
                        iv_battery.setImageResource(R.mipmap.ic_battery_2);
                        break;
                    case 3:
                        iv_battery.setImageResource(R.mipmap.ic_battery_3);
                        break;
                    case 4:
                        iv_battery.setImageResource(R.mipmap.ic_battery_4);
                        break;
                }

                // For probe type 5 the second channel's temperature and humidity are taken from
                // the device's max and min temperature fields, and the values 3276.7 and -3276.7
                // are shown as "NC".
                if (loggerStopData.getProbeType() == 5) {
                    if (loggerDevice.getMaxTemperature() == 3276.7){
                        tv_logger_now_temp2.setText("NC");
                    }else {
                        tv_logger_now_temp2.setText(loggerDevice.getMaxTemperature()+loggerDevice.getUnit());
                    }
                    if (loggerDevice.getMinTemperature() == -3276.7){
                        tv_logger_now_hum2.setText("NC");
                    }else {
                        tv_logger_now_hum2.setText(loggerDevice.getMinTemperature()+"%RH");
                    }
                }
                break;
            case MESSAGE_RESCAN:
                BleConnectionManager.startScan();
                break;
            // Arrives from the worker thread after parsing. A stopped 0xD006 logger shows the last
            // record's time as its end time, which needs dataDetails to be non-empty.
            case PARSE_DATA_OK:
                if (loggerStopData.getLoggerType().equals("0xD006") && loggerStopData.getWorkStatus() == 9) {
                    tv_logger_startTime.setText(getString(R.string.logger_end_time) + " " + dataDetails.get(dataDetails.size()-1).getLogTime());
                }
                // With a stored token the upload chain runs and calls readDataFinish itself on
                // every outcome except a 401 reply, which calls relogin; without a token the tabs
                // are unlocked directly.
                String token = PreferenceUtils.getPrefString(mContext, "token", "");
                if (!TextUtils.isEmpty(token)) {
                    getTripBySN();
                } else {
                    readDataFinish();
                }
                break;
            // Read reply: bytes 11 up to but not including the last byte are record data and are
            // appended in order; replies shorter than 15 bytes are ignored and no new request is
            // sent for them.
            case RECEIVE_READ_DATA:
                Object obj = msg.obj;
                if (obj == null) {
                    return;
                }
                final String mac = (String) obj;
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                byte[] receiveData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                if (receiveData.length >= 15) {
                    //get data
                    for (int i = 11; i < receiveData.length - 1; i++) {
                        byte b = receiveData[i];
                        tempDataArray.add(b);
                    }
                    // Records received so far, counted in whole records; once this reaches
                    // loggerCount the buffer is complete and decoding starts.
                    int size = tempDataArray.size() / oneDataLength;
                    if (size < loggerStopData.getLoggerCount()) {
                        //next time
                        int startDayAddress = ByteUtils.bytesToInt(new byte[]{receiveData[7], receiveData[8]});
                        int days = ByteUtils.toUnsignedInt(receiveData[10]);
                        if (loggerStopData.getLoggerType().equals("0xE001") && loggerStopData.getProbeType() == 5) {
                            days = ByteUtils.toUnsignedInt(receiveData[10]) / 2;
                        }
                        int startInt = startDayAddress + days;
                        byte[] bytes = ByteUtils.intToBytes4(startInt);


                        // Asks for a full dataLength block while it still fits, otherwise only the
                        // remainder. Example: loggerCount 100, 4-byte records, dataLength 60:
                        // after 60 records, 60 + 60 exceeds 100, so the request asks for 40 and
                        // readLength becomes 100.
                        if (tempDataArray.size() / (oneDataLength) + dataLength <= loggerStopData.getLoggerCount()) {
                            // Each command frame is the generated packet preceded by eight 0x55
                            // bytes; progress only advances when the write is accepted.
                            byte[] bytes1 = BLEDataParse.generateBleData(0x01, new byte[]{bytes[2], bytes[3], bytes[1], ByteUtils.toByte(dataLength)});
                            byte[] data1 = new byte[bytes1.length + 8];
                            data1[0] = 0x55;
                            data1[1] = 0x55;
                            data1[2] = 0x55;
                            data1[3] = 0x55;
                            data1[4] = 0x55;
                            data1[5] = 0x55;
                            data1[6] = 0x55;
                            data1[7] = 0x55;
                            for (int j = 0; j < bytes1.length; j++) {
                                data1[j + 8] = bytes1[j];
                            }
                            boolean result = sendData(mac, data1);
                            if (result) {
                                readLength += dataLength;
                                mNav.setRoundProgressValue(readLength);
                            } else {
                                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Here remainingCount is smaller than dataLength, at most 119, so the
                            // cast to one byte keeps its value.
                            int remainingCount = loggerStopData.getLoggerCount() - tempDataArray.size() / (oneDataLength);
                            byte[] bytes1 = BLEDataParse.generateBleData(0x01, new byte[]{bytes[2], bytes[3], bytes[1], (byte) remainingCount});
                            byte[] data1 = new byte[bytes1.length + 8];
                            data1[0] = 0x55;
                            data1[1] = 0x55;
                            data1[2] = 0x55;
                            data1[3] = 0x55;
                            data1[4] = 0x55;
                            data1[5] = 0x55;
                            data1[6] = 0x55;
                            data1[7] = 0x55;
                            for (int j = 0; j < bytes1.length; j++) {
                                data1[j + 8] = bytes1[j];
                            }
                            boolean result = sendData(mac, data1);
                            if (result) {
                                readLength += remainingCount;
                                mNav.setRoundProgressValue(readLength);
                            } else {
                                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        //parse data,complete
                        myThread = new MyThread();
                        // Decoding runs on a worker thread through readDataOK, which posts
                        // PARSE_DATA_OK back to this handler when done.
                        myThread.start();
                    }
                }
                break;
            // The connect dialog closes and the retry counter resets; the pending stop or update
            // command waits for DEVICE_SERVICES_DISCOVERED, not for this message.
            case DEVICE_CONNECTED:
                if (connectDialog != null && connectDialog.isShowing())
                    connectDialog.dismiss();
                reConnect = 0;
                break;
            // A disconnect cancels any pending resend. When this screen opened the link itself
            // (activeStop false) it reconnects up to three times: with reConnect at 0, 1 and 2 it
            // calls connect and counts up, and at 3 it resets the counter, closes the dialog and
            // reports failure.
            case DEVICE_DISCONNECTED:
                BluetoothDevice d = (BluetoothDevice) msg.obj;
                resendCount = 0;
                mHandler.removeMessages(RESEND_DATA);
                if (!activeStop) {
                    if (reConnect < 3) {
                        BleConnectionManager.connect(d.getAddress());
                        reConnect++;
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        }
                    } else {
                        reConnect = 0;
                        if (connectDialog != null && connectDialog.isShowing())
                            connectDialog.dismiss();
                        Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (connectDialog != null && connectDialog.isShowing())
                        connectDialog.dismiss();
                    reConnect = 0;
                }
                break;
            // Runs once notifications are enabled. A pending stop sends command 0xC0 with value
            // 0x03; otherwise a pending update sends the pre-update frame built from
            // updatePackage, and the device's OTA replies then drive the transfer.
            case DEVICE_SERVICES_DISCOVERED:
                if (connectDialog != null && connectDialog.isShowing())
                    connectDialog.dismiss();
                if (clickStop) {
                    byte[] value = new byte[]{0x03};
                    byte[] bytes = BLEDataParse.generateBleData(0xc0, value);
                    byte[] data1 = new byte[bytes.length + 8];
                    data1[0] = 0x55;
                    data1[1] = 0x55;
                    data1[2] = 0x55;
                    data1[3] = 0x55;
                    data1[4] = 0x55;
                    data1[5] = 0x55;
                    data1[6] = 0x55;
                    data1[7] = 0x55;

                    for (int i = 0; i < bytes.length; i++) {
                        data1[i + 8] = bytes[i];
                    }
                    boolean b = sendData(loggerStopData.getMac(), data1);
                    if (!b) Toast.makeText(this, R.string.toast_logger_stop_failed, Toast.LENGTH_SHORT).show();
                } else if (setOTA) {
                    if (updatePackage == null) {
                        Toast.makeText(mContext, getString(R.string.toast_update_null), Toast.LENGTH_SHORT).show();
                    } else {
                        byte[] impairData = BLEDataParse.generateOTADataPre(updatePackage);
                        boolean res = sendData(loggerStopData.getMac(), impairData);
                    }
                }
                break;
            // Stop reply: only extended command 0x03 is handled. On success the GATT is closed and
            // activeStop is set so the resulting disconnect is not retried; on failure deviceStop
            // stays false so the user can try again.
            case RECEIVE_STOP_DATA:
                Object obj1 = msg.obj;
                if (obj1 == null) {
                    return;
                }
                String mac1 = (String) obj1;
                Bundle data1 = msg.getData();
                if (data1 == null) {
                    return;
                }
                SetConfigResponse response = BLEDataParse.getConfigStatusFromBytes(data1.getByteArray(MSG_EXTRA_RECEIVE_DATA), mac1);
                if (response == null) return;
                int command = response.getExtenedCommand();
                if (command == 0x03) {
                    //停止记录
                    boolean result = response.isResult();
                    if (result) {
                        BleConnectionManager.closeGatt(mac1);
                        deviceStop = true;
                        activeStop = true;
                        Toast.makeText(this, R.string.toast_logger_stop_success, Toast.LENGTH_SHORT).show();
                    } else {
                        deviceStop = false;
                        Toast.makeText(this, R.string.toast_logger_stop_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // OTA reply: byte 5 is the step and byte 11 the result code, where 1 means success;
            // any other code aborts with a toast showing the code, and a reply shorter than 12
            // bytes just closes the progress dialog.
            case RECEIVE_OTA_DATA:
                Object obj2 = msg.obj;
                if (obj2 == null) {
                    return;
                }
                String mac2 = (String) obj2;
                Bundle data2 = msg.getData();
                if (data2 == null) {
                    return;
                }
                byte[] receiveData2 = data2.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                if (receiveData2.length >= 12) {
                    //1 准备升级
                    int command1 = ByteUtils.toUnsignedInt(receiveData2[5]);
                    int code = ByteUtils.toUnsignedInt(receiveData2[11]);
                    if (code == 0x01) {
                        // Step 1 accepts the update: the progress dialog is set up and block 0,
                        // the first 48 bytes, is sent. If the image is shorter than 48 bytes,
                        // copyOfRange pads the block with zeros. Progress is 48 * 100 / length,
                        // for example 4 for a 1000-byte image.
                        if (command1 == 1) {
                            mProgressDialog.setMessage(getString(R.string.dialog_content_update_ing));
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mProgressDialog.setMax(100);
                            mProgressDialog.setProgress(0);
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            mProgressDialog.setCancelable(false);
                            if (!mProgressDialog.isShowing())
                                mProgressDialog.show();
                            byte[] bytes = Arrays.copyOfRange(updatePackage, 0, 48);
                            byte[] data3 = BLEDataParse.generateOTAData(0, bytes);
                            boolean result = sendData(mac2, data3);
                            mProgressDialog.setProgress(48 * 100 / updatePackage.length);
                        } else if (command1 == 2) {
                            int height = ByteUtils.bytesToInt(new byte[]{receiveData2[7], receiveData2[8]}) + 1;
                            int from = height * 48;
                            if (from >= updatePackage.length) {
                                byte[] complete = new byte[]{0x33, ByteUtils.toByte(0xcc), 0x00, 0x08, 0x11, 0x03, 0x00, 0x1b};
                                boolean result = sendData(mac2, complete);
                            } else {
                                int to = from + 48;
                                if (to > updatePackage.length) {
                                    to = updatePackage.length;
                                }
                                byte[] bytes = Arrays.copyOfRange(updatePackage, from, to);
                                mProgressDialog.setProgress(to * 100 / updatePackage.length);
                                byte[] otaData = BLEDataParse.generateOTAData(height, bytes);
                                boolean result = sendData(mac2, otaData);
                            }
                        } else if (command1 == 3) {
                            //升级完成
                            activeStop = true;
                            Toast.makeText(mContext, getString(R.string.toast_update_complete), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    } else {
                        //升级失败
                        Toast.makeText(mContext, "OTA升级失败，错误码：" + code, Toast.LENGTH_SHORT).show();
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    }
                } else {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                }


                break;

            // Each resend timeout raises the counter: the first and second resend the stored
            // frame, and sendData arms the next timeout each time; the third reports a send error
            // and closes any progress dialog. Only a notification or a disconnect resets the
            // counter.
            case RESEND_DATA:
                resendCount++;
                if (resendCount < 3) {
                    byte[] b = (byte[]) msg.obj;
                    boolean res = sendData(loggerStopData.getMac(), b);
                } else {
                    Toast.makeText(mContext, getString(R.string.toast_send_error), Toast.LENGTH_SHORT).show();
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                }
                break;
            // The downloaded file becomes updatePackage, and a null result from readFileBytes is
            // reported as a missing package.
            case DOWNLOAD_SUCCESS:

                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                File file = (File) msg.obj;
                updatePackage = ByteUtils.readFileBytes(file.getPath());
                if (updatePackage == null) {
                    Toast.makeText(mContext, getString(R.string.toast_update_null), Toast.LENGTH_SHORT).show();
                } else {
                    //开始升级设备数据
                    List<String> connectedDevices = BleConnectionManager.getConnectedDevices();
                    boolean isConnectDevice = connectedDevices != null && connectedDevices.contains(loggerStopData.getMac());
                    // A connected logger gets the pre-update frame now; otherwise setOTA and a
                    // cleared activeStop let the reconnect path send it after
                    // DEVICE_SERVICES_DISCOVERED, with up to three reconnect attempts.
                    if (isConnectDevice) {
                        byte[] impairData = BLEDataParse.generateOTADataPre(updatePackage);
                        boolean res = sendData(loggerStopData.getMac(), impairData);
                        if (!res) Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                    } else {
                        //device disconnect,connect it
                        setOTA = true;
                        activeStop = false;
                        BleConnectionManager.connect(loggerStopData.getMac());
                        connectDialog = new ProgressDialog(this);
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                    }
                }
                break;
            // Percentage computed by the download thread for the chunk just written.
            case DOWNLOAD_PROGRESS:
                int progress = (int) msg.obj;
                mProgressDialog.setProgress(progress);
                break;
            // Failures from the request or the copy thread close the progress dialog and report a
            // file error; no retry is made.
            case DOWNLOAD_ERROR:
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Starts the record transfer. With loggerCount 0 nothing is requested: the progress ring is
     * hidden, the graph and data tabs are disabled and a toast says there is no data. Otherwise
     * all three tabs are disabled and show an animated spinner, and the first request asks from
     * address 0 for dataLength records, or for loggerCount when that is smaller; for example
     * loggerCount 20 with dataLength 30 requests 20.
     */
    private void readData(String address) {
        int loggerCount = loggerStopData.getLoggerCount();
        if (loggerCount != 0) {
            mNav.setRoundProgressMax(loggerStopData.getLoggerCount());
            mNav.setRoundProgressValue(0);
            //进行数据的读取
            rb_tab1.setEnabled(false);
            // The spinner is scaled to a third of its minimum size and must be an
            // AnimationDrawable, since it is cast back from the compound drawables and started.
            Drawable drawable = getResources().getDrawable(R.drawable.progress_round2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth() / 3, drawable.getMinimumHeight() / 3);
            rb_tab1.setCompoundDrawables(null, drawable, null, null);
            AnimationDrawable animationDrawable = ((AnimationDrawable) rb_tab1.getCompoundDrawables()[1]);
            animationDrawable.start();
            rb_tab2.setEnabled(false);
            Drawable drawable2 = getResources().getDrawable(R.drawable.progress_round2);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth() / 3, drawable2.getMinimumHeight() / 3);
            rb_tab2.setCompoundDrawables(null, drawable2, null, null);
            AnimationDrawable animationDrawable2 = ((AnimationDrawable) rb_tab2.getCompoundDrawables()[1]);
            animationDrawable2.start();
            rb_tab3.setEnabled(false);
            Drawable drawable3 = getResources().getDrawable(R.drawable.progress_round2);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth() / 3, drawable3.getMinimumHeight() / 3);
            rb_tab3.setCompoundDrawables(null, drawable3, null, null);
            AnimationDrawable animationDrawable3 = ((AnimationDrawable) rb_tab3.getCompoundDrawables()[1]);
            animationDrawable3.start();

            // The first request always starts at address 0, written as three zero bytes.
            byte[] value = new byte[]{0x00, 0x00, 0x00};

            if (dataLength <= loggerStopData.getLoggerCount()) {
                //第一次读
                byte[] bytes = BLEDataParse.generateBleData(0x01, new byte[]{value[0], value[1], value[2], ByteUtils.toByte(dataLength)});
                byte[] data = new byte[bytes.length + 8];
                data[0] = 0x55;
                data[1] = 0x55;
                data[2] = 0x55;
                data[3] = 0x55;
                data[4] = 0x55;
                data[5] = 0x55;
                data[6] = 0x55;
                data[7] = 0x55;

                for (int i = 0; i < bytes.length; i++) {
                    data[i + 8] = bytes[i];
                }
                boolean result = sendData(address, data);
                if (result) {
                    readLength = dataLength;
                    mNav.setRoundProgressValue(dataLength);
                } else {
                    Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                //第一次读
                int i = loggerStopData.getLoggerCount();
                // loggerCount is below dataLength in this branch, at most 119, so the cast to one
                // byte keeps its value.
                byte[] bytes1 = BLEDataParse.generateBleData(0x01, new byte[]{value[0], value[1], value[2], (byte) i});
                byte[] data = new byte[bytes1.length + 8];
                data[0] = 0x55;
                data[1] = 0x55;
                data[2] = 0x55;
                data[3] = 0x55;
                data[4] = 0x55;
                data[5] = 0x55;
                data[6] = 0x55;
                data[7] = 0x55;
                for (int i1 = 0; i1 < bytes1.length; i1++) {
                    data[i1 + 8] = bytes1[i1];
                }
                boolean result = sendData(address, data);
                if (result) {
                    readLength = i;
                    mNav.setRoundProgressValue(i);
                } else {
                    Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            //no data
            mNav.setRoundProgress(View.GONE);
            // Only the graph and data tabs are disabled here; the config tab stays usable and no
            // read request is sent.
            rb_tab1.setEnabled(false);

            rb_tab2.setEnabled(false);

            Toast.makeText(this, R.string.toast_logger_no_data, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Ends the transfer: closes the GATT with activeStop set so the disconnect is not retried,
     * restores the three tabs with their normal icons and labels, adds the stop button when
     * allowed, refreshes alarm state or checks firmware, and shows the graph tab. It is reached
     * from PARSE_DATA_OK without a token or from the upload chain's end and failure callbacks.
     */
    private void readDataFinish() {

        // The GATT is closed and activeStop set only when the BLE service exists.
        if (BleConnectionManager.service != null) {
            BleConnectionManager.service.closeGatt(loggerStopData.getMac());
            activeStop = true;
        }

        // setRoundProgress receives View.GONE to hide the progress ring, as in readData's no-data
        // path.
        mNav.setRoundProgress(View.GONE);
        rb_tab1.setEnabled(true);
        rb_tab1.setBackground(getResources().getDrawable(R.drawable.nv_logger_tab));
        rb_tab1.setText(getString(R.string.logger_data_graph));
        Drawable drawable = getResources().getDrawable(R.drawable.nv_logger_graph_new);
        rb_tab1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);

        rb_tab2.setEnabled(true);
        rb_tab2.setBackground(getResources().getDrawable(R.drawable.nv_logger_tab));
        rb_tab2.setText(getString(R.string.chartdata));
        Drawable drawable2 = getResources().getDrawable(R.drawable.nv_logger_data_new);
        rb_tab2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);

        rb_tab3.setEnabled(true);
        rb_tab3.setBackground(getResources().getDrawable(R.drawable.nv_logger_tab));
        rb_tab3.setText(getString(R.string.logger_detail_parameter));
        Drawable drawable3 = getResources().getDrawable(R.drawable.nv_logger_settings_new);
        rb_tab3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);

        //支持远程设置停止
        if (loggerStopData.getStopTypeSet().contains(getString(R.string.logger_set_stop_software))||loggerStopData.getLoggerType().equals("0xE001")) {
            // The stop button appears when software stop is in the logger's stop settings or for
            // any 0xE001 logger; otherwise setBtnRight is given -1.
            mNav.setBtnRight(R.mipmap.ic_logger_stop);
            mNav.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping is offered only while the logger is not in work status 9 and no
                    // stop has been confirmed yet; both other cases show the already-stopped
                    // message.
                    if (loggerStopData.getWorkStatus() != 9) {
                        //没有停止
                        if (!deviceStop) {
                            new MaterialDialog.Builder(DataChartActivityNew.this)
                                    .title(R.string.nav_logger_title_stop)
                                    .content(R.string.dialog_logger_content_stop)
                                    .negativeText(R.string.label_cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .positiveText(R.string.done)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                            // clickStop is set before checking the link so that,
                                            // when a connection has to be opened,
                                            // DEVICE_SERVICES_DISCOVERED sends the stop frame once
                                            // notifications are ready; a connected logger gets the
                                            // frame right away.
                                            clickStop = true;
                                            List<String> connectedDevices = new ArrayList<String>();
                                            List<String> connectedDevices1 = BleConnectionManager.getConnectedDevices();
                                            boolean isConnectedDevice = connectedDevices1 != null && connectedDevices1.contains(loggerStopData.getMac());
                                            if (isConnectedDevice) {
                                                //连接了
                                                byte[] value = new byte[]{0x03};
                                                byte[] bytes = BLEDataParse.generateBleData(0xc0, value);
                                                byte[] data = new byte[bytes.length + 8];
                                                data[0] = 0x55;
                                                data[1] = 0x55;
                                                data[2] = 0x55;
                                                data[3] = 0x55;
                                                data[4] = 0x55;
                                                data[5] = 0x55;
                                                data[6] = 0x55;
                                                data[7] = 0x55;
                                                for (int i = 0; i < bytes.length; i++) {
                                                    data[i + 8] = bytes[i];
                                                }
                                                boolean result = sendData(loggerStopData.getMac(), data);
                                                if (!result)
                                                    Toast.makeText(DataChartActivityNew.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                            } else {
                                                //没有连接 需要连接

                                                String address = loggerStopData.getMac();
                                                // Clearing activeStop lets DEVICE_DISCONNECTED retry
                                                // this connection up to three times.
                                                activeStop = false;
                                                BleConnectionManager.connect(address);
                                                connectDialog = new ProgressDialog(DataChartActivityNew.this);
                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                connectDialog.setCanceledOnTouchOutside(false);
                                                connectDialog.show();
                                            }
                                        }
                                    }).show();
                        } else {
                            Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_device_stopped, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //已经结束
                        Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_device_stopped, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            mNav.setBtnRight(-1);
        }
        // For 0xD006 the alarm statuses may have been set while readDataOK compared each record
        // with the limits, so the header colour and labels are recomputed here with both labels
        // made visible first.
        if (loggerStopData.getLoggerType().equals("0xD006")) {
            int th1Status = loggerStopData.getTh1Status();
            int tl1Status = loggerStopData.getTl1Status();
            int hh1Status = loggerStopData.getHh1Status();
            int hl1Status = loggerStopData.getHl1Status();
            if (th1Status == 0 && tl1Status == 0 && hh1Status == 0 && hl1Status == 0) {
                ll_logger_device_status.setBackgroundResource(R.drawable.shape_green);
                tv_logger_temp_alarm.setVisibility(View.GONE);
                tv_logger_hum_alarm.setVisibility(View.GONE);
                tv_logger_alarm_detail.setVisibility(View.GONE);
            } else {
                tv_logger_temp_alarm.setVisibility(View.VISIBLE);
                ll_logger_device_status.setBackgroundResource(R.drawable.shape_red);
                if (th1Status == 1 && tl1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_high_low);
                } else if (th1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_high);
                } else if (tl1Status == 1) {
                    tv_logger_temp_alarm.setText(R.string.alarm_temp_low);
                } else {
                    tv_logger_temp_alarm.setVisibility(View.GONE);
                }
                tv_logger_hum_alarm.setVisibility(View.VISIBLE);
                if (hh1Status == 1&&hl1Status==1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_high_low);
                } else if (hh1Status == 1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_high);
                } else if (hl1Status == 1) {
                    tv_logger_hum_alarm.setText(R.string.alarm_hum_low);
                } else {
                    tv_logger_hum_alarm.setVisibility(View.GONE);
                }
            }
        } else if (loggerStopData.getLoggerType().equals("0xE001")) {
            // 0xE001 loggers instead ask the server whether newer firmware exists.
            checkVersion();
        }


        // Tab 0, the graph, is shown first; this also adds its fragment on the first call.
        setSelected(0);

    }

    /**
     * Asks the server for the latest package for device type code 65529 and, when its version
     * value is greater than the logger's firmware version, offers an update whose confirmation
     * sets setOTA and starts the download. Failures and errors are silent, and a reply arriving
     * after the activity started finishing is dropped.
     */
    private void checkVersion() {
        paramsMap.clear();
        paramsMap.put("deviceTypeCode", String.valueOf(65529));
        APIAction.getUpdatePackageInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String s) {
                if (isFinishing()) return;
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    OTAUpdateDataDTO data1 = JsonUtils.fromJson(s, OTAUpdateResponse.class).getData();
                    if (data1 == null) return;
                    int latestVersionValue = data1.getLatestVersionValue();
                    if (latestVersionValue > loggerStopData.getFirmwareVersionInt()) {
                        //显示升级对话框
                        String description = data1.getVersionDescrip();
                        if (TextUtils.isEmpty(description)){
                            description = "";
                        }

                        new MaterialDialog.Builder(mContext)
                                .title(R.string.ota_update)
                                .content(getString(R.string.check_new_version) + "\n" + description)
                                .positiveText(R.string.label_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        setOTA = true;
                                        getUpdatePackageInfo();
                                    }
                                })
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .cancelable(false)
                                .show();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response response, int i, Exception e) {
            }
        });
    }

    //获取升级包信息,下载升级包
    private void getUpdatePackageInfo() {
        // Requests the package for the current firmware version and streams it into the app's
        // external files directory as Update/65529_<version>.bin; for firmware version 12 the file
        // is 65529_12.bin. The progress dialog is configured before the request but only shown on
        // an HTTP 200 reply, and any other status shows a version tip instead.
        paramsMap.clear();
        paramsMap.put("deviceTypeCode", String.valueOf(65529));
        paramsMap.put("version", String.valueOf(loggerStopData.getFirmwareVersionInt()));
        String filePath = mContext.getApplicationContext().getExternalFilesDir(null).getPath() + "/Update";
        File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();
        String fileName = "65529_" + loggerStopData.getFirmwareVersionInt() + ".bin";
        File f = new File(file, fileName);
        APIAction.getUpdatePackage(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.setMessage(getString(R.string.dialog_content_update));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMax(100);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Message msg = new Message();
                msg.what = DOWNLOAD_ERROR;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Response response, String s) {
                if (response.code() == 200) {
                    mProgressDialog.show();
                    // The body is copied on a separate thread in 2048-byte chunks; each chunk
                    // posts a percentage, for example 6144 of 10240 bytes gives 60, and the file
                    // is delivered through DOWNLOAD_SUCCESS or an error through DOWNLOAD_ERROR.
                    // Both streams are closed in finally on every path.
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
                                fos = new FileOutputStream(f);
                                long sum = 0;
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    sum += len;
                                    Message msg = new Message();
                                    msg.what = DOWNLOAD_PROGRESS;
                                    int progress = (int) (sum * 1.0f / total * 100);
                                    msg.obj = progress;
                                    mHandler.sendMessage(msg);
                                }
                                fos.flush();
                                Message msg = new Message();
                                msg.obj = f;
                                msg.what = DOWNLOAD_SUCCESS;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_ERROR;
                                mHandler.sendMessage(msg);
                            } finally {
                                if (is != null)
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                    }
                                if (fos != null)
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                    }
                            }
                        }
                    }.start();
                } else {
                    Toast.makeText(mContext, getString(R.string.version_tip), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int i, Exception e) {
            }
        });
    }


    /**
     * Worker thread that runs readDataOK away from the handler; its only way back is the
     * PARSE_DATA_OK message readDataOK posts.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            //data parse
            readDataOK();
        }
    }

    /**
     * Copies the buffered bytes, clears the saved preference and both lists, decodes every record
     * into dataDetails with the decoder for oneDataLength and logger type, saves the list as JSON
     * under "dataDetails" and posts PARSE_DATA_OK. Bit positions are counted from the left of the
     * eight characters of ByteUtils.toBinaryString, and a field spanning two bytes is built by
     * joining their substrings and parsing the result as base 2.
     */
    private void readDataOK() {
        int size = tempDataArray.size();
        byte[] bytes1 = new byte[size];
        for (int i = 0; i < size; i++) {
            Byte aByte = tempDataArray.get(i);
            bytes1[i] = aByte;
        }
        PreferenceUtils.removePreference(this, "dataDetails");
        // Clearing both lists means every decode starts from an empty record list, and the next
        // transfer from an empty byte buffer.
        tempDataArray.clear();
        dataDetails.clear();

        // Eight-byte records: 0xE001 loggers here carry two channel readings per record, other
        // types carry their own timestamp in each record.
        if (oneDataLength == 8) {
            boolean b = loggerStopData.getLoggerType().equals("0xE001");
            if (b) {

                try {
                    // Record times are rebuilt from the first data time plus the logging interval;
                    // a ParseException here skips decoding, but the emptied list is still saved
                    // and PARSE_DATA_OK still posted after the branch.
                    long start = DateUtils.stringToLong(loggerStopData.getFirstDataTime(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());

                    // Minimum and maximum start at 999 and -999, so a channel with no valid
                    // reading reports those values as its minimum and maximum.
                    double minTemp1 = 999;
                    double maxTemp1 = -999;
                    double sumTemp1 = 0.0;
                    double minHum1 = 999;
                    double maxHum1 = -999;
                    double sumHum1 = 0.0;
                    double minTemp2 = 999;
                    double maxTemp2 = -999;
                    double sumTemp2 = 0.0;
                    double minHum2 = 999;
                    double maxHum2 = -999;
                    double sumHum2 = 0.0;
                    int canUseCount1 = 0;
                    int canUseCount2 = 0;

                    int offset = 0;
                    while (offset < size) {
                        // Byte 1's first three bits are the mark, pause and stop flags; byte 3's
                        // first bit selects channel 1 or 2 for the first reading and its third bit
                        // marks that reading invalid.
                        int dataMark = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(0, 1), 2);
                        int pauseStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(1, 2), 2);
                        int stopStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(2, 3), 2);

                        //通道1状态：0正常有效; 1无效(断针或超出量程）
                        int channel1Status = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(2, 3), 2);
                        //通道选择状态：0:通道1，1：通道2
                        int channelStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(0, 1), 2);
                        // A pause record carries a 22-bit restore count made of 2 bits of byte 3,
                        // byte 2, 4 bits of byte 1 and byte 0. It adds a placeholder one interval
                        // later and, when the count exceeds 1, a second one a further (count - 1)
                        // intervals on; for example interval 300 and count 4 give placeholders at
                        // start + 300 and start + 1200.
                        if (pauseStatus == 1) {
                            //暂停 暂停点数 = 恢复点数 – 暂停点序 + 1
                            //恢复点数
                            int restoreCount = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(6, 8) + ByteUtils.toBinaryString(bytes1[offset + 2]).substring(0, 8) +
                                    ByteUtils.toBinaryString(bytes1[offset + 1]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[offset]).substring(0, 8), 2);

                            // Placeholders hold -100 for every value with pause and both error
                            // flags set.
                            DataDetail dataDetail1 = new DataDetail();
                            start = start + loggerStopData.getLoggerIntervalInt();
                            dataDetail1.setLogTime(DateUtils.formatDate(start, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone()));
                            dataDetail1.setTemperature(-100.0);
                            dataDetail1.setHumidity(-100.0);
                            dataDetail1.setPause(1);
                            dataDetail1.setErrorProbe1(1);
                            dataDetail1.setTemperature2(-100.0);
                            dataDetail1.setHumidity2(-100.0);
                            dataDetail1.setErrorProbe2(1);
                            dataDetails.add(dataDetail1);

                            if (restoreCount > 1) {
                                DataDetail dataDetail2 = new DataDetail();
                                start = start + loggerStopData.getLoggerIntervalInt() * (restoreCount - 1);
                                dataDetail2.setLogTime(DateUtils.formatDate(start, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone()));
                                dataDetail2.setTemperature(-100.0);
                                dataDetail2.setHumidity(-100.0);
                                dataDetail2.setPause(1);
                                dataDetail2.setErrorProbe1(1);
                                dataDetail2.setTemperature2(-100.0);
                                dataDetail2.setHumidity2(-100.0);
                                dataDetail2.setErrorProbe2(1);
                                dataDetails.add(dataDetail2);
                            }
                        } else {
                            DataDetail dataDetail = new DataDetail();

                            int channelType1 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(3, 4), 2);
                            //通道1的温度
                            int t = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[offset]).substring(0, 8), 2);
                            // The first reading's temperature is 12 bits, the last 4 bits of byte
                            // 1 followed by byte 0, in tenths, with byte 1's fourth bit as its
                            // sign. For example byte 1 ending 0001 with byte 0 0x2C gives 300, so
                            // 30.0, or -30.0 when the sign bit is 1.
                            double temp1 = 0.0;
                            if (channelType1 == 0) {
                                temp1 = t / 10D;
                            } else {
                                temp1 = 0 - t / 10D;
                            }
                            // The first reading's humidity is 10 bits, the last 2 bits of byte 3
                            // followed by byte 2, in tenths, signed by byte 3's fourth bit.
                            int h = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(6, 8) + ByteUtils.toBinaryString(bytes1[offset + 2]).substring(0, 8), 2);
                            double humidity1 = 0.0;
                            int channelType2 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(3, 4), 2);
                            if (channelType2 == 0) {
                                humidity1 = h / 10D;
                            } else {
                                humidity1 = 0 - h / 10D;
                            }


                            //通道2状态：0:正常有效; 1：无效（断针或超出量程）
                            int channel2Status = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 7]).substring(2, 3), 2);
                            //通道2数据的通道选择状态
                            int channel2Select = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 7]).substring(0, 1), 2);
                            //通道2的温度
                            int t2 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 5]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[offset + 4]).substring(0, 8), 2);
                            // Bytes 4 to 7 hold the second reading, with its own select and
                            // invalid bits in byte 7; its temperature uses byte 5 and byte 4 and
                            // its humidity 12 bits from byte 7 and byte 6, each with a fourth-bit
                            // sign.
                            int channelType3 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 5]).substring(3, 4), 2);
                            double temp3 = 0.0;
                            if (channelType3 == 0) {
                                temp3 = t2 / 10D;
                            } else {
                                temp3 = 0 - t2 / 10D;
                            }
                            //通道二的湿度
                            int h2 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 7]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[offset + 6]).substring(0, 8), 2);
                            double humidity2 = 0.0;
                            int channelType4 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 7]).substring(3, 4), 2);
                            if (channelType4 == 0) {
                                humidity2 = h2 / 10D;
                            } else {
                                humidity2 = 0 - h2 / 10D;
                            }
                            // Every value is rounded to one decimal, which removes float error
                            // left by dividing by 10.
                            double v = Math.round(temp1 * 10);
                            temp1 = v / 10D;

                            double nowHumidity2 = Math.round(humidity1 * 10);
                            humidity1 = nowHumidity2 / 10D;

                            double v1 = Math.round(temp3 * 10);
                            temp3 = v1 / 10D;

                            double nowHumidity3 = Math.round(humidity2 * 10);
                            humidity2 = nowHumidity3 / 10D;

                            // Statistics go by the channel select bit, not by position in the
                            // record, and skip readings marked invalid; canUseCount1 and
                            // canUseCount2 therefore count readings, and one record can add to
                            // both.
                            if (channel2Status != 1){
                                if (channel2Select == 0) {
                                    canUseCount1++;
                                    if (temp3 < minTemp1) {
                                        minTemp1 = temp3;
                                    }
                                    if (humidity2 < minHum1) {
                                        minHum1 = humidity2;
                                    }
                                    if (temp3 > maxTemp1) {
                                        maxTemp1 = temp3;
                                    }
                                    if (humidity2 > maxHum1) {
                                        maxHum1 = humidity2;
                                    }
                                    sumTemp1 += temp3;
                                    sumHum1 += humidity2;
                                } else {
                                    canUseCount2++;
                                    if (temp3 < minTemp2) {
                                        minTemp2 = temp3;
                                    }
                                    if (humidity2 < minHum2) {
                                        minHum2 = humidity2;
                                    }
                                    if (temp3 > maxTemp2) {
                                        maxTemp2 = temp3;
                                    }
                                    if (humidity2 > maxHum2) {
                                        maxHum2 = humidity2;
                                    }
                                    sumTemp2 += temp3;
                                    sumHum2 += humidity2;
                                }
                            }
                            // The first reading is bucketed the same way, after the second, so the
                            // running sums do not depend on which slot a channel used.
                            if (channel1Status != 1){
                                if (channelStatus == 0) {
                                    canUseCount1++;
                                    if (temp1 < minTemp1) {
                                        minTemp1 = temp1;
                                    }
                                    if (humidity1 < minHum1) {
                                        minHum1 = humidity1;
                                    }
                                    if (temp1 > maxTemp1) {
                                        maxTemp1 = temp1;
                                    }
                                    if (humidity1 > maxHum1) {
                                        maxHum1 = humidity1;
                                    }
                                    sumTemp1 += temp1;
                                    sumHum1 += humidity1;
                                } else {
                                    canUseCount2++;
                                    if (temp1 < minTemp2) {
                                        minTemp2 = temp1;
                                    }
                                    if (humidity1 < minHum2) {
                                        minHum2 = humidity1;
                                    }
                                    if (temp1 > maxTemp2) {
                                        maxTemp2 = temp1;
                                    }
                                    if (humidity1 > maxHum2) {
                                        maxHum2 = humidity1;
                                    }
                                    sumTemp2 += temp1;
                                    sumHum2 += humidity1;
                                }
                            }


                            // The first record keeps the first data time and each later one adds
                            // one interval; a pause placeholder has already advanced start, so the
                            // record after it adds yet another interval.
                            if (offset != 0) {
                                start = start + loggerStopData.getLoggerIntervalInt();
                            }
                            dataDetail.setLogTime(DateUtils.formatDate(start, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone()));

                            // Whichever reading is tagged channel 1 goes into the primary
                            // temperature and humidity fields and the other into the second
                            // fields, each keeping its own invalid flag.
                            if (channelStatus == 0) {
                                dataDetail.setTemperature(temp1);
                                dataDetail.setHumidity(humidity1);
                                dataDetail.setMark(dataMark);
                                dataDetail.setStop(stopStatus);
                                dataDetail.setErrorProbe1(channel1Status);

                                dataDetail.setTemperature2(temp3);
                                dataDetail.setHumidity2(humidity2);
                                dataDetail.setMark(dataMark);
                                dataDetail.setStop(stopStatus);
                                dataDetail.setErrorProbe2(channel2Status);
                            }else {
                                dataDetail.setTemperature(temp3);
                                dataDetail.setHumidity(humidity2);
                                dataDetail.setMark(dataMark);
                                dataDetail.setStop(stopStatus);
                                dataDetail.setErrorProbe1(channel2Status);

                                dataDetail.setTemperature2(temp1);
                                dataDetail.setHumidity2(humidity1);
                                dataDetail.setMark(dataMark);
                                dataDetail.setStop(stopStatus);
                                dataDetail.setErrorProbe2(channel1Status);
                            }


                            dataDetails.add(dataDetail);
                        }

                        offset = offset + oneDataLength;
                    }

                    // Statistics are written back into loggerStopData with one decimal, half-up,
                    // followed by the unit or %RH; an average is "--" when its channel had no
                    // valid reading.
                    loggerStopData.setMinTemp(BigDecimal.valueOf(minTemp1).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                    loggerStopData.setMaxTemp(BigDecimal.valueOf(maxTemp1).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                    loggerStopData.setMinHum(BigDecimal.valueOf(minHum1).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");
                    loggerStopData.setMaxHum(BigDecimal.valueOf(maxHum1).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");

                    loggerStopData.setMinTemp2(BigDecimal.valueOf(minTemp2).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                    loggerStopData.setMaxTemp2(BigDecimal.valueOf(maxTemp2).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                    loggerStopData.setMinHum2(BigDecimal.valueOf(minHum2).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");
                    loggerStopData.setMaxHum2(BigDecimal.valueOf(maxHum2).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");

                    if (canUseCount1 > 0) {
                        loggerStopData.setAvgTemp(BigDecimal.valueOf(sumTemp1 / (double) canUseCount1).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                        loggerStopData.setAvgHum(BigDecimal.valueOf(sumHum1 /  (double) canUseCount1).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");
                    } else {
                        loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
                        loggerStopData.setAvgHum("--" + "%RH");
                    }

                    if (canUseCount2 > 0) {
                        loggerStopData.setAvgTemp2(BigDecimal.valueOf(sumTemp2 / (double) canUseCount2).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                        loggerStopData.setAvgHum2(BigDecimal.valueOf(sumHum2 /  (double) canUseCount2).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");
                    } else {
                        loggerStopData.setAvgTemp2("--" + loggerStopData.getUnit());
                        loggerStopData.setAvgHum2("--" + "%RH");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                // Other 8-byte records carry a full timestamp: minute from the last 6 bits of byte
                // 6, second from the first 6 bits of byte 1, month from the last 3 bits of byte 3
                // and the first bit of byte 2, day from byte 3's first 5 bits, hour from byte 4's
                // last 5 bits and year as 2000 plus byte 2's last 7 bits. Each part below 10 is
                // padded to two digits, so minute 7 becomes "07".
                for (int i = 0; i < size; i += (oneDataLength)) {
                    int minute = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 6]).substring(2, 8), 2);
                    String mStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
                    int second = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 1]).substring(0, 6), 2);
                    String sStr = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
                    int month = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 3]).substring(5, 8) + ByteUtils.toBinaryString(bytes1[i + 2]).substring(0, 1), 2);
                    String MStr1 = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
                    int day = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 3]).substring(0, 5), 2);
                    String dStr = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
                    int hour = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 4]).substring(3, 8), 2);
                    String hStr = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
                    int year = 2000 + ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 2]).substring(1, 8), 2);
                    String time = new StringBuffer().append(year)
                            .append("-").append(MStr1)
                            .append("-").append(dStr)
                            .append(" ").append(hStr)
                            .append(":").append(mStr)
                            .append(":").append(sStr)
                            .toString();
                    // Byte 0's last four bits, read from right to left, are the mark, pause, stop
                    // and temperature sign.
                    int dataMark = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(7, 8), 2);
                    int pauseStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(6, 7), 2);
                    int stopStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(5, 6), 2);
                    //符号位：0为正，1为负
                    int s = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(4, 5), 2);
                    // Temperature is 11 bits, byte 5 followed by the first 3 bits of byte 4, in
                    // tenths; humidity is 10 bits, byte 7 followed by the first 2 bits of byte 6,
                    // and is never negative.
                    int t = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 5]).substring(0, 8) + ByteUtils.toBinaryString(bytes1[i + 4]).substring(0, 3), 2);
                    double temp = 0.0;
                    if (s == 0) {
                        temp = t / 10D;
                    } else {
                        temp = 0 - t / 10D;
                    }
                    int h = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 7]).substring(0, 8) + ByteUtils.toBinaryString(bytes1[i + 6]).substring(0, 2), 2);
                    double humidity = h / 10D;

                    DataDetail dataDetail = new DataDetail();
                    dataDetail.setLogTime(time);
                    double v = Math.round(temp * 10);
                    dataDetail.setTemperature(v / 10D);

                    double h1 = Math.round(humidity * 10);
                    dataDetail.setHumidity(h1 / 10D);

                    dataDetail.setMark(dataMark);
                    dataDetail.setPause(pauseStatus);
                    dataDetail.setStop(stopStatus);


                    // The exact values -100, -101 and 300 mark both probes as in error; any other
                    // value marks both as valid.
                    if (temp == -100 || temp == -101 || temp == 300) {
                        dataDetail.setErrorProbe1(1);
                        dataDetail.setErrorProbe2(1);
                    } else {
                        dataDetail.setErrorProbe1(0);
                        dataDetail.setErrorProbe2(0);
                    }
                    dataDetails.add(dataDetail);

                }
            }
            // The list is saved under the same key cleared at the start of decoding, then the
            // handler is notified.
            PreferenceUtils.setPrefString(this, "dataDetails", new Gson().toJson(dataDetails));
            mHandler.sendEmptyMessage(PARSE_DATA_OK);
        } else if (oneDataLength == 4) {
            // Four-byte 0xD006 records hold one temperature and one second-channel reading, and
            // their times depend on the alarm state of earlier records. A ParseException on the
            // first data time skips the whole branch, including the save and PARSE_DATA_OK, so the
            // tabs stay disabled.
            if (loggerStopData.getLoggerType().equals("0xD006")) {
                try {
                    long start = DateUtils.stringToLong(loggerStopData.getFirstDataTime(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());
                    //上一条数据是否超出报警限
                    boolean overLimit = false;
                    // overLimit carries whether the previous record was beyond a limit into the
                    // next iteration.
                    for (int i = 0; i < size; i += (oneDataLength)) {

                        DataDetail dataDetail = new DataDetail();
                        // Byte 0's first three bits are mark, temperature error and stop, its
                        // fourth is the temperature sign, and its last 4 bits followed by byte 1
                        // give 12 bits of tenths; byte 2 mirrors this for the second channel, with
                        // its first bit the channel type and its second the error flag.
                        int dataMark = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(0, 1), 2);
                        int tempErrorStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(1, 2), 2);
                        int stopStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(2, 3), 2);
                        int humErrorStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 2]).substring(1, 2), 2);
                        //1 for humidity and 0 for pt100
                        int channelInt = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 2]).substring(0, 1), 2);
                        dataDetail.setProbe2Type(channelInt);
                        // 1 for "-" negative.0 for positive.
                        int s = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(3, 4), 2);
                        int t = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[i + 1]).substring(0, 8), 2);
                        double temp = 0.0;
                        if (s == 0) {
                            temp = t / 10D;
                        } else {
                            temp = 0 - t / 10D;
                        }

                        int h = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 2]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[i + 3]).substring(0, 8), 2);

                        // 1 for "-" negative.0 for positive.
                        int s2 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 2]).substring(3, 4), 2);


                        double humidity = 0.0;
                        if (s2 == 0) {
                            humidity = h / 10D;
                        } else {
                            humidity = 0 - h / 10D;
                        }

                        // A decoded -100 also counts as a probe error even when the status bit is
                        // clear, which keeps it out of the limit checks below.
                        if (temp == -100) {
                            tempErrorStatus = 1;
                        }
                        if (humidity == -100) {
                            humErrorStatus = 1;
                        }

                        // Each record's time is start plus one interval, and start then moves to
                        // it, except the first record which takes the first data time.
                        long logTime;
                        if (i == 0) {
                            //第一条数据是开始记录时间
                            logTime = start;
                        } else {
                            logTime = loggerStopData.getLoggerIntervalInt() + start;
                        }
                        boolean lastOverLimit = overLimit;
                        // Unless alarms are off, every valid reading is compared with the
                        // first-level limits; a limit containing "--" is unset and replaced by
                        // -400 or 400. A reading beyond a limit sets the matching status on
                        // loggerStopData, which readDataFinish and the upload then use.
                        String alarmType = loggerStopData.getAlarmType();
                        if (!alarmType.equals(getString(R.string.logger_no_alarm))) {
                            if (tempErrorStatus != 1) {
                                String low1TempLimit = loggerStopData.getLow1TempLimit();
                                String high1TempLimit = loggerStopData.getHigh1TempLimit();
                                double lowLimit = -400.0;
                                double highLimit = 400.0;
                                if (!low1TempLimit.contains("--")) {
                                    lowLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit, loggerStopData.getUnit());
                                }
                                if (!high1TempLimit.contains("--")) {
                                    highLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimit, loggerStopData.getUnit());
                                }
                                if (temp > highLimit) {
                                    loggerStopData.setTh1Status(1);
                                } else if (temp < lowLimit) {
                                    loggerStopData.setTl1Status(1);
                                }
                                //超限期间按60秒间隔记录
                                if (!loggerStopData.isLogCycle() && loggerStopData.getAlarmInterval() > 0 && loggerStopData.getLoggerIntervalInt() > 60) {
                                    // When alarm-interval logging applies (no cycle logging, an
                                    // alarm interval above 0 and a logging interval above 60), a
                                    // record following an over-limit record is placed 60 after the
                                    // previous one instead of a full interval. For example with
                                    // interval 300, if record 2 is above the high limit, record 3
                                    // is at record 2's time + 60.
                                    if (overLimit) {
                                        logTime = 60L + start;
                                    }
                                    overLimit = temp > highLimit || temp < lowLimit;
                                }
                            }
                            // The humidity check runs only on loggers with more than one probe and
                            // a valid second reading.
                            if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()) > 1 && humErrorStatus != 1) {
                                String low1HumLimit = loggerStopData.getLow1HumLimit();
                                String high1HumLimit = loggerStopData.getHigh1HumLimit();
                                double lowLimit = -400.0;
                                double highLimit = 400.0;
                                if (!low1HumLimit.contains("--")) {
                                    lowLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, "%RH");
                                }
                                if (!high1HumLimit.contains("--")) {
                                    highLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimit, "%RH");
                                }
                                if (humidity > highLimit) {
                                    loggerStopData.setHh1Status(1);
                                } else if (humidity < lowLimit) {
                                    loggerStopData.setHl1Status(1);
                                }
                                if (!loggerStopData.isLogCycle() && loggerStopData.getAlarmInterval() > 0 && loggerStopData.getLoggerIntervalInt() > 60) {
                                    if (lastOverLimit) {
                                        logTime = 60L + start;
                                    }
                                    // The humidity check uses the flag from before this record's
                                    // temperature update, and the new flag is true if either
                                    // channel is out of range, counting the temperature only when
                                    // it was valid.
                                    overLimit = (tempErrorStatus != 1 && overLimit) || humidity > highLimit || humidity < lowLimit;
                                }
                            }
                        }
                        start = logTime;

                        dataDetail.setLogTime(DateUtils.formatDate(start, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone()));
                        dataDetail.setTemperature(Math.round(temp * 10) / 10D);
                        dataDetail.setHumidity(Math.round(humidity * 10) / 10D);
                        dataDetail.setMark(dataMark);
                        dataDetail.setStop(stopStatus);
                        dataDetail.setErrorProbe1(tempErrorStatus);
                        dataDetail.setErrorProbe2(humErrorStatus);
                        dataDetails.add(dataDetail);
                    }
                    PreferenceUtils.setPrefString(this, "dataDetails", new Gson().toJson(dataDetails));
                    mHandler.sendEmptyMessage(PARSE_DATA_OK);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } else if (loggerStopData.getLoggerType().equals("0xE001")) {
                // Four-byte 0xE001 records use the same layout as the first half of an eight-byte
                // 0xE001 record: flags and pause count in byte 1, temperature in bytes 1 and 0,
                // humidity in bytes 3 and 2, and the invalid bit in byte 3. A ParseException skips
                // the save and PARSE_DATA_OK, as in the 0xD006 branch.
                try {
                    long start = DateUtils.stringToLong(loggerStopData.getFirstDataTime(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());
                    // The 999 and -999 starting values appear as the minimum and maximum when no
                    // record is valid.
                    double min1 = 999;
                    double max1 = -999;
                    double min2 = 999;
                    double max2 = -999;
                    int canUseCount = 0;

                    double avg1 = 0;
                    double avg2 = 0;

                    int offset = 0;
                    while (offset < size) {
                        int dataMark = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(0, 1), 2);
                        int pauseStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(1, 2), 2);
                        int stopStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(2, 3), 2);
                        int channelStatus1 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(2, 3), 2);

                        if (pauseStatus == 1) {
                            //暂停 暂停点数 = 恢复点数 – 暂停点序 + 1
                            //恢复点数
                            int i = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(6, 8) + ByteUtils.toBinaryString(bytes1[offset + 2]).substring(0, 8) +
                                    ByteUtils.toBinaryString(bytes1[offset + 1]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[offset]).substring(0, 8), 2);

                            // Pause records expand into one or two -100 placeholders exactly as in
                            // the eight-byte 0xE001 branch.
                            DataDetail dataDetail1 = new DataDetail();
                            start = start + loggerStopData.getLoggerIntervalInt();
                            dataDetail1.setLogTime(DateUtils.formatDate(start, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone()));
                            dataDetail1.setTemperature(-100.0);
                            dataDetail1.setHumidity(-100.0);
                            dataDetail1.setPause(1);
                            dataDetail1.setErrorProbe1(1);
                            dataDetail1.setTemperature2(-100.0);
                            dataDetail1.setHumidity2(-100.0);
                            dataDetail1.setErrorProbe2(1);
                            dataDetails.add(dataDetail1);

                            if (i > 1) {
                                DataDetail dataDetail2 = new DataDetail();
                                start = start + loggerStopData.getLoggerIntervalInt() * (i - 1);
                                dataDetail2.setLogTime(DateUtils.formatDate(start, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone()));
                                dataDetail2.setTemperature(-100.0);
                                dataDetail2.setHumidity(-100.0);
                                dataDetail2.setPause(1);
                                dataDetail2.setErrorProbe1(1);
                                dataDetail2.setTemperature2(-100.0);
                                dataDetail2.setHumidity2(-100.0);
                                dataDetail2.setErrorProbe2(1);
                                dataDetails.add(dataDetail2);
                            }
                        } else {
                            DataDetail dataDetail = new DataDetail();
                            int channelType = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(3, 4), 2);
                            int t = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 1]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[offset]).substring(0, 8), 2);
                            double temp = 0.0;
                            if (channelType == 0) {
                                temp = t / 10D;
                            } else {
                                temp = 0 - t / 10D;
                            }
                            int h = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(6, 8) + ByteUtils.toBinaryString(bytes1[offset + 2]).substring(0, 8), 2);
                            double humidity = 0.0;
                            int channelType2 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[offset + 3]).substring(3, 4), 2);
                            if (channelType2 == 0) {
                                humidity = h / 10D;
                            } else {
                                humidity = 0 - h / 10D;
                            }
                            double v1 = Math.round(temp * 10);
                            temp = v1 / 10D;

                            double v2 = Math.round(humidity * 10);
                            humidity = v2 / 10D;

                            // Only records whose invalid bit is clear enter the statistics, and
                            // both probe error flags take that same bit.
                            if (channelStatus1 != 1){
                                canUseCount++;
                                avg1 += temp;
                                if (temp < min1) {
                                    min1 = temp;
                                }
                                if (temp > max1) {
                                    max1 = temp;
                                }
                                avg2 += humidity;
                                if (humidity < min2) {
                                    min2 = humidity;
                                }
                                if (humidity > max2) {
                                    max2 = humidity;
                                }
                            }


                            // As in the eight-byte branch, only records after the first add an
                            // interval, on top of any interval a placeholder already added.
                            if (offset != 0) {
                                start = start + loggerStopData.getLoggerIntervalInt();
                            }
                            String logTime = DateUtils.formatDate(start, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());
                            dataDetail.setLogTime(logTime);

                            dataDetail.setTemperature(temp);
                            dataDetail.setHumidity(humidity);
                            dataDetail.setMark(dataMark);
                            dataDetail.setStop(stopStatus);

                            dataDetail.setErrorProbe1(channelStatus1);
                            dataDetail.setErrorProbe2(channelStatus1);

                            dataDetails.add(dataDetail);
                        }

                        offset = offset + oneDataLength;
                    }

                    loggerStopData.setMinTemp(BigDecimal.valueOf(min1).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                    loggerStopData.setMaxTemp(BigDecimal.valueOf(max1).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                    loggerStopData.setMinHum(BigDecimal.valueOf(min2).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");
                    loggerStopData.setMaxHum(BigDecimal.valueOf(max2).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");

                    if (canUseCount > 0) {
                        loggerStopData.setAvgTemp(BigDecimal.valueOf(avg1 / (double) canUseCount).setScale(1, RoundingMode.HALF_UP).toString() + " " + loggerStopData.getUnit());
                        loggerStopData.setAvgHum(BigDecimal.valueOf(avg2 / (double) canUseCount).setScale(1, RoundingMode.HALF_UP).toString() + " " + "%RH");
                    } else {
                        loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
                        loggerStopData.setAvgHum("--" + "%RH");
                    }


                    PreferenceUtils.setPrefString(this, "dataDetails", new Gson().toJson(dataDetails));
                    mHandler.sendEmptyMessage(PARSE_DATA_OK);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                // Remaining four-byte types use the same field positions as 0xE001, but each time
                // is computed from the record index rather than accumulated: the record at byte 8
                // is record 2 and gets start + 2 intervals. Pause records keep their pause bit
                // with no placeholders, and humidity is never negative.
                try {
                    long start = DateUtils.stringToLong(loggerStopData.getFirstDataTime(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());

                    for (int i = 0; i < size; i += (oneDataLength)) {
                        String time = DateUtils.formatDate(i / (oneDataLength) * loggerStopData.getLoggerIntervalInt() + start, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());
                        DataDetail dataDetail = new DataDetail();
                        int dataMark = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 1]).substring(0, 1), 2);
                        dataDetail.setPause(ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 1]).substring(1, 2), 2));
                        int stopStatus = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 1]).substring(2, 3), 2);
                        //通道状态：0正常，1无效
                        int channelStatus1 = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 3]).substring(2, 3), 2);

                        int s = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 1]).substring(3, 4), 2);
                        int t = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 1]).substring(4, 8) + ByteUtils.toBinaryString(bytes1[i]).substring(0, 8), 2);
                        double temp = 0.0;
                        if (s == 0) {
                            temp = t / 10D;
                        } else {
                            temp = 0 - t / 10D;
                        }
                        int h = ByteUtils.parseInt(ByteUtils.toBinaryString(bytes1[i + 3]).substring(6, 8) + ByteUtils.toBinaryString(bytes1[i + 2]).substring(0, 8), 2);
                        double humidity = h / 10D;

                        dataDetail.setLogTime(time);
                        dataDetail.setTemperature(Math.round(temp * 10) / 10D);
                        dataDetail.setHumidity(Math.round(humidity * 10) / 10D);
                        dataDetail.setMark(dataMark);
                        dataDetail.setStop(stopStatus);
                        dataDetail.setErrorProbe1(channelStatus1);
                        dataDetail.setErrorProbe2(channelStatus1);
                        dataDetails.add(dataDetail);
                    }

                    PreferenceUtils.setPrefString(this, "dataDetails", new Gson().toJson(dataDetails));
                    mHandler.sendEmptyMessage(PARSE_DATA_OK);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes a frame to the new service for 0xE001 loggers or the old service otherwise, and
     * remembers it in sendDataAll. When the write is accepted a RESEND_DATA message carrying the
     * same frame is queued for one second later, which onCharacteristicChanged removes on any
     * reply; a rejected write queues nothing and the caller reports the failure.
     */
    private boolean sendData(String address, byte[] data) {
        new StringBuilder().append("send data -> ").append(ByteUtils.toHexString(data));
        sendDataAll = data;
        boolean result;
        if (loggerStopData.getLoggerType().equals("0xE001")) {
            result = BleConnectionManager.writeData(address, BleUuids.SERVICE_NEW.getUuid().toString(), BleUuids.WRITE_NEW.getUuid().toString(), data);
        } else {
            result = BleConnectionManager.writeData(address, BleUuids.SERVICE_OLD.getUuid().toString(), BleUuids.WRITE_OLD.getUuid().toString(), data);
        }
        if (result) {
            Message message = new Message();
            message.what = RESEND_DATA;
            message.obj = data;
            mHandler.sendMessageDelayed(message, RESEND_DATA_DELAY);
        }
        return result;
    }

    /**
     * Records the chosen tab on the application object, adds the fragment the first time it is
     * shown with tag "currentFragment" plus its index, then in a second transaction shows it and
     * hides the other two.
     */
    private void setSelected(int which) {
        tabBarView.setCheckedItem(which);
        ApplicationEx.getInstance().setCurrentLoggerDataIndex(which);
        Fragment to = mFragments[which];
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!to.isAdded()) {
            transaction.add(R.id.main_container, to,"currentFragment"+ which).commit();
        }
        FragmentTransaction selectedTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            if (which == i) {
                selectedTransaction.show(fragment);
            } else {
                selectedTransaction.hide(fragment);
            }
        }
        selectedTransaction.commit();

    }

    /**
     * Looks up this logger's trips on the server by serial number, first page of 10. The first
     * trip's stop time, when it has both a time zone and a stop time, becomes the cutoff so only
     * newer records are uploaded; with no trip the cutoff stays 0 and every record is sent. A 401
     * reply calls relogin instead of readDataFinish, and every other failure unlocks the tabs.
     */
    public void getTripBySN() {
        syncDialog = new ProgressDialog(this);
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", "1");
        paramsMap.put("dimContent", loggerStopData.getLoggerSerial());
        APIAction.getLoggerTripList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                syncDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing())
                    syncDialog.dismiss();
                readDataFinish();
            }

            @Override
            public void onSuccess(Response response, String s) {
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    LoggerTripListResponse loggerTripListResponse = JsonUtils.fromJson(s, LoggerTripListResponse.class);
                    List<LoggerTripListResponse.DataDTO.ListDTO> list = loggerTripListResponse.getData().getList();
                    long start = 0;
                    if (list != null && list.size() > 0) {
                        LoggerTripListResponse.DataDTO.ListDTO listDTO = list.get(0);
                        String timeZone = listDTO.getTimeZone();
                        if (!TextUtils.isEmpty(timeZone) && !TextUtils.isEmpty(listDTO.getStopAt())) {
                            String stopAt = listDTO.getStopAt();
                            try {
                                start = DateUtils.stringToLong(stopAt, "yyyy-MM-dd HH:mm:ss", timeZone);
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    // The batch cursor must be reset before the first batch because
                    // prepareUploadData continues from lastIndex.
                    lastIndex = 0;
                    uploadTripInfo(start);
                } else {
                    if (syncDialog != null && syncDialog.isShowing())
                        syncDialog.dismiss();
                    readDataFinish();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int i, Exception e) {
                if (syncDialog != null && syncDialog.isShowing())
                    syncDialog.dismiss();
                if (response.code() == 401) {
                    relogin();
                } else {
                    readDataFinish();
                }
            }
        });
    }

    /**
     * Sends one batch and, on success, either finishes or calls itself with the same cutoff for
     * the next batch. For example 45000 records with cutoff 0 go out as 20001, 20001 and 4998
     * records, after which lastIndex reaches the list size, an EventBus event is posted and
     * readDataFinish runs. Any failure or non-zero code stops the chain and unlocks the tabs.
     */
    private void uploadTripInfo(long lastDataTime) {
        UploadTripInfo uploadTripInfo = prepareUploadData(lastDataTime);

        APIAction.uploadTripInfo(mContext, mOkHttpHelper, uploadTripInfo, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing())
                    syncDialog.dismiss();
                readDataFinish();

            }

            @Override
            public void onSuccess(Response response, String s) {
                if (syncDialog != null && syncDialog.isShowing())
                    syncDialog.dismiss();
                // The sync time in the header is updated after every answered request, including
                // one carrying an error code.
                loggerStopData.setSyncTime(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
                tv_logger_synTime.setText(getString(R.string.logger_syncTime) + " " + loggerStopData.getSyncTime());

                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // An empty batch or a cursor at the end of the list ends the chain; otherwise
                    // the remaining records go out in another request.
                    if (uploadTripInfo.getBluetoothDataFromShang().getRecords().size() == 0){
                        EventBus.getDefault().post(MessageEvent.create("event_ble_logger_post_data"));
                        readDataFinish();
                    }else if (lastIndex >= dataDetails.size()){
                        //记录点上传完毕
                        EventBus.getDefault().post(MessageEvent.create("event_ble_logger_post_data"));
                        readDataFinish();
                    }else {
                        uploadTripInfo(lastDataTime);
                    }
                } else {
                    readDataFinish();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int i, Exception e) {
                if (syncDialog != null && syncDialog.isShowing())
                    syncDialog.dismiss();
                if (response.code() == 401) {
                    relogin();
                } else {
                    readDataFinish();
                }
            }
        });
    }

    /**
     * Builds one upload request from loggerStopData and the next slice of dataDetails, advancing
     * lastIndex. Trip metadata, probe setup and alarm configuration are repeated in every batch;
     * only the records differ.
     */
    private UploadTripInfo prepareUploadData(long lastDataTime) {
        UploadTripInfo uploadTripInfo = new UploadTripInfo();

        // A logger in work status 9 is uploaded as trip state 2 with its end time; otherwise as
        // state 1 with the last decoded record's time, which needs dataDetails to be non-empty.
        if (loggerStopData.getWorkStatus() == 9) {
            uploadTripInfo.setTripState(2);
            uploadTripInfo.setStopAtStamp(loggerStopData.getEndTimeLong());
        } else {
            uploadTripInfo.setTripState(1);
            try {
                uploadTripInfo.setStopAtStamp(DateUtils.stringToLong(dataDetails.get(dataDetails.size() - 1).getLogTime(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone()));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }

        uploadTripInfo.setDeviceSN(loggerStopData.getLoggerSerial());
        uploadTripInfo.setDeviceName(loggerStopData.getLoggerName());

        uploadTripInfo.setDataName(loggerStopData.getLoggerSerial() + "_"+ DateUtils.formatDate(loggerStopData.getStartTimeLong(),"yyyy-MM-dd HH:mm:ss"));
        uploadTripInfo.setDeviceTypeName(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType(), loggerStopData.getLoggerProperty()));

        // The warning flag looks only at the four first-level channel-1 statuses.
        if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 0 && loggerStopData.getHh1Status() == 0 && loggerStopData.getHl1Status() == 0) {
            uploadTripInfo.setWarning(false);
        } else {
            uploadTripInfo.setWarning(true);
        }
        uploadTripInfo.setStartAtStamp(loggerStopData.getStartTimeLong());
        uploadTripInfo.setTravelNumber(loggerStopData.getTripId());
        uploadTripInfo.setTravelDesc(loggerStopData.getTripInformation());

        uploadTripInfo.setRecordCount(loggerStopData.getStorageCapacity());
        uploadTripInfo.setReadCount(loggerStopData.getLoggerCount());

        uploadTripInfo.setMaxValue1(loggerStopData.getMaxTempValue());
        uploadTripInfo.setMinValue1(loggerStopData.getMinTempValue());
        int deviceProbeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
        if (deviceProbeNum > 1) {
            uploadTripInfo.setMaxValue2(loggerStopData.getMaxHumValue());
            uploadTripInfo.setMinValue2(loggerStopData.getMinHumValue());
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
               uploadTripInfo.setSensor2Type("Humi");
            } else {
                uploadTripInfo.setSensor2Type("Tem");
            }
            uploadTripInfo.setSensor2Available(true);
        } else {
            uploadTripInfo.setSensor2Available(false);
        }
        uploadTripInfo.setTempUnit(loggerStopData.getUnit());
        uploadTripInfo.setSensor1Type("Tem");

        UploadParamAndStatistics paramAndStatistics = new UploadParamAndStatistics();

        //collectionType: 0 湿度探头, 1 单通道, 3 双通道(非湿度探头), 4 probeType为5的湿度探头

        int deviceProbeNum1 = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
        // Collection type: single-probe loggers send 1, two-probe humidity loggers send 4 for
        // probe type 5 and 0 otherwise, and two-probe loggers without a humidity probe send 3.
        int anInt = 3;
        if (deviceProbeNum1 > 1) {
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                if (loggerStopData.getProbeType() == 5) {
                    anInt = 4;
                } else {
                    anInt = 0;
                }
            } else {
                anInt = 3;
            }
        } else {
            anInt = 1;
        }
        paramAndStatistics.setCollectionType(anInt);
        paramAndStatistics.setSerialNum(loggerStopData.getLoggerSerial());
        paramAndStatistics.setTempUnit(loggerStopData.getUnitInt());
        paramAndStatistics.setInterval(loggerStopData.getLoggerIntervalInt());
        paramAndStatistics.setTravelNum(loggerStopData.getTripId());
        paramAndStatistics.setTimeZoneDesc(loggerStopData.getTimeZone());
        paramAndStatistics.setStartModel(loggerStopData.getStartType());

        // Software and button stop settings are the fourth and fifth bits from the left of the
        // stop setting byte.
        byte stopTypeSetByte = loggerStopData.getStopTypeSetByte();
        paramAndStatistics.setStopModeSetBySoftware(ByteUtils.parseInt(ByteUtils.toBinaryString(stopTypeSetByte).substring(3, 4), 2));
        paramAndStatistics.setStopModeSetByButton(ByteUtils.parseInt(ByteUtils.toBinaryString(stopTypeSetByte).substring(4, 5), 2));
        paramAndStatistics.setStopModeActual(loggerStopData.getStopType());
        paramAndStatistics.setAlarmModeTemp(loggerStopData.getAlarmTypeInt());
        paramAndStatistics.setAlarmModeHumi(loggerStopData.getAlarmTypeInt());
        paramAndStatistics.setDelayTime(loggerStopData.getStartDelayInt());

        paramAndStatistics.setMaxTem(loggerStopData.getMaxTempFloat());
        paramAndStatistics.setMinTem(loggerStopData.getMinTempFloat());
        paramAndStatistics.setFirstRecordTime(loggerStopData.getFirstDataTime());
        paramAndStatistics.setLastRecordTime(dataDetails.get(dataDetails.size() - 1).getLogTime());
        // Alarm details are sent only when the alarm type is above 0. Upper temperature entries
        // are ordered H1, H2, H3 and lower ones L2, L1, and the delay lists follow the same order
        // as the status and limit lists.
        if (loggerStopData.getAlarmTypeInt() > 0) {
            List<Integer> integers = new ArrayList<>();
            List<Integer> integers1 = new ArrayList<>();
            List<Integer> integers2 = new ArrayList<>();
            List<Integer> integers3 = new ArrayList<>();
            List<Double> doubles = new ArrayList<>();
            List<Double> doubles1 = new ArrayList<>();
            List<Double> doubles2 = new ArrayList<>();
            List<Double> doubles3 = new ArrayList<>();
            paramAndStatistics.setAlarmStatusUpTemp(new int[]{loggerStopData.getTh1Status(),
                    loggerStopData.getTh2Status(), loggerStopData.getTh3Status()});
            paramAndStatistics.setAlarmStatusDownTemp(new int[]{loggerStopData.getTl2Status(), loggerStopData.getTl1Status()});
            paramAndStatistics.setAlarmStatusUpHumi(new int[]{loggerStopData.getHh1Status()});
            paramAndStatistics.setAlarmStatusDownHumi(new int[]{loggerStopData.getHl1Status()});
            integers.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getHigh1TempLimitDelay()));
            integers.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getHigh2TempLimitDelay()));
            integers.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getHigh3TempLimitDelay()));
            integers1.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getLow2TempLimitDelay()));
            integers1.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getLow1TempLimitDelay()));

            paramAndStatistics.setAlarmDelayUpperTemp(integers);
            paramAndStatistics.setAlarmDelayLowerTemp(integers1);
            integers2.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getHigh1HumLimitDelay()));
            integers3.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getLow1HumLimitDelay()));

            paramAndStatistics.setAlarmDelayUpperHumi(integers2);
            paramAndStatistics.setAlarmDelayLowerHumi(integers3);
            // An unset limit containing "--" is sent as 400 for an upper and -400 for a lower
            // limit; second-channel limits are parsed as %RH for humidity probes and in the
            // temperature unit otherwise.
            if (loggerStopData.getHigh1TempLimit().contains("--")) {
                doubles.add(400D);
            } else {
                doubles.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getHigh1TempLimit(), loggerStopData.getUnit()));
            }
            if (loggerStopData.getHigh2TempLimit().contains("--")) {
                doubles.add(400D);
            } else {
                doubles.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getHigh2TempLimit(), loggerStopData.getUnit()));
            }
            if (loggerStopData.getHigh3TempLimit().contains("--")) {
                doubles.add(400D);
            } else {
                doubles.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getHigh3TempLimit(), loggerStopData.getUnit()));
            }
            paramAndStatistics.setUpperLimitTemp(doubles);
            if (loggerStopData.getLow2TempLimit().contains("--")) {
                doubles1.add(-400D);
            } else {
                doubles1.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getLow2TempLimit(), loggerStopData.getUnit()));
            }
            if (loggerStopData.getLow1TempLimit().contains("--")) {
                doubles1.add(-400D);
            } else {
                doubles1.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getLow1TempLimit(), loggerStopData.getUnit()));
            }
            paramAndStatistics.setLowerLimitTemp(doubles1);
            if (loggerStopData.getHigh1HumLimit().contains("--")) {
                doubles2.add(400D);
            } else {
                if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                    doubles2.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getHigh1HumLimit(),"%RH"));
                } else {
                    doubles2.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getHigh1HumLimit(), loggerStopData.getUnit()));
                }

            }
            paramAndStatistics.setUpperLimitHumi(doubles2);
            if (loggerStopData.getLow1HumLimit().contains("--")) {
                doubles3.add(-400D);
            } else {
                if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                    doubles3.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getLow1HumLimit(),"%RH"));
                } else {
                    doubles3.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getLow1HumLimit(), loggerStopData.getUnit()));
                }
            }
            paramAndStatistics.setLowerLimitHumi(doubles3);

            // Probe type 5 adds one status, delay and limit for each direction of each
            // second-channel value, with the same "--" defaults.
            if (loggerStopData.getProbeType() == 5) {
                List<Integer> integers4 = new ArrayList<>();
                List<Integer> integers5 = new ArrayList<>();
                List<Integer> integers6 = new ArrayList<>();
                List<Integer> integers7 = new ArrayList<>();
                List<Double> doubles4 = new ArrayList<>();
                List<Double> doubles5 = new ArrayList<>();
                List<Double> doubles6 = new ArrayList<>();
                List<Double> doubles7 = new ArrayList<>();

                paramAndStatistics.setAlarmStatusUpTemp2(new int[]{loggerStopData.getCh2ThStatus()});
                paramAndStatistics.setAlarmStatusDownTemp2(new int[]{loggerStopData.getCh2TlStatus()});
                paramAndStatistics.setAlarmStatusUpHumi2(new int[]{loggerStopData.getCh2HhStatus()});
                paramAndStatistics.setAlarmStatusDownHumi2(new int[]{loggerStopData.getCh2HlStatus()});
                integers4.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getCh2TempUpperLimitDelay()));
                integers5.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getCh2TempLowerLimitDelay()));

                paramAndStatistics.setAlarmDelayUpperTemp2(integers4);
                paramAndStatistics.setAlarmDelayLowerTemp2(integers5);
                integers6.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getCh2HumUpperLimitDelay()));
                integers7.add(ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mActivity, loggerStopData.getCh2HumLowerLimitDelay()));
                paramAndStatistics.setAlarmDelayUpperHumi2(integers6);
                paramAndStatistics.setAlarmDelayLowerHumi2(integers7);

                if (loggerStopData.getCh2TempUpperLimit().contains("--")) {
                    doubles4.add(400D);
                } else {
                    doubles4.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getCh2TempUpperLimit(), loggerStopData.getUnit()));
                }
                paramAndStatistics.setUpperLimitTemp2(doubles4);
                if (loggerStopData.getCh2TempLowerLimit().contains("--")) {
                    doubles5.add(-400D);
                } else {
                    doubles5.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getCh2TempLowerLimit(), loggerStopData.getUnit()));
                }
                paramAndStatistics.setLowerLimitTemp2(doubles5);
                if (loggerStopData.getCh2HumUpperLimit().contains("--")) {
                    doubles6.add(400D);
                } else {
                    if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                        doubles6.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getCh2HumUpperLimit(),"%RH"));
                    } else {
                        doubles6.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getCh2HumUpperLimit(), loggerStopData.getUnit()));
                    }

                }
                paramAndStatistics.setUpperLimitHumi2(doubles6);
                if (loggerStopData.getCh2HumLowerLimit().contains("--")) {
                    doubles7.add(-400D);
                } else {
                    if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                        doubles7.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getCh2HumLowerLimit(),"%RH"));
                    } else {
                        doubles7.add(ConfigAlarmLimitUtil.getDoubleAlarmLimit(loggerStopData.getCh2HumLowerLimit(), loggerStopData.getUnit()));
                    }
                }
                paramAndStatistics.setLowerLimitHumi2(doubles7);
            }
        }
        // Walks dataDetails from lastIndex, moving lastIndex past every record examined, including
        // skipped ones, so the next batch starts where this one stopped.
        List<UploadRecord> records = new ArrayList<>();
        for (int i = lastIndex; i < dataDetails.size(); i++) {
            lastIndex++;
            DataDetail dataDetail = dataDetails.get(i);
            // Paused records of 0xE001 loggers are never uploaded, though they still advance the
            // cursor.
            if (loggerStopData.getLoggerType().equals("0xE001") && dataDetail.getPause() == 1){
                //E001的暂停数据不上传
            }else {
                // With cutoff 0 every record is taken; otherwise only records whose parsed time is
                // strictly later than the cutoff.
                if (lastDataTime == 0){
                    //第一次上传，获取所有数据
                    records.add(new UploadRecord(dataDetail));
                }else {
                    //上传从lastDataTime以来的数据,lastDataTime = stopAt时间
                    String logTime = dataDetail.getLogTime();
                    long l = 0;
                    try {
                        // A record time that fails to parse throws a RuntimeException out of this
                        // method and out of the upload callback that called it.
                        l = DateUtils.stringToLong(logTime, "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                    if (l > lastDataTime){
                        records.add(new UploadRecord(dataDetail));
                    }
                }
                // The break comes after the record is added, so a full batch holds UPLOAD_DATA_MAX
                // + 1 records.
                if (records.size() > UPLOAD_DATA_MAX){
                    //超出单次上传最大值，暂停，后续循环上传
                    break;
                }
            }

        }


        paramAndStatistics.setRecords(records);

        uploadTripInfo.setBluetoothDataFromShang(paramAndStatistics);
        if (records.size() > 0){
            new StringBuilder().append("upload start -> ").append(records.get(0).getTime());
            new StringBuilder().append("upload end -> ").append(records.get(records.size()-1).getTime());
        }
        return uploadTripInfo;
    }

}
