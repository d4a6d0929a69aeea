/*
 * Builds the first screen of a waybill print flow. It reads device details, waybill fields and
 * temperature/humidity flags from the launching intent, then restores the recorded readings from a
 * JSON string kept in preferences. It shows a header row and a list of those readings. onCreate
 * binds the views in initView before initData fills them. onResume shows the sender and receiver
 * picker icons only when saved names exist, and onActivityResult copies a picked name into its
 * field. The preview button stores any new names and hands every field and the probe summaries to
 * WayBillPrintActivity2.
 */
package com.torritro.f.ch.waybill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.torritro.f.ch.iot.device.adapter.WayBillPrintDataAdapter;
import com.torritro.f.ch.network.newModel.TempHumDataListResponse;
import com.torritro.f.ch.util.GuidUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WayBillPrintActivity1 extends BaseActivity {
    public final String LOG_TAG = getClass().getSimpleName();

    private NavigationBar mNav;

    private EditText et_sender;
    private EditText et_receiver;
    private EditText et_goodsName;
    private EditText et_orderNum;

    private ImageView iv_sender_select;
    private ImageView iv_receiver_select;
    private TextView tv_device_name;
    private TextView tv_deviceType_title;
    private TextView tv_device_type;
    private TextView tv_device_guid;
    private TextView tv_data_count;

    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mTitleLayout;
    private ListView mListView;
    private WayBillPrintDataAdapter mAdapter;
    private TextView tv_data_empty;
    private AppCompatButton acb_preview;

    /**
     * These request codes tell onActivityResult which picker screen is returning, so each chosen
     * name goes into the right field.
     */
    private static final int REQUEST_SELECT_SENDER = 1;
    private static final int REQUEST_SELECT_RECEIVER = 2;

    /**
     * Both DAOs are created in onCreate, before onResume first queries them. The preview click
     * also uses them to store new names.
     */
    private BaseDaoImpl senderDao;
    private BaseDaoImpl receiverDao;

    /**
     * Holds one summary per enabled channel, at most two, added temperature first and humidity
     * second. Its size plus one is the column count for the header and the adapter.
     */
    private List<ProbeBeanPrint> probeList;
    private List<TempHumDataListResponse.DataBean.TmpListBean> tempList;
    private List<TempHumDataListResponse.DataBean.HumListBean> humList;

    private boolean hasTempData;
    private boolean hasHumData;

    private String deviceGuid;  //设备GUID
    private String deviceType;  //设备型号
    private String deviceName;  //设备名称

    private String sender;      //发件人
    private String receiver;    //收件人

    private String goodsName;   //货物名称
    /**
     * Only controls whether orderNum is written into its field in initData. The flag is still
     * passed to the next screen whether it is true or false.
     */
    private boolean waybillFlag;//外部订单，是否开启 true or false
    private String orderNum;    //外部订单号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_print_new_1);
        senderDao = new BaseDaoImpl(this, Sender.class);
        receiverDao = new BaseDaoImpl(this, Receiver.class);

        probeList = new ArrayList<>();
        tempList = new ArrayList<>();
        humList = new ArrayList<>();
        // Without extras, the three lists stay empty and both flags stay false. initData then adds
        // no probes and builds only the recording-time column.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceName = bundle.getString("deviceName");
            deviceType = bundle.getString("deviceType");
            deviceGuid = bundle.getString("deviceGuid");
            deviceGuid = GuidUtil.getGuidToShow(deviceGuid);

            sender = bundle.getString("sender");
            receiver = bundle.getString("receiver");
            goodsName = bundle.getString("goodsName");
            waybillFlag = bundle.getBoolean("waybillFlag");
            orderNum = bundle.getString("orderNum");

            hasTempData = bundle.getBoolean("hasTempData");
            hasHumData = bundle.getBoolean("hasHumData");
            // The readings come from preferences, not from the intent. The parsed temperature and
            // humidity lists replace the empty ones created above.
            String dataList = PreferenceUtils.getPrefString(this, "preference_print_data", "");
            TempHumDataListResponse responseData = new Gson().fromJson(dataList, TempHumDataListResponse.class);
            tempList = responseData.getData().getTmpList();
            humList = responseData.getData().getHumList();
        }
        initView();
        initData();
    }

    private void initData() {
        tv_device_name.setText(deviceName);
        tv_device_type.setText(deviceType);
        if (TextUtils.isEmpty(deviceType)) {
            tv_deviceType_title.setVisibility(View.GONE);
            tv_device_type.setVisibility(View.GONE);
        }
        tv_device_guid.setText(deviceGuid);

        et_sender.setText(sender);
        et_receiver.setText(receiver);
        et_goodsName.setText(goodsName);
        if (waybillFlag) {
            et_orderNum.setText(orderNum);
        }

        // Counts the enabled channels so that names run P1, P2 in the order temperature, then
        // humidity. For example, with humidity alone the single probe is named "P1".
        int probeNum = 0;
        if (hasTempData) {
            // The count label shows the size of the temperature list. If humidity is also enabled,
            // the humidity list size written below overwrites it.
            tv_data_count.setText(tempList.size() + "");
            probeNum = probeNum + 1;
            // The unit, limits and max/min come from the last entry of the list and are not
            // computed over all entries. This needs the list to hold at least one entry whenever
            // its flag is set.
            TempHumDataListResponse.DataBean.TmpListBean tempData = tempList.get(tempList.size() - 1);
            ProbeBeanPrint prop = new ProbeBeanPrint();
            prop.setName("P" + probeNum);
            prop.setType(tempData.getUnitName());
            prop.setLowerLimit(tempData.getTmpLowerLimit());
            prop.setUpperLimit(tempData.getTmpUpperLimit());
            prop.setMaxValue(tempData.getTmpMax());
            prop.setMinValue(tempData.getTmpMin());
            probeList.add(prop);
        }
        if (hasHumData) {
            tv_data_count.setText(humList.size() + "");
            probeNum = probeNum + 1;
            TempHumDataListResponse.DataBean.HumListBean humData = humList.get(humList.size() - 1);
            ProbeBeanPrint prop = new ProbeBeanPrint();
            prop.setName("P" + probeNum);
            prop.setType(humData.getUnitName());
            prop.setLowerLimit(humData.getHumLowerLimit());
            prop.setUpperLimit(humData.getHumUpperLimit());
            prop.setMaxValue(humData.getHumMax());
            prop.setMinValue(humData.getHumMin());
            probeList.add(prop);
        }
        // Clears old header cells so that running this again does not stack a second header row.
        if (null != mTitleLayout) {
            mTitleLayout.removeAllViews();
        }
        // The table is always shown and the empty-data text always hidden, whatever the probe
        // count.
        mHorizontalScrollView.setVisibility(View.VISIBLE);
        tv_data_empty.setVisibility(View.GONE);
        // Builds one more header cell than there are probes. Cell 0 is the recording time and
        // cells 1 to n are P1 to Pn. Each cell is the display width divided by the column count.
        // With two probes, each of the three cells gets a third of the width.
        for (int i = 0; i < probeList.size() + 1; i++) {
            View itemTitle = LayoutInflater.from(mContext).inflate(R.layout.data_print_item_title, null);
            TextView tv = itemTitle.findViewById(R.id.itemTitleTv);
            if (i == 0) {
                tv.setText(getResources().getString(R.string.datapage_recording_time));
            } else {
                tv.setText("P" + i);
            }
            mTitleLayout.addView(itemTitle, new LinearLayout.LayoutParams(Utils.displayWidth / (probeList.size() + 1),
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The adapter gets the same column count as the header loop, so row cells line up under
        // the titles.
        mAdapter = new WayBillPrintDataAdapter(mContext, tempList, humList, probeList.size() + 1);
        mListView.setAdapter(mAdapter);
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_logger_ble_print));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right navigation button opens a cancelable tip dialog. Its confirm text only closes
        // the dialog.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = dialogView.findViewById(R.id.txtSure);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogView).show();
                dialog.setCancelable(true);

                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        et_sender = findViewById(R.id.et_sender);
        et_receiver = findViewById(R.id.et_receiver);
        et_goodsName = findViewById(R.id.et_goodsName);
        et_orderNum = findViewById(R.id.et_orderNum);
        iv_sender_select = findViewById(R.id.iv_sender_select);
        iv_receiver_select = findViewById(R.id.iv_receiver_select);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_deviceType_title = findViewById(R.id.tv_deviceType_title);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_guid = findViewById(R.id.tv_device_guid);
        tv_data_count = findViewById(R.id.tv_data_count);

        mHorizontalScrollView = findViewById(R.id.mHorizontalScrollView);
        mListView = findViewById(R.id.mListView);
        mTitleLayout = findViewById(R.id.titleLayout);
        tv_data_empty = findViewById(R.id.tv_data_empty);
        acb_preview = findViewById(R.id.acb_preview);
        acb_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the fields at click time, so both typed edits and names chosen in a picker
                // are included.
                sender = et_sender.getText().toString();
                receiver = et_receiver.getText().toString();
                try {
                    // A name is saved only when it is not empty and a query on the "name" column
                    // finds no match. Pressing preview again does not store duplicates.
                    if (!TextUtils.isEmpty(sender)) {
                        List<Sender> list = new ArrayList<>();
                        list = senderDao.query("name", sender);
                        if (list == null || list.size() < 1) {
                            senderDao.save(new Sender(sender));
                        }
                    }
                    if (!TextUtils.isEmpty(receiver)) {
                        List<Receiver> list = new ArrayList<>();
                        list = receiverDao.query("name", receiver);
                        if (list == null || list.size() < 1) {
                            receiverDao.save(new Receiver(receiver));
                        }
                    }
                    goodsName = et_goodsName.getText().toString();
                    orderNum = et_orderNum.getText().toString();
                    // These keys are what the next screen receives through
                    // IntentUtil.startActivity. probeList holds the channel summaries built in
                    // initData.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("sender", sender);
                    params.put("receiver", receiver);
                    params.put("goodsName", goodsName);
                    params.put("waybillFlag", waybillFlag);
                    params.put("orderNum", orderNum);
                    params.put("deviceName", deviceName);
                    params.put("deviceGuid", deviceGuid);
                    params.put("deviceType", deviceType);
                    params.put("probeList", probeList);
                    // Expects tv_data_count to hold digits, which initData writes only when a
                    // temperature or humidity flag is set.
                    params.put("dataCount", Integer.parseInt(tv_data_count.getText().toString()));
                    IntentUtil.startActivity(mContext, WayBillPrintActivity2.class, params);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            List<Sender> senderList = senderDao.queryAll();
            if (senderList != null && senderList.size() > 0) {
                iv_sender_select.setVisibility(View.VISIBLE);
                iv_sender_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WayBillPrintActivity1.this, SenderActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_SENDER);
                    }
                });
            } else {
                iv_sender_select.setVisibility(View.INVISIBLE);
            }
            List<Receiver> receiverList = receiverDao.queryAll();
            if (receiverList != null && receiverList.size() > 0) {
                iv_receiver_select.setVisibility(View.VISIBLE);
                iv_receiver_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WayBillPrintActivity1.this, ReceiverActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
                    }
                });
            } else {
                iv_receiver_select.setVisibility(View.INVISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the fields unchanged. The
        // "result" extra holds the chosen Sender or Receiver, and only its name is copied into the
        // field. Because that name already exists in the table, the next preview does not save it
        // again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_SENDER) {
                Bundle extras = data.getExtras();
                if (extras == null)
                    return;
                if (extras.containsKey("result")) {
                    Sender sender = (Sender) extras.getSerializable("result");
                    et_sender.setText(sender.getName());
                }
            } else if (requestCode == REQUEST_SELECT_RECEIVER) {
                Bundle extras = data.getExtras();
                if (extras == null)
                    return;
                if (extras.containsKey("result")) {
                    Receiver receiver = (Receiver) extras.getSerializable("result");
                    et_receiver.setText(receiver.getName());
                }
            }
        }
    }
}
