/*
 * Reads logged temperature and humidity records from a BLE thermostat for a chosen time range,
 * saves them to a local database and lists them. A range button or the query button calls
 * initQuery. initQuery writes a query command and resends it on a handler timer until a 0x15
 * notification reports the start index, end index and record count. onCharacteristicChanged then
 * writes a read command, resent the same way until 0x16 packets arrive and fill dataByteList with
 * 16-byte records. When progress reaches the count, MyThread decodes, stores, sorts and
 * unit-converts the records and posts PARSE_DATA_OK to handleCallBack, which refreshes the list;
 * on opening, GetTodayDataMyThread instead loads stored rows for the default range if this device
 * has been read before.
 */
package com.torritro.f.ch.bleThermostat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleController.util.BleThermostatParse;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;

/**
 * Gets BLE events through the data, GATT, connection, scan and characteristic callback interfaces.
 * Worker threads and the GATT callbacks post message codes to mHandler, and handleCallBack
 * switches on those codes to update the UI.
 */
public class BleThermostatReadDataActivity extends BaseBTControllerActivity implements BleDataCallback, BleGattCallback, BleConnectionCallback, BleScanCallback, BleCharacteristicCallback {

    @BindView(R.id.nav)
    public NavigationBar mNav;

    @BindView(R.id.llDatetime)
    public LinearLayout ll_data;

    @BindView(R.id.iv_chart)
    public ImageView iv_chart;

    @BindView(R.id.txtNoOrder)
    public TextView txtNoData;

    @BindView(R.id.tv_last_time)
    public TextView tv_last_time;

    @BindView(R.id.file_list)
    public ListView mListView;

    @BindView(R.id.tv_log_temp)
    public TextView tv_log_temp;

    @BindView(R.id.tv_log_hum)
    public TextView tv_log_hum;

    @BindView(R.id.btn_query)
    public Button mQueryBtn;

    @BindView(R.id.actv_start_date_time)
    public AppCompatTextView mStartDateTime;
    @BindView(R.id.actv_end_date_time)
    public AppCompatTextView mEndDateTime;

    @BindView(R.id.btn_today)
    public Button btn_today;

    @BindView(R.id.btn_7_day)
    public Button btn_7_day;

    @BindView(R.id.btn_30_day)
    public Button btn_30_day;

    /**
     * Backs the list adapter and is only replaced in handleCallBack, on the UI thread. MyThread
     * builds a separate local list with the same name and hands it over by message, so the
     * adapter's list is never filled from a worker thread.
     */
    private List<BleThermostatDataBean> dataList = new ArrayList<>();
    private CommonAdapter<BleThermostatDataBean> mAdapter;
    /**
     * DAO for BleThermostatDataBean rows with Integer keys. MyThread uses it to look up and save
     * records, and GetTodayDataMyThread uses it to load a stored range.
     */
    private BaseDaoImpl<BleThermostatDataBean, Integer> bleThermostatDataDao;
    private ProgressDialog mProgressDialog;

    /**
     * Range texts are built as this day pattern plus " 00:00" or " 23:59", so they end up in
     * DEFAULT_SHOWN_PATTERN form, which initQuery and compareDate use to parse them.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Connection events are posted with these codes after a one-second delay. Only
     * DEVICE_DISCONNECTED triggers any action in handleCallBack.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;

    /**
     * Results posted from the worker threads. Each message carries a List of BleThermostatDataBean
     * in msg.obj.
     */
    private static final int PARSE_DATA_OK = 208;
    private static final int GET_TODAY_DATA_OK = 209;

    /**
     * Timer codes. The first two drive the resend loops for the query and read commands;
     * READ_DATA_DELAY re-enables the range buttons one second after initQuery disables them.
     */
    private static final int QUERY_DATA_SECOND = 210;
    private static final int READ_DATA_SECOND = 211;
    private static final int READ_DATA_DELAY = 212;

    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";

