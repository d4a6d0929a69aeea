/*
 * Shows a print preview of a device's waybill details and recorded temperature and humidity
 * readings, then hands formatted print data to the Bluetooth device list screen. onCreate reads
 * the intent extras, then initView binds the views and the print button, then initData fills the
 * header fields and the probe summary list. initData also starts a background thread that parses
 * readings stored as JSON. When that thread posts message 1, the handler builds column titles
 * sized by the probe count and sets the reading table adapter. On print, the header text, column
 * headers and one ';'-joined row per reading from setTabRow go into a map sent to the next screen.
 */
package com.torritro.f.ch.waybill;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.ProbeBeanPrint;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.iot.device.adapter.WayBillPrintDataAdapter;
import com.torritro.f.ch.network.newModel.TempHumDataListResponse;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WayBillPrintActivity2 extends BaseActivity {
    public final String LOG_TAG = this.getClass().getSimpleName();
    private NavigationBar mNav;
    /**
     * Header text views are filled by initData and read back by the print button, so the printed
     * text matches what is displayed.
     */
    private TextView tv_sender, tv_receiver, tv_deviceType_title, tv_device_type, tv_goodsName, tv_orderNum,

            tv_device_name, tv_device_guid, tv_logger_print_time;
    private ListView lv_data;

    /**
     * Values are read once from the intent extras in onCreate, and are null when an extra is
     * absent.
     */
    private String sender, receiver, deviceName, deviceType, orderNum,

            deviceGuid, goodsName;

    private LinearLayout ll_sender, ll_receiver, ll_goodsName, ll_orderNum;
    /**
     * Number of table rows the print button produces, taken from the "dataCount" extra. setTabRow
     * is called for indexes 0 to dataCount-1, so the reading lists must hold at least that many
     * entries.
     */
    private int dataCount;
    private AppCompatButton acb_print_next;
    /**
     * When true, the shipper, receiver, goods name and order number rows are shown and printed
     * even if their values are empty.
     */
    private boolean waybillFlag;
    /**
     * Replaced in onCreate by the "probeList" extra; its size sets the number of probe columns,
     * plus one for the time column.
     */
    private List<ProbeBeanPrint> probeList = new ArrayList<>();
    private CommonAdapter<ProbeBeanPrint> commonAdapter;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mTitleLayout;
    private ListView mListView;//中间展示数据
    private WayBillPrintDataAdapter mAdapter;
    /**
     * These lists start empty in onCreate and are replaced by MyThread with lists parsed from
     * stored JSON; setTabRow reads both by the same row index.
     */
    private List<TempHumDataListResponse.DataBean.TmpListBean> tmpList;
    private List<TempHumDataListResponse.DataBean.HumListBean> humList;

    /**
     * Returns "↑" when the reading is at or above the upper limit, "↓" when at or below the lower
     * limit, otherwise empty. Limits are inclusive: with upper "30" and lower "2", "30" gives "↑",
     * "2" gives "↓" and "15" gives "".
     */
    private String getRangeSymbol(String upperLimit, String lowerLimit, String recordValue) {
        // A mark cannot be judged if any value is missing, so no symbol is returned.
        if (TextUtils.isEmpty(recordValue) || TextUtils.isEmpty(upperLimit) || TextUtils.isEmpty(lowerLimit))
            return "";
        try {
            float upLimit = Float.parseFloat(upperLimit);
            float downLimit = Float.parseFloat(lowerLimit);
            float dataValue = Float.parseFloat(recordValue);
            // The upper limit is checked first, so if upper is at or below lower, a value matching
            // both gets "↑".
            if (dataValue >= upLimit) {
                return "↑";
            } else if (dataValue <= downLimit) {
                return "↓";
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return "";
    }

    /**
     * Must run after initView, because it writes to the views found there.
     */
    private void initData() {
        // Each waybill row is hidden only when its value is empty and waybillFlag is false. The
        // print button uses the same test, so the preview and the printout list the same rows.
        if (TextUtils.isEmpty(sender) && !waybillFlag) {
            ll_sender.setVisibility(View.GONE);
        } else {
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText(sender);
        }
        if (TextUtils.isEmpty(receiver) && !waybillFlag) {
            ll_receiver.setVisibility(View.GONE);
        } else {
            ll_receiver.setVisibility(View.VISIBLE);
            tv_receiver.setText(receiver);
        }
        if (TextUtils.isEmpty(goodsName) && !waybillFlag) {
            ll_goodsName.setVisibility(View.GONE);
        } else {
            ll_goodsName.setVisibility(View.VISIBLE);
            tv_goodsName.setText(goodsName);
        }
        if (TextUtils.isEmpty(orderNum) && !waybillFlag) {
            ll_orderNum.setVisibility(View.GONE);
        } else {
            ll_orderNum.setVisibility(View.VISIBLE);
            tv_orderNum.setText(orderNum);
        }

        tv_device_name.setText(deviceName);
        // The device type title and value are hidden together so no bare label shows.
        if (TextUtils.isEmpty(deviceType)) {
            tv_deviceType_title.setVisibility(View.GONE);
            tv_device_type.setVisibility(View.GONE);
        } else {
            tv_deviceType_title.setVisibility(View.VISIBLE);
            tv_device_type.setVisibility(View.VISIBLE);
            tv_device_type.setText(deviceType);
        }
        tv_device_guid.setText(deviceGuid);
        // The print time is taken now, when the preview opens, and the print button reuses it
        // unchanged.
        tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
        // Adds one summary row per probe: the name with its type in parentheses, the limits as
        // "lower~upper", then max and min. Any empty value shows "--"; for example, an empty lower
        // limit and an upper limit of "8" give "--~8".
        commonAdapter = new CommonAdapter<ProbeBeanPrint>(this, R.layout.item_iot_probe_summary, probeList) {
            @Override
            public void convert(ViewHolder holder, ProbeBeanPrint probe) {
                String typeStr = probe.getType();
                holder.setText(R.id.tv_probe_name, probe.getName() + "(" + typeStr + ")");
                String limitDescribe = (TextUtils.isEmpty(probe.getLowerLimit()) ? "--" : probe.getLowerLimit()) + "~" + (TextUtils.isEmpty(probe.getUpperLimit()) ? "--" : probe.getUpperLimit());
                holder.setText(R.id.tv_probe_limit, limitDescribe);
                holder.setText(R.id.tv_probe_max, TextUtils.isEmpty(probe.getMaxValue()) ? "--" : probe.getMaxValue());
                holder.setText(R.id.tv_probe_min, TextUtils.isEmpty(probe.getMinValue()) ? "--" : probe.getMinValue());
            }
        };

        lv_data.setAdapter(commonAdapter);

        // The loading indicator shown here is removed by the handler after MyThread posts its
        // message.
        addLoad();
        // Parsing runs off the main thread; the results come back through mHandler, which alone
        // touches the views.
        new MyThread().start();
    }

    //异步线程
    public class MyThread extends Thread {
        @Override
        public void run() {
            // The readings come from the stored preference "preference_print_data" rather than
            // from the intent. That preference must hold a serialized TempHumDataListResponse
            // before this screen opens.
            String string = PreferenceUtils.getPrefString(mContext, "preference_print_data", "");
            Gson gson = new Gson();
            TempHumDataListResponse response = gson.fromJson(string, TempHumDataListResponse.class);
            tmpList = response.getData().getTmpList();
            humList = response.getData().getHumList();
            // Message 1 tells the main-thread handler that both lists are ready for the table.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Created during field initialization on the main thread, so the no-argument constructor binds
     * it to the main looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (mTitleLayout != null) {
                    // Clears earlier title cells so a repeated message does not add duplicate
                    // columns.
                    mTitleLayout.removeAllViews();//移除原有数据,恢复初始状态
                }
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                // With more than four probes, every column gets a quarter of the screen width, so
                // the title row overflows and scrolls horizontally. For example, 6 probes on a
                // 1080-pixel screen give 7 columns of 270 pixels, 1890 pixels in total.
                if (probeList.size() > 4) {
                    // Column 0 is the recording time, followed by P1 to Pn, one column per probe.
                    for (int i = 0; i < probeList.size() + 1; i++) {//标题栏布局(探头个数+1)
                        View headview = LayoutInflater.from(WayBillPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                        TextView tv = headview.findViewById(R.id.itemTitleTv);
                        if (i == 0) {
                            tv.setText(getResources().getString(R.string.datapage_recording_time));
                        } else {
                            tv.setText("P" + i);
                        }
                        mTitleLayout.addView(headview, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    }

                } else {
                    for (int i = 0; i < probeList.size() + 1; i++) {
                        View headview = LayoutInflater.from(WayBillPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                        TextView tv = headview.findViewById(R.id.itemTitleTv);
                        if (i == 0) {
                            tv.setText(getResources().getString(R.string.datapage_recording_time));
                        } else {
                            tv.setText("P" + i);
                        }
                        // Four or fewer probes share the screen evenly: 3 probes on 1080 pixels
                        // give 4 columns of 1080/4 = 270 pixels.
                        mTitleLayout.addView(headview, new LinearLayout.LayoutParams(Utils.displayWidth / (probeList.size() + 1), LinearLayout.LayoutParams.MATCH_PARENT, 1));

                    }
                }

                // The column count passed here matches the title row: the probe count plus the
                // time column.
                mAdapter = new WayBillPrintDataAdapter(mContext, tmpList, humList, probeList.size() + 1);//列表adapter
                mListView.setAdapter(mAdapter);
            }
            // Called for any message, so the loading indicator does not stay on screen.
            removeLoad();
        }

    };

    /**
     * Binds the views and both click handlers; onCreate calls it before initData.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right nav button opens a help popup, and its confirm text closes it.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popview = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = (TextView) popview.findViewById(R.id.txtSure);
                final AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setView(popview).show();
                dialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        ll_sender = findViewById(R.id.ll_sender);
        ll_receiver = findViewById(R.id.ll_receiver);
        ll_goodsName = findViewById(R.id.ll_goodsName);
        ll_orderNum = findViewById(R.id.ll_orderNum);
        tv_sender = findViewById(R.id.tv_sender);
        tv_receiver = findViewById(R.id.tv_receiver);
        tv_goodsName = findViewById(R.id.tv_goodsName);
        tv_orderNum = findViewById(R.id.tv_orderNum);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_deviceType_title = findViewById(R.id.tv_deviceType_title);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_guid = findViewById(R.id.tv_device_guid);
        tv_logger_print_time = findViewById(R.id.tv_logger_print_time);
        lv_data = findViewById(R.id.lv_data);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        mListView = (ListView) findViewById(R.id.mListView);
        mTitleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        acb_print_next = findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the displayed TextViews under the same visibility rules as initData,
                // one "label+value" line each. The GUID line has no trailing newline.
                StringBuilder subDesc = new StringBuilder();

                if (!TextUtils.isEmpty(sender) || waybillFlag) {
                    subDesc.append(getString(R.string.tv_shipper) + tv_sender.getText().toString() + "\n");
                }
                if (!TextUtils.isEmpty(receiver) || waybillFlag) {
                    subDesc.append(getString(R.string.tv_receiver) + tv_receiver.getText().toString() + "\n");
                }
                if (!TextUtils.isEmpty(goodsName) || waybillFlag) {
                    subDesc.append(getString(R.string.goods_name_2) + tv_goodsName.getText().toString() + "\n");
                }
                if (!TextUtils.isEmpty(orderNum) || waybillFlag) {
                    subDesc.append(getString(R.string.order_number_2) + tv_orderNum.getText().toString() + "\n");
                }
                subDesc.append(getString(R.string.device_name) + tv_device_name.getText().toString() + "\n");
                if (!TextUtils.isEmpty(deviceType)) {
                    subDesc.append(getString(R.string.device_type) + tv_device_type.getText().toString() + "\n");
                }
                subDesc.append(getString(R.string.label_input_device_guid) + ":" + tv_device_guid.getText().toString());
                // The print time comes from the preview text, so the printed time matches what was
                // displayed.
                StringBuilder time = new StringBuilder(getString(R.string.print_time) + tv_logger_print_time.getText().toString());
                // The headers mirror the on-screen title row: the logging-time label, then P1 to
                // Pn.
                List<String> headList = new ArrayList<>();//表头
                List<String> contentList = new ArrayList<>();//表格内容
                headList.add(getString(R.string.logger_export_logging_time));
                for (int i = 0; i < probeList.size(); i++) {
                    headList.add("P" + (i + 1));
                }

                // Relies on tmpList and humList having been filled by MyThread; until then they
                // are empty.
                for (int i = 0; i < dataCount; i++) {
                    contentList.add(setTabRow(i));
                }
                // Everything the print screen needs goes into one map handed to
                // BTDeviceListActivity, with sender also sent as companyName.
                Map<String, Object> params = new HashMap<>();
                params.put("subDesc", subDesc);
                params.put("probeList", probeList);
                params.put("printTime", time);
                params.put("tabHeaders", headList);
                params.put("tabRows", contentList);
                params.put("type", "iot");
                params.put("waybillFlag", waybillFlag);
                params.put("companyName", sender);
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, params);
            }
        });

    }

    /**
     * Builds one printed row as cells joined by ";": the time, then one value per probe, for
     * example "MM-dd HH:mm;25.3°C↑;60%".
     */
    private String setTabRow(int index) {
        StringBuilder row = new StringBuilder();
        String monitorTime;
        // The time comes from the temperature list when it has data, otherwise from the humidity
        // list at the same index.
        if (tmpList.size() > 0) {
            monitorTime = tmpList.get(index).getMonitorTime();
        } else {
            monitorTime = humList.get(index).getMonitorTime();
        }
        // Longer stamps are cut to characters 5 to 15, which for a "yyyy-MM-dd HH:mm:ss..." layout
        // keeps "MM-dd HH:mm". Stamps of 19 or fewer characters are printed whole.
        if (monitorTime.length() > 19) {
            row.append(monitorTime.substring(5, 16));
        } else {
            row.append(monitorTime);
        }


        for (int i = 0; i < probeList.size(); i++) {
            String temp;
            String unit;

            // The first probe column shows temperature when temperature data exists, otherwise
            // humidity. Every later column reads the humidity entry at the same index.
            if (i == 0) {
                if (tmpList.size() > 0) {
                    TempHumDataListResponse.DataBean.TmpListBean tmpBean = tmpList.get(index);
                    temp = tmpBean.getTmp();
                    unit = tmpBean.getUnitName();
                    // When the unit is embedded in the value, it is stripped, and the trimmed
                    // number is re-joined with the unit and the range mark. For example, "25.3 °C"
                    // with unit "°C" becomes "25.3°C", plus "↑" if it is at or above the upper
                    // limit.
                    if (temp.contains(unit)) {
                        temp = temp.replace(unit, "");
                        row.append(";");
                        row.append(temp.trim());
                        row.append(unit);
                        row.append(getRangeSymbol(tmpBean.getTmpUpperLimit(), tmpBean.getTmpLowerLimit(), temp.trim()));
                    } else {
                        row.append(";");
                        row.append(temp);
                    }
                } else {
                    TempHumDataListResponse.DataBean.HumListBean humBean = humList.get(index);
                    temp = humBean.getHum();
                    unit = humBean.getUnitName();
                    if (temp.contains(unit)) {
                        temp = temp.replace(unit, "");
                        row.append(";");
                        row.append(temp.trim());
                        row.append(unit);
                        row.append(getRangeSymbol(humBean.getHumUpperLimit(), humBean.getHumLowerLimit(), temp.trim()));
                    } else {
                        row.append(";");
                        row.append(temp);
                    }
                }

            } else {
                // Uses the same formatting as the humidity branch of the first column.
                TempHumDataListResponse.DataBean.HumListBean humBean = humList.get(index);
                temp = humBean.getHum();
                unit = humBean.getUnitName();
                if (temp.contains(unit)) {
                    temp = temp.replace(unit, "");
                    row.append(";");
                    row.append(temp.trim());
                    row.append(unit);
                    row.append(getRangeSymbol(humBean.getHumUpperLimit(), humBean.getHumLowerLimit(), temp.trim()));
                } else {
                    row.append(";");
                    row.append(temp);
                }
            }


        }

        return row.toString();
    }

    /**
     * All extras are read first, because initView and initData use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_print_new_2);
        Bundle extras = getIntent().getExtras();
        sender = extras.getString("sender");
        receiver = extras.getString("receiver");
        deviceName = extras.getString("deviceName");
        deviceType = extras.getString("deviceType");
        deviceGuid = extras.getString("deviceGuid");
        goodsName = extras.getString("goodsName");
        waybillFlag = extras.getBoolean("waybillFlag");
        orderNum = extras.getString("orderNum");
        // This is an unchecked cast of the serialized probe list, so its elements must be
        // ProbeBeanPrint.
        probeList = (List<ProbeBeanPrint>) extras.getSerializable("probeList");
        dataCount = extras.getInt("dataCount");

        // The lists stay empty until MyThread replaces them, so code that reads them earlier sees
        // no rows rather than null.
        tmpList = new ArrayList<>();
        humList = new ArrayList<>();

        initView();
        initData();

    }


}
