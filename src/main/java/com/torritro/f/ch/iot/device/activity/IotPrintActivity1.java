/*
 * Lets the user filter a device's stored data records for printing and fill in shipment details
 * before opening the print preview screen. onCreate loads the records from a JSON string in
 * preferences, reverses their order and fills the form. A worker thread builds per-probe summaries
 * and a filtered record list, then hands both to mHandler on its thread; the thread is started 200
 * ms after setup, by the search button or by the preview button. Message 1 only redraws the table;
 * message 3 redraws it, stores new sender and receiver names, saves the filtered list as JSON and
 * opens IotPrintActivity2. Each button press shows a loading indicator that the handler clears.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.ProbeBeanPrint;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.main.activity.ReceiverActivity;
import com.torritro.f.ch.bleLogger.main.activity.SenderActivity;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.adapter.PrintDeviceDataAdapter;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in fields shared between the UI thread and the two worker threads. The
 * threads read dataBeanList and the interval controls, and only the handler replaces dataPrintList
 * and probeList.
 */
public class IotPrintActivity1 extends BaseActivity {

    private TextView tv_device_name;
    private TextView tv_deviceType_title;
    private TextView tv_device_type;
    private TextView tv_device_guid;
    private TextView tv_data_count;
    private ImageView iv_sender_select;
    private ImageView iv_receiver_select;
    private EditText et_sender;
    private EditText et_receiver;
    private EditText et_goodsName;
    private EditText et_orderNum;
    private TextView tv_interval;
    private RadioButton rb_interval;
    private RadioButton rb_alarm;
    private NavigationBar mNav;
    private HorizontalScrollView mHorizontalScrollView;
    private ListView mListView;
    private LinearLayout mTitleLayout;
    private TextView tv_data_empty;
    private AppCompatButton acb_search;
    private AppCompatButton acb_preview;

    public final String LOG_TAG = getClass().getSimpleName();

    /**
     * Request codes passed to startActivityForResult in onResume and matched in onActivityResult
     * to tell which text field receives the picked name.
     */
    private final static int REQUEST_SELECT_SENDER = 1;
    private final static int REQUEST_SELECT_RECEIVER = 2;

    /**
     * Data access objects for saved Sender and Receiver names. onResume uses them to decide
     * whether the picker icons show, and message 3 adds typed names that are not yet stored.
     */
    private BaseDaoImpl senderDao;
    private BaseDaoImpl receiverDao;
    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    /**
     * Sender, receiver and goods name start from the intent extras and are read again from the
     * text fields when message 3 builds the next screen's arguments.
     */
    private String sender;
    private String receiver;
    private String goodsName;
    /**
     * Set only when the intent carries a waybillFlag extra. When true the order number field is
     * prefilled, and the flag is forwarded to the preview screen either way.
     */
    private boolean waybillFlag;
    private String orderNum;

