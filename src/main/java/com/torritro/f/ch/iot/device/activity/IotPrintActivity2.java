/*
 * Builds an IoT device print preview. The shipping and device fields and a serialized probe list
 * come from the launching intent's extras and are shown on screen. Recorded data rows are parsed
 * from a JSON string in preferences on a background thread, which then signals mHandler to build
 * the data table on the main thread. onCreate must call initView before initData, because initData
 * writes into the views that initView looks up. The next button turns the shown text, the probe
 * list and each data row into strings and hands them, with waybillFlag, to BTDeviceListActivity.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.ProbeBeanPrint;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.iot.device.adapter.PrintDeviceDataAdapter;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IotPrintActivity2 extends BaseActivity {
    public final String LOG_TAG = this.getClass().getSimpleName();
    private NavigationBar mNav;
    /**
     * 寄件人
     */
    private LinearLayout ll_sender;
    private TextView tv_sender;
    /**
     * 收件人
     */
    private LinearLayout ll_receiver;
    private TextView tv_receiver;
    /**
     * 货物名称
     */
    private LinearLayout ll_goodsName;
    private TextView tv_goodsName;
    /**
     * 运单号
     */
    private LinearLayout ll_orderNum;
    private TextView tv_orderNum;

    private TextView tv_device_name;
    private TextView tv_deviceType_title;
    private TextView tv_device_type;
    private TextView tv_device_guid;
    private TextView tv_logger_print_time;
    private ListView lv_data;
    private String receiver;
    private String sender;
    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    /**
     * 货物名称
     */
    private String goodsName;
    /**
     * 运单编号
     */
    private String orderNum;

    /**
     * Starts empty and is replaced as a whole by MyThread's parsed result; the table adapter and
     * the next button's rows both read whatever list this field holds at that moment.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> dataList = new ArrayList<>();
    /**
     * Replaced in onCreate by the list from the intent; its size sets the number of probe columns
     * everywhere: summary rows, table headers and print headers.
     */
    private List<ProbeBeanPrint> probeList = new ArrayList<>();
    private CommonAdapter<ProbeBeanPrint> commonAdapter;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mTitleLayout;
    private ListView mListView;
    private PrintDeviceDataAdapter mAdapter;
    private AppCompatButton acb_print_next;
    /**
     * When true, the sender, receiver, goods name and order number rows are shown and printed even
     * if their values are empty.
     */
    private boolean waybillFlag;

    /**
     * 根据上下限返回超限符号：不低于上限为↑，不高于下限为↓，否则为空
     */
    private String getRangeSymbol(String higher, String lower, String temp) {
        // Equality counts as out of range: with higher "8", lower "2" and temp "8.0" the result is
        // "↑", with temp "2" it is "↓", and with temp "5" it is "". Any empty or unparsable
        // argument also yields "".
        if (!TextUtils.isEmpty(higher) && !TextUtils.isEmpty(lower) && !TextUtils.isEmpty(temp)) {
            try {
                float higherFloat = Float.parseFloat(higher);
                float lowerFloat = Float.parseFloat(lower);
                float tempFloat = Float.parseFloat(temp);
                if (tempFloat >= higherFloat) {
                    return "↑";
                } else if (tempFloat <= lowerFloat) {
                    return "↓";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Each shipping row is hidden only when its value is empty and waybillFlag is false. The next
     * button applies the same test, so the printed text matches what the screen shows.
     */
    private void initData() {
        if (TextUtils.isEmpty(sender) && !waybillFlag) {
            ll_sender.setVisibility(View.GONE);
        } else {
            ll_sender.setVisibility(View.VISIBLE);
            this.tv_sender.setText(this.sender);
        }
        if (TextUtils.isEmpty(receiver) && !waybillFlag) {
            ll_receiver.setVisibility(View.GONE);
        } else {
            ll_receiver.setVisibility(View.VISIBLE);
            this.tv_receiver.setText(this.receiver);
        }
        if (TextUtils.isEmpty(goodsName) && !waybillFlag) {
            ll_goodsName.setVisibility(View.GONE);
        } else {
            ll_goodsName.setVisibility(View.VISIBLE);
            this.tv_goodsName.setText(goodsName);
        }
        if (TextUtils.isEmpty(orderNum) && !waybillFlag) {
            ll_orderNum.setVisibility(View.GONE);
        } else {
            ll_orderNum.setVisibility(View.VISIBLE);
            this.tv_orderNum.setText(orderNum);
        }
        this.tv_device_name.setText(deviceName);
        if (TextUtils.isEmpty(deviceType)) {
            this.tv_deviceType_title.setVisibility(View.GONE);
            this.tv_device_type.setVisibility(View.GONE);
        } else {
            this.tv_deviceType_title.setVisibility(View.VISIBLE);
            this.tv_device_type.setVisibility(View.VISIBLE);
            this.tv_device_type.setText(deviceType);
        }
        this.tv_device_guid.setText(deviceGuid);
        // The print time is stamped when the preview is built, not when printing happens; the next
        // button later reads it back from this view.
        this.tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));

        // One summary row per probe, named P plus its 1-based position and type. Missing limits or
        // values show "--", so lower "2" with no upper limit shows "2~--".
        commonAdapter = new CommonAdapter<ProbeBeanPrint>(this, R.layout.item_iot_probe_summary, probeList) {
            @Override
            public void convert(ViewHolder holder, ProbeBeanPrint probe) {
                String typeName = probe.getType();
                holder.setText(R.id.tv_probe_name, "P" + (holder.getPosition() + 1) + "(" + typeName + ")");
                holder.setText(R.id.tv_probe_limit, (TextUtils.isEmpty(probe.getLowerLimit()) ? "--" : probe.getLowerLimit()) + "~" + (TextUtils.isEmpty(probe.getUpperLimit()) ? "--" : probe.getUpperLimit()));
                holder.setText(R.id.tv_probe_max, TextUtils.isEmpty(probe.getMaxValue()) ? "--" : probe.getMaxValue());
                holder.setText(R.id.tv_probe_min, TextUtils.isEmpty(probe.getMinValue()) ? "--" : probe.getMinValue());
            }
        };
        lv_data.setAdapter(commonAdapter);
        // The loading indicator shown here is removed by mHandler once MyThread posts its message.
        addLoad();
        MyThread myThread = new MyThread();
        myThread.start();
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right nav button only opens an informational dialog whose confirm view dismisses it.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = popView.findViewById(R.id.txtSure);
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setView(popView)
                        .show();
                alertDialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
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
        mHorizontalScrollView = findViewById(R.id.mHorizontalScrollView);
        mListView = findViewById(R.id.mListView);
        mTitleLayout = findViewById(R.id.titleLayout);
        acb_print_next = findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder subDesc = new StringBuilder();

                // These conditions mirror initData, and the values are read back from the views
                // rather than the fields. In waybill mode, an empty value therefore prints as its
                // label followed by empty text.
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
                // The GUID line gets an explicit ":" after its label and no trailing newline, so
                // it ends the description.
                subDesc.append(getString(R.string.label_input_device_guid) + ":" + tv_device_guid.getText().toString());
                StringBuilder printTime = new StringBuilder();
                printTime.append(getString(R.string.print_time) + tv_logger_print_time.getText().toString());
                List<String> tabHeaders = new ArrayList<>();
                List<String> tabRows = new ArrayList<>();
                tabHeaders.add(getString(R.string.logger_export_logging_time));

                // The headers are the logging-time column followed by P1..Pn, one per probe. This
                // matches setTabRow, which emits the time and then one ";"-separated value per
                // parameter.
                for (int i = 0; i < probeList.size(); i++) {
                    tabHeaders.add("P" + (i + 1));
                }

                for (DeviceDataListResponse.DataBeanX.DataBean dataBean : dataList) {
                    tabRows.add(setTabRow(dataBean));
                }
                // subDesc and printTime are passed as StringBuilder objects, not Strings.
                // companyName receives the raw sender field, even when the sender row is hidden.
                Map<String, Object> params = new HashMap<>();
                params.put("subDesc", subDesc);
                params.put("probeList", probeList);
                params.put("printTime", printTime);
                params.put("tabHeaders", tabHeaders);
                params.put("tabRows", tabRows);
                params.put("type", "iot");
                params.put("waybillFlag", waybillFlag);
                params.put("companyName", sender);
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, params);
            }
        });
    }

    /**
     * Runs on the thread that created the activity, so the view changes here happen on the main
     * thread, while MyThread only parses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mTitleLayout != null) {
                    mTitleLayout.removeAllViews();
                }
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                // With more than four probes, each column is fixed at a quarter of the display
                // width and the table scrolls horizontally. Otherwise the width is split evenly:
                // with 3 probes and a width of 1080, the 4 columns get 270 each. With 6 probes, 7
                // columns of 270 give 1890 and scroll.
                if (probeList.size() > 4) {
                    for (int i = 0; i < probeList.size() + 1; i++) {
                        View item = LayoutInflater.from(IotPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                        TextView textViews = (TextView) item.findViewById(R.id.itemTitleTv);
                        if (i == 0) {
                            textViews.setText(getResources().getString(R.string.datapage_recording_time));
                        } else {
                            textViews.setText("P" + i);
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        mTitleLayout.addView(item, layoutParams);
                    }
                } else {
                    for (int i = 0; i < probeList.size() + 1; i++) {
                        View item = LayoutInflater.from(IotPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                        TextView textViews = (TextView) item.findViewById(R.id.itemTitleTv);
                        if (i == 0) {
                            textViews.setText(getResources().getString(R.string.datapage_recording_time));
                        } else {
                            textViews.setText("P" + i);
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.displayWidth / (probeList.size() + 1), ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        mTitleLayout.addView(item, layoutParams);
                    }
                }
                // The column count passed is the probes plus the time column, matching the header
                // built above.
                mAdapter = new PrintDeviceDataAdapter(mContext, dataList, probeList.size() + 1);
                mListView.setAdapter(mAdapter);
            }
            // The loading indicator is removed whatever the message code, so the screen is not
            // left loading.
            removeLoad();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_print_new_2);
        // Assumes the launching intent carries an extras bundle; probeList is read as a
        // Serializable list of ProbeBeanPrint.
        Bundle params = getIntent().getExtras();
        sender = params.getString("sender");
        receiver = params.getString("receiver");
        deviceName = params.getString("deviceName");
        deviceType = params.getString("deviceType");
        deviceGuid = params.getString("deviceGuid");
        goodsName = params.getString("goodsName");
        // getBoolean returns false when the key is absent, which hides empty shipping rows.
        waybillFlag = params.getBoolean("waybillFlag");
        orderNum = params.getString("orderNum");
        probeList = (List<ProbeBeanPrint>) params.getSerializable("probeList");
        initView();
        initData();
    }

    /**
     * Does the preference read and JSON parse off the main thread, then hands off to mHandler
     * instead of touching views.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            // Reads the data list saved as JSON under this preference key; the print preview never
            // fetches rows itself.
            String ls_dataListStr = PreferenceUtils.getPrefString(mContext, "iot_print_dataList", "");
            Gson gson = new Gson();
            List<DeviceDataListResponse.DataBeanX.DataBean> parsedList = gson.fromJson(ls_dataListStr, new TypeToken<List<DeviceDataListResponse.DataBeanX.DataBean>>() {
            }.getType());
            dataList = parsedList != null ? parsedList : new ArrayList<DeviceDataListResponse.DataBeanX.DataBean>();
            // Message code 1 is the only code that makes mHandler rebuild the header and table.
            mHandler.sendEmptyMessage(1);
        }
    }


    /**
     * Builds one ";"-separated print row: the time, then one entry per parameter in list order, so
     * entry i lines up with header Pi.
     */
    private String setTabRow(DeviceDataListResponse.DataBeanX.DataBean dataBean) {

        StringBuilder sb = new StringBuilder();
        String time = dataBean.getMonitorTime();
        //时间过长时截取第5至16位
        if (time.length() > 19) {
            // Keeps characters 5 to 15, dropping the first five characters and everything from
            // position 16 on. A 21-character timestamp therefore prints as 11 characters, and
            // strings of 19 or fewer characters are kept whole.
            time = time.substring(5, 16);
        }
        sb.append(time);
        List<DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean> paramDataModelListBeanList = dataBean.getParamDataModelList();
        for (DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean paramDataModelListBean : paramDataModelListBeanList) {
            String paramValue = paramDataModelListBean.getParamValue();
            String unitCode = paramDataModelListBean.getUnitCode();
            // A numeric, non-fault value gets its unit and range arrow: value "9", unit "C" and
            // limits 2 to 8 append ";9C↑". A fault or non-numeric value appends only ";" plus the
            // raw value, with no unit or arrow.
            if (!paramDataModelListBean.isFault() && FormatCheckUtil.isNumber(paramValue)) {
                sb.append(";");
                sb.append(paramValue);
                sb.append(unitCode);
                //转换超限符号箭头
                String rangeSymbol = getRangeSymbol(paramDataModelListBean.getUpperLimit(), paramDataModelListBean.getLowerLimit(), paramValue);
                sb.append(rangeSymbol);
            } else {
                sb.append(";");
                sb.append(paramValue);
            }
        }
        return sb.toString();
    }
}