    /**
     * Taken from the intent, defaulting to 0. A value of 2 selects the temperature-and-humidity
     * layout, shows the temperature header and turns on unit conversion; any other value shows
     * humidity only. The mode is also passed to the command builders and used as the
     * currentFunction filter when loading stored rows.
     */
    private int functionMode;
    /**
     * Replaced by the intent extra in onCreate. It is appended to displayed temperatures and
     * compared with "℃" and "℉" to decide whether a stored reading needs converting.
     */
    private String temperUnit = " ";
    private String mac;
    /**
     * Size of one record in bytes. It is also the step between packet sequence numbers that carry
     * data, and the stride MyThread uses to walk the collected bytes.
     */
    private int oneDataLength = 16;
    /**
     * Number of records the device reported in its 0x15 reply. It sets the progress maximum and
     * the byte total expected before parsing starts.
     */
    private int dataCount;
    /**
     * Accumulates record payload bytes across 0x16 packets. initQuery clears it before each new
     * query, so records from an earlier read never mix in.
     */
    private List<Byte> dataByteList = new ArrayList<>();
    /**
     * Shown when the reading dialog's cancel button is pressed. Confirming cancels the reading
     * dialog; declining shows it again.
     */
    private AlertDialog cancelDialog;
    private com.afollestad.materialdialogs.MaterialDialog readingDataDialog;

    /**
     * State for the query resend loop. queryData is kept so QUERY_DATA_SECOND can resend the same
     * bytes, needReQuery drops to false once a 0x15 reply arrives, and delayResend is the resend
     * interval in seconds.
     */
    private byte[] queryData = null;
    private boolean needReQuery = true;
    private int reQueryCount = 0;
    private int delayResend = 2;