    /**
     * Choices for the interval picker; initData replaces this list with the resource array. The
     * chosen text in tv_interval must parse as an int, because both worker threads call
     * Integer.parseInt on it.
     */
    private List<CharSequence> printIntervalList = new ArrayList<>();
    /**
     * Per-probe summaries (name, unit code, limits, observed min and max) that the worker threads
     * build from the first record's parameter list.
     */
    private List<ProbeBeanPrint> probeList;
    private PrintDeviceDataAdapter mAdapter;
    /**
     * All records parsed in onCreate, in reversed order. The worker threads read this list but do
     * not change it.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> dataBeanList;
    /**
     * Records chosen by the current filter. The list is replaced as a whole on the handler's
     * thread, so the adapter built afterwards gets a finished list.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> dataPrintList;

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * its messages run where views may be touched. Message 1 refreshes the table, message 3
     * refreshes it and continues to the preview screen, and message 2 only shows a time limit
     * notice.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TextView textView;
            switch (msg.what) {
                case 2:
                    Toast.makeText(IotPrintActivity1.this.mContext, IotPrintActivity1.this.getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Shows the filtered count, replacing the total count set by initData.
                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataPrintList.size()));
                    if (dataPrintList.size() > 0) {
                        if (mTitleLayout != null) {
                            // Header cells are rebuilt from scratch so that a new search does not
                            // append a second row of titles.
                            mTitleLayout.removeAllViews();
                        }
                        mHorizontalScrollView.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);
                        // With more than four probes each column gets a fixed quarter of the
                        // screen width, so the row grows past the screen and the
                        // HorizontalScrollView scrolls. For example, 6 probes give 7 columns of
                        // 0.25 × width, 1.75 screens in total.
                        if (probeList.size() > 4) {
                            // One cell for the recording time plus one per probe, labelled P1, P2
                            // and so on in probe order.
                            for (int i = 0; i < probeList.size() + 1; ++i) {
                                View itemTittle = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);
                                textView = itemTittle.findViewById(R.id.itemTitleTv);
                                if (i == 0) {
                                    textView.setText(IotPrintActivity1.this.getResources().getString(R.string.datapage_recording_time));
                                } else {
                                    textView.setText("P" + i);
                                }
                                // -1 is the MATCH_PARENT height.
                                mTitleLayout.addView(itemTittle, new LinearLayout.LayoutParams((int) (0.25f * Utils.displayWidth), -1, 1f));
                            }
                        } else {
                            for (int i = 0; i < probeList.size() + 1; ++i) {
                                View itemTittle = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);
                                textView = itemTittle.findViewById(R.id.itemTitleTv);
                                if (i == 0) {
                                    textView.setText(IotPrintActivity1.this.getResources().getString(R.string.datapage_recording_time));
                                } else {
                                    textView.setText("P" + i);
                                }
                                // Here the screen width is split evenly by the first printed
                                // record's parameter count plus one: with 3 parameters on a 1080
                                // pixel display each cell is 1080 / 4 = 270 pixels. This expects
                                // printed records to have as many parameters as probeList, which
                                // comes from dataBeanList's first record.
                                mTitleLayout.addView(itemTittle, new LinearLayout.LayoutParams(Utils.displayWidth / (dataPrintList.get(0).getParamDataModelList().size() + 1), -1, 1f));
                            }
                        }
                        // The adapter is given the column count, which is the probes plus the time
                        // column, so its rows line up with the header.
                        mAdapter = new PrintDeviceDataAdapter(IotPrintActivity1.this.mContext, dataPrintList, probeList.size() + 1);
                        mListView.setAdapter(mAdapter);
                    } else {
                        // With no matching records the table is hidden and the empty-data label is
                        // shown instead.
                        mHorizontalScrollView.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // Same table refresh as message 1, so the filtered result is in place behind
                    // the screen that opens next.
                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataPrintList.size()));
                    if (dataPrintList.size() > 0) {
                        if (mTitleLayout != null) {
                            mTitleLayout.removeAllViews();
                        }
                        mHorizontalScrollView.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);
                        if (probeList.size() > 4) {
                            for (int i = 0; i < probeList.size() + 1; ++i) {
                                View itemTittle = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);
                                textView = itemTittle.findViewById(R.id.itemTitleTv);
                                if (i == 0) {
                                    textView.setText(IotPrintActivity1.this.getResources().getString(R.string.datapage_recording_time));
                                } else {
                                    textView.setText("P" + i);
                                }
                                mTitleLayout.addView(itemTittle, new LinearLayout.LayoutParams((int) (0.25f * Utils.displayWidth), -1, 1f));
                            }
                        } else {
                            for (int i = 0; i < probeList.size() + 1; ++i) {
                                View itemTittle = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);
                                textView = itemTittle.findViewById(R.id.itemTitleTv);
                                if (i == 0) {
                                    textView.setText(IotPrintActivity1.this.getResources().getString(R.string.datapage_recording_time));
                                } else {
                                    textView.setText("P" + i);
                                }
                                mTitleLayout.addView(itemTittle, new LinearLayout.LayoutParams(Utils.displayWidth / (dataPrintList.get(0).getParamDataModelList().size() + 1), -1, 1f));
                            }
                        }
                        mAdapter = new PrintDeviceDataAdapter(IotPrintActivity1.this.mContext, dataPrintList, probeList.size() + 1);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mHorizontalScrollView.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);
                    }
                    // Nothing to print: show a notice and stay on this screen. The loading
                    // indicator is cleared here because the return skips the removeLoad after the
                    // switch.
                    if (dataPrintList == null || dataPrintList.size() == 0) {
                        Toast.makeText(IotPrintActivity1.this.mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        IotPrintActivity1.this.removeLoad();
                        return;
                    }
                    // Names are read from the fields now, so both a name picked in
                    // onActivityResult and one typed by hand are used.
                    sender = et_sender.getText().toString();
                    receiver = et_receiver.getText().toString();
                    try {
                        if (!TextUtils.isEmpty(sender)) {
                            List<Sender> senderList = new ArrayList<>();
                            // Looks up by the name column and saves only when no row matches, so
                            // printing again with the same name stores it once. The stored names
                            // later make the picker icons visible in onResume.
                            senderList = senderDao.query("name", sender);
                            if (senderList == null || senderList.size() < 1) {
                                senderDao.save(new Sender(sender));
                            }
                        }
                        if (!TextUtils.isEmpty(receiver)) {
                            List<Receiver> receiverList = new ArrayList<>();
                            receiverList = receiverDao.query("name", receiver);
                            if (receiverList == null || receiverList.size() < 1) {
                                receiverDao.save(new Receiver(receiver));
                            }
                        }
                        // Goods name and order number are taken from the fields; orderNum is read
                        // even when waybillFlag is false.
                        goodsName = et_goodsName.getText().toString();
                        orderNum = et_orderNum.getText().toString();
                        // Extras for IotPrintActivity2: the form values, the device identity, and
                        // the probe summaries with their min and max.
                        Map<String, Object> map = new HashMap<>();
                        map.put("sender", sender);
                        map.put("receiver", receiver);
                        map.put("goodsName", goodsName);
                        map.put("waybillFlag", waybillFlag);
                        map.put("orderNum", orderNum);
                        map.put("deviceName", deviceName);
                        map.put("deviceGuid", deviceGuid);
                        map.put("deviceType", deviceType);
                        map.put("probeList", probeList);
                        Gson gson = new Gson();
                        // The record list goes to preferences as JSON under iot_print_dataList
                        // rather than into the map, so it does not travel in the intent extras.
                        String dataJson = gson.toJson(dataPrintList);
                        PreferenceUtils.setPrefString(IotPrintActivity1.this.mContext, "iot_print_dataList", dataJson);
                        IntentUtil.startActivity(IotPrintActivity1.this.mContext, IotPrintActivity2.class, map);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Clears the indicator added by the button handlers. It also runs for the first
            // automatic search, which added none.
            removeLoad();
        }
    };

    /**
     * Fills the form from the values onCreate read. It needs dataBeanList to be set, which happens
     * only when the intent carried extras.
     */
    private void initData() {
        printIntervalList = Arrays.asList(this.getResources().getTextArray(R.array.logger_print_interval));
        tv_device_name.setText(this.deviceName);
        tv_device_type.setText(this.deviceType);
        // The device type row is hidden entirely when no type was passed.
        if (TextUtils.isEmpty(this.deviceType)) {
            tv_deviceType_title.setVisibility(View.GONE);
            tv_device_type.setVisibility(View.GONE);
        }
        this.tv_device_guid.setText(this.deviceGuid);
        this.et_sender.setText(this.sender);
        this.et_receiver.setText(this.receiver);
        this.et_goodsName.setText(this.goodsName);
        // The order number is prefilled only for a waybill; otherwise the field keeps its layout
        // default.
        if (waybillFlag)
            this.et_orderNum.setText(this.orderNum);
        // Shows the unfiltered record count until the first search replaces it with the filtered
        // count.
        tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataBeanList.size()));
    }

    /**
     * Binds the views and wires their listeners, then schedules a first search so the table fills
     * without a tap.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_logger_ble_print));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right navigation button opens a cancelable tip dialog; its confirm text only
        // dismisses it.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView sureTv = contentView.findViewById(R.id.txtSure);
                final AlertDialog builder = new AlertDialog.Builder(mContext)
                        .setView(contentView)
                        .show();
                builder.setCancelable(true);
                sureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }

                });
            }
        });
        this.et_sender = (EditText) findViewById(R.id.et_sender);
        this.et_receiver = (EditText) findViewById(R.id.et_receiver);
        this.et_goodsName = (EditText) findViewById(R.id.et_goodsName);
        this.et_orderNum = (EditText) findViewById(R.id.et_orderNum);
        this.iv_sender_select = (ImageView) findViewById(R.id.iv_sender_select);
        this.iv_receiver_select = (ImageView) findViewById(R.id.iv_receiver_select);
        this.tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        this.tv_deviceType_title = (TextView) findViewById(R.id.tv_deviceType_title);
        this.tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        this.tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);
        this.tv_interval = (TextView) findViewById(R.id.tv_interval);
        this.tv_data_count = (TextView) findViewById(R.id.tv_data_count);
        this.rb_interval = (RadioButton) findViewById(R.id.rb_interval);
        // Each listener unchecks the other button when its own becomes checked, which keeps the
        // interval and alarm modes exclusive. With neither checked, the worker threads select no
        // records.
        rb_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg, boolean arg1) {
                if (arg1) {
                    rb_alarm.setChecked(false);
                }
            }
        });
        this.rb_alarm = (RadioButton) findViewById(R.id.rb_alarm);
        rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg, boolean arg1) {
                if (arg1) {
                    rb_interval.setChecked(false);
                }
            }
        });
        this.mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        this.mListView = (ListView) findViewById(R.id.mListView);
        this.mTitleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        this.tv_data_empty = (TextView) findViewById(R.id.tv_data_empty);
        acb_search = findViewById(R.id.acb_search);
        // Search shows the loading indicator and filters on a new thread; the handler clears the
        // indicator after message 1.
        acb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IotPrintActivity1.this.addLoad();
                new MyThread().start();
            }
        });
        acb_preview = findViewById(R.id.acb_preview);
        // Preview runs the same filter on another thread, and its message 3 continues to the
        // preview screen.
        acb_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IotPrintActivity1.this.addLoad();
                new MyThread2().start();
            }
        });
        this.tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the chosen entry into tv_interval, which the next search
                // parses as the step between kept records.
                PickerUtils.onSinglePicker(IotPrintActivity1.this, tv_interval, IotPrintActivity1.this.printIntervalList);
            }
        });
        // Starts the first search 200 ms later without showing the loading indicator. By then
        // onCreate has returned, so initData has run.
        acb_search.postDelayed(new Runnable() {
            public void run() {
                new MyThread().start();
            }
        }, 200);
    }

    /**
     * Receives the name picked on SenderActivity or ReceiverActivity as a Serializable under
     * result and writes it into the matching field. Cancelled picks and bundles without that key
     * leave the fields unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Bundle bundle;
            if (requestCode == REQUEST_SELECT_SENDER) {
                bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    Sender sender = (Sender) bundle.getSerializable("result");
                    this.et_sender.setText(sender.getName());
                }
            } else if (requestCode == REQUEST_SELECT_RECEIVER) {
                bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    Receiver receiver = (Receiver) bundle.getSerializable("result");
                    this.et_receiver.setText(receiver.getName());
                }
            }
        }
    }

    /**
     * Expects the launching intent to carry extras, since only then is dataBeanList loaded, and
     * initData reads its size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_iot_print_new_1);

        // The DAOs are created here before any query; onResume runs after onCreate and uses them.
        senderDao = new BaseDaoImpl(this, Sender.class);
        receiverDao = new BaseDaoImpl(this, Receiver.class);

        probeList = new ArrayList<>();
        dataPrintList = new ArrayList<>();

        // Device identity, form defaults and the waybill flag come from the extras. The guid is
        // reformatted with GuidUtil before it is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceName = bundle.getString("deviceName");
            deviceType = bundle.getString("deviceType");
            deviceGuid = bundle.getString("deviceGuid");
            deviceGuid = GuidUtil.getGuidToShow(deviceGuid);
            sender = bundle.getString("sender");
            receiver = bundle.getString("receiver");
            goodsName = bundle.getString("goodsName");
            if (bundle.containsKey("waybillFlag")) {
                waybillFlag = bundle.getBoolean("waybillFlag");
                orderNum = bundle.getString("orderNum");
            }
            // The records themselves are read from preferences under preference_print_data, not
            // from the intent; the nested getData().getData() holds the record list.
            String dataJson = PreferenceUtils.getPrefString(this, "preference_print_data", "");

            Gson gson = new Gson();
            DeviceDataListResponse dataListResponse = gson.fromJson(dataJson, DeviceDataListResponse.class);

            dataBeanList = dataListResponse.getData().getData();

            // Reversed in place, so index 0 is the record that came last in the stored JSON. The
            // interval filter counts from this index, so in interval mode the record at index 0 is
            // kept whatever the interval.
            Collections.reverse(dataBeanList);
        }
        // initView must run first because initData writes to the views it finds.
        initView();
        initData();
    }

    /**
     * Re-queries saved names on every resume, so a name stored while opening the preview makes its
     * picker icon appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            List<Sender> senderList = senderDao.queryAll();
            if (senderList != null && senderList.size() > 0) {
                this.iv_sender_select.setVisibility(View.VISIBLE);
                this.iv_sender_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IotPrintActivity1.this, SenderActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_SENDER);
                    }
                });
            } else {
                // INVISIBLE hides the icon but keeps its space in the layout.
                this.iv_sender_select.setVisibility(View.INVISIBLE);
            }
            List<Receiver> receiverList = receiverDao.queryAll();
            if (receiverList != null && receiverList.size() > 0) {
                this.iv_receiver_select.setVisibility(View.VISIBLE);
                this.iv_receiver_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IotPrintActivity1.this, ReceiverActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
                    }
                });
            } else {
                this.iv_receiver_select.setVisibility(View.INVISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same filter as MyThread, but it finishes with message 3, which goes on to the preview
     * screen.
     */
    public class MyThread2 extends Thread {
        public void run() {
            // Reads the interval text here, and the radio buttons below, from this worker thread.
            // The text must be a positive integer because it is used as a modulus.
            int interVal = Integer.parseInt(tv_interval.getText().toString());
            // Results are built in local lists and swapped into the fields only on the handler's
            // thread, so the table is drawn from finished lists.
            final List<DeviceDataListResponse.DataBeanX.DataBean> dataPrintList = new ArrayList<>();
            final List<ProbeBeanPrint> probeList = new ArrayList<>();
            // Probe summaries come from the first record's parameters. dataBeanList must be
            // non-empty, and every record is expected to have at most that many parameters in the
            // same order, since probeList.get(j) is indexed by each record's parameter position.
            for (int j = 0; j < dataBeanList.get(0).getParamDataModelList().size(); j++) {
                DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean modelListBean = dataBeanList.get(0).getParamDataModelList().get(j);
                ProbeBeanPrint probeBean = new ProbeBeanPrint();
                probeBean.setName(modelListBean.getProbeName());
                probeBean.setType(modelListBean.getUnitCode());
                probeBean.setLowerLimit(modelListBean.getLowerLimit());
                probeBean.setUpperLimit(modelListBean.getUpperLimit());
                probeList.add(probeBean);
            }
            // First pass over each record tracks every probe's max and min. Values are stored as
            // the original strings but compared as floats; for readings 5.2, 3.1, 7.0 the max goes
            // 5.2 then 7.0 and the min goes 5.2 then 3.1. Empty and non-numeric values are
            // skipped.
            for (int i = 0; i < dataBeanList.size(); i++) {
                DeviceDataListResponse.DataBeanX.DataBean dataBean = dataBeanList.get(i);
                for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
                    String value = dataBean.getParamDataModelList().get(j).getParamValue();
                    if (!TextUtils.isEmpty(value)) {
                        if (FormatCheckUtil.isNumber(value)) {
                            if (TextUtils.isEmpty(probeList.get(j).getMaxValue())) {
                                probeList.get(j).setMaxValue(value);
                            } else if (Float.parseFloat(value) > Float.parseFloat(probeList.get(j).getMaxValue())) {
                                probeList.get(j).setMaxValue(value);
                            }
                            if (TextUtils.isEmpty(probeList.get(j).getMinValue())) {
                                probeList.get(j).setMinValue(value);
                            } else if (Float.parseFloat(value) < Float.parseFloat(probeList.get(j).getMinValue())) {
                                probeList.get(j).setMinValue(value);
                            }
                        }
                    }
                }
                // Interval mode keeps records whose index is a multiple of the interval; with
                // interval 3 and 10 records it keeps indexes 0, 3, 6 and 9.
                if (rb_interval.isChecked()) {
                    if (i % interVal == 0) {
                        dataPrintList.add(dataBean);
                    }
                } else if (rb_alarm.isChecked()) {
                    for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
                        DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean modelListBean = dataBean.getParamDataModelList().get(j);
                        String value = modelListBean.getParamValue();
                        boolean faultStatus = modelListBean.isFault();
                        if (!TextUtils.isEmpty(value)) {
                            if (faultStatus) {
                                dataPrintList.add(dataBean);
                                break;
                            } else if (!TextUtils.isEmpty(modelListBean.getLowerLimit()) && !TextUtils.isEmpty(modelListBean.getUpperLimit())) {
                                // isOverLimitsStatus chooses inclusive limits. With lower 2 and
                                // upper 8, a reading of 8 is kept when it is true (8 >= 8) and not
                                // kept when false (8 > 8 fails).
                                if (modelListBean.isOverLimitsStatus()) {
                                    if (FormatCheckUtil.isNumber(value)) {
                                        if (Double.parseDouble(value) <= Double.parseDouble(modelListBean.getLowerLimit()) || Double.parseDouble(value) >= Double.parseDouble(modelListBean.getUpperLimit())) {
                                            dataPrintList.add(dataBean);
                                            break;
                                        }
                                    }
                                } else {
                                    if (FormatCheckUtil.isNumber(value)) {
                                        if (Double.parseDouble(value) < Double.parseDouble(modelListBean.getLowerLimit()) || Double.parseDouble(value) > Double.parseDouble(modelListBean.getUpperLimit())) {
                                            dataPrintList.add(dataBean);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // A parameter without both limits falls back to the interval rule,
                                // so in alarm mode records of limit-less probes are still sampled
                                // every interval.
                                if (i % interVal == 0) {
                                    dataPrintList.add(dataBean);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Posting a Runnable first makes the field swap run on the handler's thread. The empty
            // message is queued after it, so handleMessage reads lists that have already been
            // swapped in.
            mHandler.post(new Runnable() {
                public void run() {
                    IotPrintActivity1.this.dataPrintList = dataPrintList;
                    IotPrintActivity1.this.probeList = probeList;
                    mHandler.sendEmptyMessage(3);
                }
            });
        }
    }

    /**
     * Search thread: it builds the probe summaries and the filtered list, then finishes with
     * message 1, which only refreshes the table.
     */
    public class MyThread extends Thread {
        public void run() {
            // The code below mirrors MyThread2 step by step. A change to the filter rules has to
            // be made in both threads to keep search and preview results the same.
            int interVal = Integer.parseInt(tv_interval.getText().toString());
            final List<DeviceDataListResponse.DataBeanX.DataBean> dataPrintList = new ArrayList<>();
            final List<ProbeBeanPrint> probeList = new ArrayList<>();
            for (int j = 0; j < dataBeanList.get(0).getParamDataModelList().size(); j++) {
                DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean modelListBean = dataBeanList.get(0).getParamDataModelList().get(j);
                ProbeBeanPrint probeBean = new ProbeBeanPrint();
                probeBean.setName(modelListBean.getProbeName());
                probeBean.setType(modelListBean.getUnitCode());
                probeBean.setLowerLimit(modelListBean.getLowerLimit());
                probeBean.setUpperLimit(modelListBean.getUpperLimit());
                probeList.add(probeBean);
            }
            // Each record is summarised, then tested against whichever mode the radio buttons show
            // at the time the thread reaches it.
            for (int i = 0; i < dataBeanList.size(); i++) {
                DeviceDataListResponse.DataBeanX.DataBean dataBean = dataBeanList.get(i);
                for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
                    String value = dataBean.getParamDataModelList().get(j).getParamValue();

                    if (!TextUtils.isEmpty(value)) {
                        if (FormatCheckUtil.isNumber(value)) {
                            if (TextUtils.isEmpty(probeList.get(j).getMaxValue())) {
                                probeList.get(j).setMaxValue(value);
                            } else if (Float.parseFloat(value) > Float.parseFloat(probeList.get(j).getMaxValue())) {
                                probeList.get(j).setMaxValue(value);
                            }
                            if (TextUtils.isEmpty(probeList.get(j).getMinValue())) {
                                probeList.get(j).setMinValue(value);
                            } else if (Float.parseFloat(value) < Float.parseFloat(probeList.get(j).getMinValue())) {
                                probeList.get(j).setMinValue(value);
                            }
                        }
                    }
                }
                // Same interval rule as the preview thread: the record is kept when its index
                // modulo the picked interval is zero.
                if (rb_interval.isChecked()) {
                    if (i % interVal == 0) {
                        dataPrintList.add(dataBean);
                    }
                } else if (rb_alarm.isChecked()) {
                    for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
                        DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean modelListBean = dataBean.getParamDataModelList().get(j);
                        String value = modelListBean.getParamValue();
                        boolean faultStatus = modelListBean.isFault();
                        if (!TextUtils.isEmpty(value)) {
                            if (faultStatus) {
                                dataPrintList.add(dataBean);
                                break;
                            } else if (!TextUtils.isEmpty(modelListBean.getLowerLimit()) && !TextUtils.isEmpty(modelListBean.getUpperLimit())) {
                                // Inclusive comparison when isOverLimitsStatus is true and strict
                                // comparison otherwise, as in MyThread2.
                                if (modelListBean.isOverLimitsStatus()) {
                                    if (FormatCheckUtil.isNumber(value)) {
                                        if (Double.parseDouble(value) <= Double.parseDouble(modelListBean.getLowerLimit()) || Double.parseDouble(value) >= Double.parseDouble(modelListBean.getUpperLimit())) {
                                            dataPrintList.add(dataBean);
                                            break;
                                        }
                                    }
                                } else {
                                    if (FormatCheckUtil.isNumber(value)) {
                                        if (Double.parseDouble(value) < Double.parseDouble(modelListBean.getLowerLimit()) || Double.parseDouble(value) > Double.parseDouble(modelListBean.getUpperLimit())) {
                                            dataPrintList.add(dataBean);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Parameters lacking either limit fall back to the interval rule
                                // here too.
                                if (i % interVal == 0) {
                                    dataPrintList.add(dataBean);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The swap and message 1 are queued in order on the handler's thread, so the table
            // refresh reads lists that were already swapped in.
            mHandler.post(new Runnable() {
                public void run() {
                    IotPrintActivity1.this.dataPrintList = dataPrintList;
                    IotPrintActivity1.this.probeList = probeList;
                    mHandler.sendEmptyMessage(1);
                }
            });
        }
    }
}