    /**
     * State for the read resend loop. It mirrors the query loop, uses a fixed 500 ms interval and
     * stops at the first 0x16 packet.
     */
    private byte[] readData = null;
    private boolean needReread = true;
    private int rereadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_thermostat_data);
        ButterKnife.bind(this);

        // The mac identifies the device for BLE writes, the database filter and the preference
        // key. A missing functionMode extra defaults to 0, which means humidity only.
        mac = getIntent().getStringExtra("mac");
        functionMode = getIntent().getIntExtra("functionMode",0);
        temperUnit = getIntent().getStringExtra("temperUnit");

        if (functionMode == 2) {
            tv_log_temp.setVisibility(View.VISIBLE);
        } else {
            tv_log_temp.setVisibility(View.GONE);
        }
        tv_log_hum.setVisibility(View.VISIBLE);

        mProgressDialog = new ProgressDialog(this);
        // The DAO is created before the timestamp check below, because GetTodayDataMyThread may
        // use it right away.
        bleThermostatDataDao = new BaseDaoImpl<>(this, BleThermostatDataBean.class);
        cancelDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.logger_tip)
                .setMessage(R.string.msg_read_data_cancel)
                .setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelDialog.dismiss();
                        // readingDataDialog exists only after a 0x15 reply reported records. This
                        // button is reachable only through that dialog's cancel button, so the
                        // dialog is set by the time this runs.
                        readingDataDialog.cancel();
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelDialog.dismiss();
                        readingDataDialog.show();
                    }
                })
                .create();

        // Must run before the timestamp check, because it fills the date fields with today's
        // range, which GetTodayDataMyThread reads.
        initView();

        // The key is the device mac plus "_last_time", written in PARSE_DATA_OK after each
        // successful device read. An empty value means this device was never read, so there is
        // nothing stored to load.
        String lastUpdateTimeStamp = PreferenceUtils.getPrefString(mContext, mac+"_last_time","");
        if(!TextUtils.isEmpty(lastUpdateTimeStamp)){
            tv_last_time.setText(getString(R.string.last_update_time)+lastUpdateTimeStamp);
            // Shows the loading indicator; the GET_TODAY_DATA_OK handler removes it once the
            // database thread posts its result.
            addLoad();
            new GetTodayDataMyThread().start();
        }

    }

    /**
     * 初始化各个控件
     */
    private void initView() {
        mNav.setTitleString(getString(R.string.chartdata));

        // The query button clears every range-button selection and queries whatever the two date
        // fields currently hold.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode every range button gets white text. In light mode only the selected
                // button is white, and this handler selects none, so all three turn black.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                initQuery();
            }
        });

        mStartDateTime = findViewById(R.id.actv_start_date_time);
        mEndDateTime = findViewById(R.id.actv_end_date_time);
        // The picker writes the chosen value into the tapped text view. initQuery parses that text
        // later with DEFAULT_SHOWN_PATTERN, so the picker's output has to match that pattern.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(BleThermostatReadDataActivity.this, mStartDateTime);
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(BleThermostatReadDataActivity.this, mEndDateTime);
            }
        });

        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // Light mode: the selected button gets white text and the others black,
                    // matching its selected state.
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);

                // Both ends fall on the current day, from 00:00 to 23:59, so the range is one day
                // minus a minute.
                String updateTimeStart = sdf.format(calendar.getTime()) + " " + "00:00";
                String updateTimeEnd = sdf.format(calendar.getTime()) + " " + "23:59";

                mStartDateTime.setText(updateTimeStart);
                mEndDateTime.setText(updateTimeEnd);

                initQuery();
            }
        });

        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);

                // The end is formatted before the calendar moves back. The start is the date seven
                // days earlier at 00:00, so the range covers eight calendar days, today included.
                String updateTimeEnd = sdf.format(calendar.getTime()) + " " + "23:59";
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                String updateTimeStart = sdf.format(calendar.getTime()) + " " + "00:00";

                mStartDateTime.setText(updateTimeStart);
                mEndDateTime.setText(updateTimeEnd);

                initQuery();
            }
        });

        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);

                // As with the seven-day button, the end is taken first. The start moves back 30
                // days to 00:00, which covers 31 calendar days.
                String updateTimeEnd = sdf.format(calendar.getTime()) + " " + "23:59";
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                String updateTimeStart = sdf.format(calendar.getTime()) + " " + "00:00";

                mStartDateTime.setText(updateTimeStart);
                mEndDateTime.setText(updateTimeEnd);

                initQuery();
            }
        });

        // Starts in the same state as a tap on the today button but sends no query. The fields
        // still hold today's range, which onCreate may load from the database.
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

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);

        String updateTimeStart = sdf.format(calendar.getTime()) + " " + "00:00";
        String updateTimeEnd = sdf.format(calendar.getTime()) + " " + "23:59";

        mStartDateTime.setText(updateTimeStart);
        mEndDateTime.setText(updateTimeEnd);

        // The row layout follows functionMode: mode 2 uses the layout with temperature and
        // humidity columns, and any other mode the humidity-only one.
        int layoutId = R.layout.item_logger_data_h;
        if(functionMode == 2) {
            layoutId = R.layout.item_logger_data_th;
        }

        mAdapter = new CommonAdapter<BleThermostatDataBean>(mContext, layoutId, dataList) {
            @Override
            public void convert(ViewHolder holder, BleThermostatDataBean dataBean) {
                holder.setText(R.id.tv_log_time, dataBean.getTime());
                // Readings at or above 3276.0 are treated as error markers and shown as "Err"
                // instead of a value. The conversion loops use the same bound, so these markers
                // are never converted.
                if (dataBean.getTemper() >= 3276.0F) {
                    holder.setText(R.id.tv_log_temp, "Err");
                } else {
                    holder.setText(R.id.tv_log_temp, dataBean.getTemper() + temperUnit);
                }
                if (dataBean.getHumidity() >= 3276.0F) {
                    holder.setText(R.id.tv_log_hum, "Err");
                } else {
                    holder.setText(R.id.tv_log_hum, dataBean.getHumidity() + "%");
                }

            }
        };

        mListView.setAdapter(mAdapter);

        // Opens the chart screen with the same device, mode, unit and the range currently in the
        // fields, which can differ from the range of the list shown if the fields were edited
        // since.
        iv_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startDateTime = mStartDateTime.getText().toString();
                String endDateTime = mEndDateTime.getText().toString();
                Map<String,Object> map = new HashMap<>();
                map.put("functionMode", functionMode);
                map.put("mac", mac);
                map.put("startDateTime",startDateTime);
                map.put("endDateTime",endDateTime);
                map.put("temperUnit",temperUnit);
                IntentUtil.startActivity(mContext,BleThermostatChartActivity.class,map);
            }
        });
    }

    /**
     * Writes the command bytes to the WRITE_UUID characteristic of SERVICE_UUID on the given
     * device and returns the boolean from BleController.writeCharacteristic.
     */
    private boolean sendData(String mac, byte[] data) {
        new StringBuilder().append("send data -> ").append(ByteUtils.toHexString(data));
        return BleController.writeCharacteristic(mac, BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.WRITE_UUID.getUuid().toString(), data);
    }

    /**
     * Returns true only when date2 is strictly later than date1. Equal times, an earlier date2 or
     * text that does not parse all give false, so initQuery turns down a zero-length range with
     * the timeLimit toast.
     */
    public boolean compareDate(String date1, String date2, String pattern) {
        boolean bool = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            // 将字符串转换为日期 parse
            Date dtStart = dateFormat.parse(date1);
            Date dtEnd = dateFormat.parse(date2);
            long diff = dtEnd.getTime() - dtStart.getTime();
            if (diff > 0) {
                // 如果 dt2 > dt1 结束日期大于开始日期
                bool = true;
            } else if (diff < 0) {
                // 如果 dt2 < dt1 结束日期小于开始日期
                bool = false;
            } else {
                // dt1 = dt2 结束日期等于开始日期
                bool = false;
            }
        } catch (Exception e) {
            bool = false;
            e.getLocalizedMessage();
        }
        return bool;
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_CONNECTED:
                break;

            // A disconnect from any other device is ignored. Losing this device closes the screen,
            // because no read can go on without it.
            case DEVICE_DISCONNECTED:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                if(device.getAddress().equals(mac)) {
                    Toast.makeText(mContext, R.string.disconnect, Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;

            case DEVICE_SERVICES_DISCOVERED:
                break;

            // Replaces the list with freshly parsed device records and switches between the list
            // with its chart icon and the no-data text, depending on whether any records came
            // back.
            case PARSE_DATA_OK:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                dataList.clear();
                dataList.addAll((List<BleThermostatDataBean>) msg.obj);
                mAdapter.notifyDataSetChanged();
                if(dataList.size() > 0) {
                    ll_data.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    iv_chart.setVisibility(View.VISIBLE);
                } else {
                    ll_data.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                    iv_chart.setVisibility(View.GONE);
                }

                // The timestamp is written only after a device read, never after a load from the
                // database. The next onCreate shows it and uses it to decide whether to load
                // stored data.
                String updateTimeStamp = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
                PreferenceUtils.setPrefString(mContext, mac+"_last_time", updateTimeStamp);
                tv_last_time.setText(getString(R.string.last_update_time)+updateTimeStamp);

                break;

            case GET_TODAY_DATA_OK:
                removeLoad();
                // A null result, which the worker posts after a database error, keeps the previous
                // list, but the visibility is still recomputed from it.
                if (msg.obj != null) {
                    dataList.clear();
                    dataList.addAll((List<BleThermostatDataBean>) msg.obj);
                }
                mAdapter.notifyDataSetChanged();
                if(dataList.size() > 0) {
                    ll_data.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    iv_chart.setVisibility(View.VISIBLE);
                } else {
                    ll_data.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                    iv_chart.setVisibility(View.GONE);
                }
                break;

            // reQueryCount is 1 after the first send in initQuery, so ticks resend at counts 1, 2
            // and 3, raising it to 4. The next tick finds 4 > 3 and reports failure: four sends in
            // all. A 0x15 reply clears needReQuery and removes the pending tick, which ends the
            // loop.
            case QUERY_DATA_SECOND:
                if (needReQuery) {
                    if (reQueryCount <= 3) {
                        reQueryCount += 1;
                        sendData(mac, queryData);
                        mHandler.sendEmptyMessageDelayed(QUERY_DATA_SECOND, delayResend * 1000);
                    } else {
                        removeLoad();
                        Toast.makeText(mContext, R.string.query_data_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // Same scheme as the query loop but every 500 ms. Failure closes the reading dialog,
            // and the first 0x16 packet stops the loop.
            case READ_DATA_SECOND:
                if (needReread) {
                    if (rereadCount <= 3) {
                        rereadCount += 1;
                        sendData(mac, readData);
                        mHandler.sendEmptyMessageDelayed(READ_DATA_SECOND, 500);
                    } else {
                        readingDataDialog.dismiss();
                        Toast.makeText(mContext, R.string.read_data_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // Re-enables the range buttons one second after initQuery disabled them, so rapid taps
            // cannot start overlapping queries.
            case READ_DATA_DELAY:
                mQueryBtn.setClickable(true);
                btn_today.setClickable(true);
                btn_7_day.setClickable(true);
                btn_30_day.setClickable(true);
                break;
        }
    }

    /**
     * Loads stored rows for this mac whose currentFunction equals functionMode and whose time lies
     * between the texts of the two date fields. It then sorts them newest first and converts
     * temperatures to the display unit, as MyThread does for fresh reads.
     */
    public class GetTodayDataMyThread extends Thread {

        @Override
        public void run() {
            String startDateTime = mStartDateTime.getText().toString();
            String endDateTime = mEndDateTime.getText().toString();

            List<BleThermostatDataBean> thermostatDataBeanList = null;
            try {
                thermostatDataBeanList = bleThermostatDataDao.queryBetween("mac", mac, "currentFunction", String.valueOf(functionMode),"time", startDateTime, endDateTime);
                if(thermostatDataBeanList != null) {
                    // Sorted here on the worker thread, so the UI thread only has to swap the list
                    // in.
                    Collections.sort(thermostatDataBeanList, new JsonComparator());

                    if(functionMode == 2) {
                        for (BleThermostatDataBean thermostatDataBean : thermostatDataBeanList) {
                            float temperature = thermostatDataBean.getTemper();
                            if (temperature < 3276.0F) {
                                // Bit 3 of the stored function byte marks the unit the device
                                // recorded in. Set means °F, as the conversion shows: a set bit is
                                // converted to ℃ for display, and a clear bit to ℉.
                                int units = ByteUtils.getBit(thermostatDataBean.getFunctionMode(), 3);
                                if (temperUnit.equals("℃")) {
                                    if (units != 0) {
                                        // Fahrenheit to Celsius, rounded half-up to one decimal:
                                        // 77.0 gives (77 − 32) / 1.8 = 25.0.
                                        thermostatDataBean.setTemper(new BigDecimal((temperature - 32)).divide(BigDecimal.valueOf(1.8), 1, BigDecimal.ROUND_HALF_UP).floatValue());
                                    }
                                } else if (temperUnit.equals("℉")) {
                                    if (units == 0) {
                                        // Celsius to Fahrenheit, rounded to one decimal: 25.0
                                        // gives 25 × 1.8 + 32 = 77.0.
                                        thermostatDataBean.setTemper(new BigDecimal((temperature * 1.8 + 32)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());

                                    }
                                }
                            }

                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Posted even when the query threw, with a null list. The handler then keeps the
            // current list and only removes the loading indicator.
            mHandler.obtainMessage(GET_TODAY_DATA_OK, thermostatDataBeanList).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the parsing spinner if it is still up, so the dialog does not outlive its
        // window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //按照时间进行降序排列
    public static class JsonComparator implements Comparator<BleThermostatDataBean> {
        @Override
        public int compare(BleThermostatDataBean o1, BleThermostatDataBean o2) {
            // Orders records newest first by their "yyyy-MM-dd HH:mm" time. Equal times fall back
            // to the higher index first, and a time that fails to parse makes the pair compare
            // equal.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dt1 = null;
            try {
                dt1 = sdf.parse(o1.getTime());
                Date dt2 = sdf.parse(o2.getTime());

                if(dt1 != null && dt2 != null){
                    long diff = dt1.getTime() -dt2.getTime();
                    if(diff>0){
                        //dt1 比 dt2 晚
                        return -1;
                    }else if(diff<0){
                        return 1;
                    }else {
                        //先对比时间，如果时间相同再按照索引值降序排列
                        long index = o1.getIndex() -o2.getIndex();
                        if(index>0){
                            return -1;
                        }else if(index<0){
                            return 1;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return 0;
        }
    }

    public void initQuery(){
        // Every call locks the range buttons for one second, even when validation below sends
        // nothing.
        mQueryBtn.setClickable(false);
        btn_today.setClickable(false);
        btn_7_day.setClickable(false);
        btn_30_day.setClickable(false);
        mHandler.sendEmptyMessageDelayed(READ_DATA_DELAY, 1000);
        String startDateTime = mStartDateTime.getText().toString();
        String endDateTime = mEndDateTime.getText().toString();
        // If either field is empty, no query is sent and no message is shown.
        if(!TextUtils.isEmpty(startDateTime) && !TextUtils.isEmpty(endDateTime)){
            try {
                long compareTimes = (DateUtils.stringToLong(endDateTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN));
                // A range whose parsed end minus start exceeds 2678400 is refused with a toast,
                // before the start-before-end check runs.
                if (compareTimes > 2678400L) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    if (compareDate(startDateTime, endDateTime, DEFAULT_SHOWN_PATTERN)) {
                        // Earlier payload bytes are dropped before a new query, because the
                        // completion check compares the byte count with the new dataCount.
                        dataByteList.clear();
                        addLoad();

                        // Starts at 1 because the send just below counts as the first attempt in
                        // the QUERY_DATA_SECOND loop.
                        reQueryCount = 1;
                        needReQuery = true;
                        queryData = BleThermostatParse.getQueryData(functionMode,startDateTime,endDateTime);
                        sendData(mac, queryData);

                        // The resend interval grows with the span. A difference of 600000 gives
                        // 600000 / 120000 = 5, so the query is resent every 5 s; anything under
                        // 240000 is floored to 2 s.
                        delayResend = (int) (compareTimes / (120 * 1000));
                        if(delayResend < 2) {
                            delayResend = 2;
                        }
                        mHandler.sendEmptyMessageDelayed(QUERY_DATA_SECOND, delayResend * 1000);

                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCharacteristicChanged(String deviceAddr, byte[] value) {
        if (ActivityUtil.isForeground(this)) {
            // A 16-byte notification with 0x15 in its second byte is the query reply. It ends the
            // query resend loop and replaces the loading indicator with the reading dialog, or
            // with the empty view when no records match.
            if (value[1] == (byte)0x15 && value.length == 16){
                needReQuery = false;
                mHandler.removeMessages(QUERY_DATA_SECOND);
                removeLoad();
                // Bytes 2–5, 6–9 and 10–13 are four-byte integers holding the start index, end
                // index and record count. ByteUtils.bytesToInt turns each into an int.
                byte[] startIndex = new byte[]{value[2], value[3], value[4], value[5]};
                byte[] endIndex = new byte[]{value[6], value[7], value[8], value[9]};
                byte[] number = new byte[]{value[10], value[11], value[12], value[13]};

                int startDataIndex = ByteUtils.bytesToInt(startIndex);
                int endDataIndex = ByteUtils.bytesToInt(endIndex);
                dataCount = ByteUtils.bytesToInt(number);

                if (dataCount > 0) {
                    readingDataDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_logger_title_read_data)
                            .content(R.string.dialog_logger_content_read_data)
                            .progress(false, dataCount, true)
                            .canceledOnTouchOutside(false)
                            .negativeText(R.string.label_cancel)
                            .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                                    if (!cancelDialog.isShowing()) {
                                        cancelDialog.show();
                                    }
                                }
                            })
                            .show();

                    rereadCount = 1;
                    needReread = true;
                    // The read command echoes the reported indices and count. It is kept in
                    // readData so the READ_DATA_SECOND loop can resend it.
                    readData = BleThermostatParse.getReadData(functionMode, startDataIndex, endDataIndex, dataCount);
                    sendData(mac, readData);


                    mHandler.sendEmptyMessageDelayed(READ_DATA_SECOND, 500);
                }else {
                    // With no matching records the list is cleared directly; no read command is
                    // sent and no timestamp is saved.
                    dataList.clear();
                    mAdapter.notifyDataSetChanged();
                    ll_data.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                    iv_chart.setVisibility(View.GONE);
                }
            } else if (value[1] == (byte)0x16){
                needReread = false;
                mHandler.removeMessages(READ_DATA_SECOND);

                // Byte 2 is an unsigned sequence number. Only multiples of oneDataLength carry a
                // record: 32 passes with seqNum 2, while 33 is skipped but still reaches the
                // completion check below.
                int byteSeqIndex = value[2] & 0xFF;
                int divisor = byteSeqIndex % oneDataLength;

                if(divisor == 0){
                    //读取数据成功
                    int seqNum = byteSeqIndex / oneDataLength;
                    readingDataDialog.incrementProgress(seqNum);
                    // The payload is everything after the three header bytes, minus the last two
                    // bytes of the packet.
                    for (int i = 3; i < (value.length - 2); i++) {
                        byte d = value[i];
                        dataByteList.add(d);
                    }
                }

                float dataIngFloat = (float) readingDataDialog.getCurrentProgress();

                // Completion is judged by the dialog's progress, not by counting packets. Once
                // progress reaches dataCount, parsing starts only if the collected bytes hold at
                // least dataCount full records; otherwise a length-error toast ends the read.
                if (dataCount <= dataIngFloat) {
                    if (dataByteList.size() >= (dataCount * oneDataLength)) {
                        readingDataDialog.setContent(R.string.dialog_logger_read_ok);
                        // Raises the bar by the remaining gap so it shows full before the dialog
                        // is cancelled.
                        readingDataDialog.incrementProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
                        readingDataDialog.cancel();
                        if (cancelDialog.isShowing()) {
                            cancelDialog.dismiss();
                        }
                        // Records in preferences that a device read has finished with enough data.
                        PreferenceUtils.setPrefBoolean(mContext, "ble_thermostat_read_data", true);
                        //设置进度条的形式为圆形转动的进度条
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDialog.setMessage(getString(R.string.pd_logger_parse_data));
                        mProgressDialog.show();

                        // Decoding and database writes run off the UI thread, and the spinner
                        // stays up until PARSE_DATA_OK dismisses it.
                        new MyThread().start();
                    } else {
                        if (cancelDialog.isShowing()) {
                            cancelDialog.dismiss();
                        }
                        readingDataDialog.cancel();
                        Toast.makeText(mContext, R.string.toast_data_length_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int state) {
        // Connection changes are posted with a one-second delay and only while the screen is in
        // the foreground. Connecting and connected states cause no action in handleCallBack.
        if (ActivityUtil.isForeground(this)) {
            switch (state) {
                case BluetoothProfile.STATE_CONNECTING:
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    Message mbsg = new Message();
                    mbsg.what = DEVICE_CONNECTED;
                    mbsg.obj = device;
                    mHandler.sendMessageDelayed(mbsg, 1 * 1000);
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Message msg = new Message();
                    msg.what = DEVICE_DISCONNECTED;
                    msg.obj = device;
                    mHandler.sendMessageDelayed(msg, 1 * 1000);
                    break;
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        // Notifications are enabled only after the MTU exchange that onServicesDiscovered
        // requests. Until then no 0x15 or 0x16 replies can arrive.
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.NOTIFY_UUID.getUuid() != null) {
                BleController.enableNotify(device.getAddress(), BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.NOTIFY_UUID.getUuid().toString());
                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1 * 1000);
            }
        }
    }

    @Override
    public void retrieveConnectedDevices() {
        // No action; this screen works with an already known device address.
        ;
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.NOTIFY_UUID.getUuid() != null) {
                String address = device.getAddress();
                // Requests an MTU of 100 for the device. The answer comes back through
                // onMtuChanged, which then enables notifications.
                BleController.service.requestMtu(address, 100);

            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Scanning is not used here, so the three scan callbacks leave events unhandled.
        ;
    }

    @Override
    public void onLeScanStarted() {
        ;
    }

    @Override
    public void onLeScanStoped() {
        ;
    }

    /**
     * Decodes the collected bytes into records, saves the ones not yet stored, sorts the list
     * newest first, converts temperatures to the display unit and posts the list as PARSE_DATA_OK.
     */
    public class MyThread extends Thread {

        @Override
        public void run() {

            // A new list, local to this thread, that shadows the adapter's field of the same name.
            // It reaches the UI only through the message.
            List<BleThermostatDataBean> dataList = new ArrayList<>();
            int length = dataByteList.size();
            byte[] valueDataPacket = new byte[length];

            for (int j = 0; j < length; j++) {
                valueDataPacket[j] = dataByteList.get(j);
            }
            // Steps through the bytes one 16-byte record at a time. The layout is: index (0–3),
            // year, month, day, hour and minute (4–8), function byte (9), temperature (10–11),
            // humidity (12–13), status (14) and alarm (15).
            for (int i = 0; i < length; i += oneDataLength) {
                BleThermostatDataBean thermostatDataBean = new BleThermostatDataBean();
                //合并获取索引
                byte[] indexBytes = new byte[]{valueDataPacket[i], valueDataPacket[i + 1], valueDataPacket[i + 2], valueDataPacket[i + 3]};
                long index = ByteUtils.bytesToInt(indexBytes);
                thermostatDataBean.setIndex(index);

                StringBuffer updateTimeBuffer = new StringBuffer();

                // Each date field is one unsigned byte, and the year is stored as an offset from
                // 2000. Values under 10 get a leading zero, so a month byte of 3 becomes "03" and
                // the time text matches the "yyyy-MM-dd HH:mm" form the comparator parses.
                int year = (ByteUtils.toUnsignedInt(valueDataPacket[i + 4]) + 2000);
                int month = ByteUtils.toUnsignedInt(valueDataPacket[i + 5]);
                String monthStr = month < 10 ? ("0" + String.valueOf(month)) : String.valueOf(month);

                int day = ByteUtils.toUnsignedInt(valueDataPacket[i + 6]);
                String dayStr = day < 10 ? ("0" + String.valueOf(day)) : String.valueOf(day);

                int hour = ByteUtils.toUnsignedInt(valueDataPacket[i + 7]);
                String hourStr = hour < 10 ? ("0" + String.valueOf(hour)) : String.valueOf(hour);

                int minute = ByteUtils.toUnsignedInt(valueDataPacket[i + 8]);
                String minuteStr = minute < 10 ? ("0" + String.valueOf(minute)) : String.valueOf(minute);

                updateTimeBuffer.append(year).append("-").append(monthStr).append("-").append(dayStr).append(" ").append(hourStr).append(":").append(minuteStr);
                String updateTime = updateTimeBuffer.toString();

                thermostatDataBean.setTime(updateTime);

                int functionS = ByteUtils.toUnsignedInt(valueDataPacket[i + 9]);
                thermostatDataBean.setFunctionMode(functionS);

                // Bit 5 sets currentFunction to 2 and bit 6 to 1. When both are set, bit 6 wins
                // because it is checked last; with neither set, the bean's default stays.
                if (ByteUtils.getBit(functionS, 5) != 0) {
                    thermostatDataBean.setCurrentFunction(2);
                }

                if (ByteUtils.getBit(functionS, 6) != 0) {
                    thermostatDataBean.setCurrentFunction(1);
                }

                //合并获取温度
                byte[] tempBytes = new byte[]{valueDataPacket[i + 10], valueDataPacket[i + 11]};
                // Both readings are stored in tenths: a raw temperature of 253 becomes 25.3, and a
                // raw humidity of 655 becomes 65.5.
                int temp = ByteUtils.twoBytesToInt(tempBytes);
                float tempValue = (float) temp / 10;
                thermostatDataBean.setTemper(tempValue);

                //合并获取湿度
                byte[] humBytes = new byte[]{valueDataPacket[i + 12], valueDataPacket[i + 13]};
                int hum = ByteUtils.twoBytesToInt(humBytes);
                float humValue = (float) hum / 10;
                thermostatDataBean.setHumidity(humValue);

                int status = ByteUtils.toUnsignedInt(valueDataPacket[i + 14]);
                thermostatDataBean.setStatus(status);

                int alarm = ByteUtils.toUnsignedInt(valueDataPacket[i + 15]);
                thermostatDataBean.setAlarm(alarm);

                // The mac is stored with each record, because later loads and the duplicate check
                // both filter by it.
                thermostatDataBean.setMac(mac);

                dataList.add(thermostatDataBean);

                // A record counts as already stored when a row of this device with the same index
                // and time exists, so rereading an overlapping range adds no duplicates. A database
                // error skips saving that record but keeps it in the displayed list.
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("index", index);
                    map.put("time", updateTime);
                    map.put("mac", mac);
                    List<BleThermostatDataBean> thermostatDataBeanList = bleThermostatDataDao.query(map);
                    if (thermostatDataBeanList == null || thermostatDataBeanList.size() < 1) {
                        bleThermostatDataDao.save(thermostatDataBean);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // Sorting happens after the save loop, so records are written in packet order and only
            // the displayed list is reordered.
            Collections.sort(dataList, new JsonComparator());

            // Conversion runs after saving, so the database keeps the values as received and any
            // load applies the conversion again with the current display unit.
            if(functionMode == 2) {
                for (BleThermostatDataBean thermostatDataBean : dataList) {
                    float temperature = thermostatDataBean.getTemper();
                    if (temperature < 3276.0F) {
                        int units = ByteUtils.getBit(thermostatDataBean.getFunctionMode(), 3);
                        if (temperUnit.equals("℃")) {
                            if (units != 0) {
                                thermostatDataBean.setTemper(new BigDecimal((temperature - 32)).divide(BigDecimal.valueOf(1.8), 1, BigDecimal.ROUND_HALF_UP).floatValue());
                            }
                        } else if (temperUnit.equals("℉")) {
                            if (units == 0) {
                                thermostatDataBean.setTemper(new BigDecimal((temperature * 1.8 + 32)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                            }
                        }
                    }
                }
            }

            // Hands the finished list to the UI thread, where PARSE_DATA_OK dismisses the spinner,
            // swaps the list in and saves the update time.
            mHandler.obtainMessage(PARSE_DATA_OK, dataList).sendToTarget();
        }
    }
}
