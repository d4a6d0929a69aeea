/*
 * Shows a thermostat's parameters as grouped, expandable rows and lets the user edit each one,
 * writing the new value to the device over BLE and reading values back. A tapped row goes through
 * dialogSetting to an editor for its data type. setDeviceParam then encodes the value with
 * BleThermostatParse and sends it through sendData, or connects first and replays the write once
 * services are discovered. Device replies come in through onCharacteristicChanged, which posts
 * handler messages that handleCallBack switches on: read replies are filed under readStartKey and
 * each chains the next block read, while set replies either update one row or start a full
 * re-read. sendData arms a one-second resend timer, and the timeout and resendCount fields it
 * shares with the reply handler decide whether the frame goes out again. Values gathered in allMap
 * are merged back into resultBeanList and flattened again by prepareData into the adapter's group
 * and child lists.
 */
package com.torritro.f.ch.bleThermostat;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.adapter.GroupParamExpandbleAdapterNew;
import com.torritro.f.ch.base.adapter.MyViewHolderExpandbleListView;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleController.util.BleThermostatParse;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.adapter.DeviceOtherSettingAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.BleAllParamListResponse;
import com.torritro.f.ch.network.newModel.ParamBitBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;

import java.util.ArrayList;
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
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Of the BLE callback interfaces, only onCharacteristicChanged, onServicesDiscovered and
 * onConnectionStateChange have bodies here; the scan, MTU and retrieveConnectedDevices callbacks
 * are empty. The message codes these callbacks post are the same ones handleCallBack switches on,
 * alongside the integer read keys used as message codes.
 */
public class BleThermostatSetParamActivity extends BaseBTControllerActivity
        implements BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {
    /**
     * Handler message codes for connection events. They sit beside DEVICE_SET_SUCCESS,
     * DEVICE_SET_FAILED, DEVICE_SET_RESEND and the numeric read keys in one switch, so a new code
     * must not equal any of those values.
     */
    private final static int DEVICE_CONNECTED = 0xC9;
    private final static int DEVICE_DISCONNECTED = 0xCA;
    private final static int DEVICE_SERVICES_DISCOVERED = 0xCB;
    /**
     * Delay in milliseconds before set acknowledgements and set failures are handled.
     * onServicesDiscovered also uses a fifth of it, 400 ms, before replaying a pending write.
     */
    private final static int DEVICE_SETTING_DELAY = 2000;
    /**
     * Bundle key under which a frame is carried: the outgoing frame for resend messages, or the
     * received bytes for reply messages.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    //设置成功
    private static final int DEVICE_SET_SUCCESS = 0xD2;
    //设置失败
    private static final int DEVICE_SET_FAILED = -1;
    //设置失败，需要重发。
    private static final int DEVICE_SET_RESEND = 0xD3;
    //导航条
    private NavigationBar mNav;
    //扩展listview
    private ExpandableListView elv_device_setting;
    //设备对象
    private BleControllerDevice device;
    //显示dialog
    private ProgressDialog mProgressDialog;
    //配置数值
    private String setValue;
    //传过来的类型
    private int type;
    /**
     * Current function mode. It comes from the intent first, then from the first payload byte of
     * the 4304 read reply or from setValue after a mode switch. A value of 2 picks the shorter
     * read chain that starts at key 24784.
     */
    private int functionMode;
    /**
     * Register counts passed to BleThermostatParse.getRead for each block of the read chain. Each
     * count is paired with one start key in handleCallBack, and the reply parser for that key
     * turns the returned bytes back into that many allMap entries.
     */
    private int enumFunctionCount = 2;
    private int intHumidityCount = 4;
    private int enumHumiTimingCount = 3;
    private int timeHumiTimingCount = 6;
    private int intTHCount = 4;
    private int enumTHCount = 1;
    private int intTHCount2 = 2;
    private int enumAlarmCount = 2;
    private int intAlarmCount = 4;
    private int intDelayCount = 3;
    private int intTHCalibrationCount = 2;
    //配件参数内容List
    private List<BleAllParamListResponse.DataBean> resultBeanList = new ArrayList<>();
    //记录set行列
    private int setParentPosition = -1;
    /**
     * Together with setParentPosition, this indexes the row in mListChildData whose write is
     * pending. Both stay at -1 until the first setDeviceParam call. While setParentPosition is -1,
     * a write acknowledgement is ignored, and a services-discovered event writes key 4304 instead
     * of a row value.
     */
    private int setChildPosition = -1;
    //记录参数写入是否超时
    private boolean timeout = true;
    //记录参数写入超时后的重发次数
    private int resendCount = 0;
    //记录是否刷新列表后重新获取参数列表
    private boolean refresh = false;
    /**
     * Adapter over mListParentData and mListChildData. Those two lists are cleared and refilled in
     * place by prepareData, so the adapter keeps the same list objects and only needs
     * notifyDataSetChanged.
     */
    private GroupParamExpandbleAdapterNew adapter;
    //父布局
    private List<String> mListParentData = new ArrayList<>();
    //字布局
    private List<List<BleAllParamListResponse.DataBean.ParamListBean>> mListChildData = new ArrayList<>();
    //设备参数
    private List<BleAllParamListResponse.DataBean.ParamListBean> deviceParamVoList = new ArrayList<>();
    //记录读写的startKey
    private int readStartKey = -1;
    //记录读取到的所有参数值
    private Map<Integer, String> allMap = new HashMap<>();
    /**
     * Display unit for temperature rows. It starts from the intent and is replaced after a 24784
     * read with "℉" or "℃".
     */
    private String temperatureUnit;//温度单位
    /**
     * Zero-padded picker entries, "00" to "23" for hours and "00" to "59" for minutes, filled once
     * in onCreate and handed to the time picker.
     */
    private final ArrayList<String> hourList = new ArrayList<>();
    private final ArrayList<String> minuteList = new ArrayList<>();

    /**
     * 初始化UI
     */
    private void initView() {
        // Binds the navigation bar, list and progress dialog, then installs an adapter that
        // renders each row according to its dataType. It expects prepareData to have run, because
        // the loop below expands one group per entry already in mListParentData.
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.logger_config_parameter));
        mNav.setTitleRightImage(-1);
        elv_device_setting = (ExpandableListView) findViewById(R.id.elv_device_setting);
        // One progress dialog is shared by every write and read chain. It is shown by
        // setDeviceParam and dismissed on success, on failure, when retries run out, or when the
        // last block of a read chain arrives.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        // 设置适配器
        adapter = new GroupParamExpandbleAdapterNew(mContext, mListParentData, mListChildData, R.layout.item_param_parent, R.layout.device_setting_list_item) {
            // Renders a parameter row's value from paramDefault according to dataType: 13 maps an
            // option key to its label, 2 shows a true or false label, 12 joins the names of set
            // flags, and any other type shows the raw value with its unit. A null paramDefault
            // leaves the value blank.
            @Override
            public void convertChild(MyViewHolderExpandbleListView viewHolder, BleAllParamListResponse.DataBean.ParamListBean itemData, int childPosition, int dataPosition) {
                TextView tvName = viewHolder.getView(R.id.setting_name);
                TextView tvValue = viewHolder.getView(R.id.setting_value);
                int type = itemData.getDataType();
                String paramDefault = itemData.getParamDefault();
                String paramName = itemData.getParamName();
                String paramUnitName = itemData.getParamUnitName();
                if (!TextUtils.isEmpty(paramName)) {
                    tvName.setText(paramName);
                } else {
                    tvName.setText("");
                }
                if (paramDefault != null) {
                    // An option row's valueRange lists comma-separated items, and
                    // DeviceOtherSettingAdapter.getOptionValue picks the label that matches the
                    // stored key.
                    if (type == 13) {//选项类型
                        String valueRange = itemData.getValueRange();//获取valueRange
                        String[] valueRangeArray = valueRange.split(",");
                        if (valueRangeArray.length > 0) {
                            tvValue.setText(DeviceOtherSettingAdapter.getOptionValue(valueRangeArray, paramDefault));
                        } else {
                            tvValue.setText(paramDefault);
                        }

                    } else if (type == 2) {//布尔
                        // Only the exact string "1" shows as true; any other stored value,
                        // including "", shows as false.
                        tvValue.setText(paramDefault.equals("1") ? mContext.getString(R.string.boolean_true) : mContext.getString(R.string.boolean_false));
                    } else if (type == 12) {//值range类型
                        if (TextUtils.isEmpty(paramDefault)) {
                            tvValue.setText("");
                        } else {
                            // A flag list is stored in paramDefault itself as comma-separated
                            // items. In each item the first character is the flag and the rest is
                            // a name. For example "1A,0B,1C" yields items (1,A), (0,B) and (1,C),
                            // so the row shows "A,C". An empty item becomes flag "0" with no name.
                            String valueRange = itemData.getParamDefault();
                            String[] valueRangeArray = valueRange.split(",");
                            if (valueRangeArray.length > 0) {
                                StringBuilder resultString = new StringBuilder();
                                ParamBitBean bit;
                                for (int i = 0; i < valueRangeArray.length; i++) {
                                    bit = new ParamBitBean();
                                    String bytes = valueRangeArray[i];
                                    if (bytes.length() > 0) {
                                        bit.setValue(bytes.substring(0, 1));
                                    } else {
                                        bit.setValue("0");
                                    }
                                    if (bytes.length() > 1) {
                                        bit.setName(bytes.substring(1));
                                    } else {
                                        bit.setName("");
                                    }
                                    if (bit.getValue().equals("1")) {
                                        resultString.append(bit.getName());
                                        resultString.append(",");
                                    }
                                }
                                String result = resultString.toString();
                                // Drops the trailing comma added after the last name. When no flag
                                // is set, the result is "" and is shown as is.
                                tvValue.setText(result.contains(",") ? result.substring(0, result.length() - 1) : result);
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(paramUnitName)) {
                            tvValue.setText(paramDefault);
                        } else if (paramUnitName.equals("℃") || paramUnitName.equals("℉")) {
                            tvValue.setText(paramDefault + temperatureUnit);
                        } else {
                            tvValue.setText(paramDefault + paramUnitName);
                        }
                    }
                } else {
                    tvValue.setText("");
                }

            }

            @Override
            public void convertParent(MyViewHolderExpandbleListView viewHolder, String itemData, int groupId) {
                TextView textView_Group = viewHolder.getView(R.id.tv1);
                textView_Group.setText(itemData);
            }


        };

        elv_device_setting.setAdapter(adapter);

        // 展开列表
        for (int i = 0; i < mListParentData.size(); i++) {
            // Expands every group so all rows are visible at once. Groups added later by a refresh
            // are not expanded by this loop.
            elv_device_setting.expandGroup(i);
        }
        // Each tap on a row opens the editor for that row. Returning true marks the click as
        // handled.
        elv_device_setting.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                dialogSetting(groupPosition,childPosition);
                return true;
            }
        });
    }

    /**
     * 处理数据
     */
    private void prepareData() {
        // Rebuilds the adapter's parallel lists from resultBeanList, one group name and one child
        // list per group. Groups whose paramList is null or empty are skipped, so a group index
        // here can differ from the index of the same group in resultBeanList.
        mListParentData.clear();
        mListChildData.clear();
        for (int i = 0; i < resultBeanList.size(); i++) {
            BleAllParamListResponse.DataBean dataBean = resultBeanList.get(i);
            if (dataBean.getParamList() != null && dataBean.getParamList().size() > 0) {
                String groupName = dataBean.getGroupName();
                mListParentData.add(groupName);//组名
                // The new list holds the same bean objects as the group's paramList. Changes made
                // through updateItem are therefore also visible when editDeviceParam scans
                // resultBeanList for threshold values.
                List<BleAllParamListResponse.DataBean.ParamListBean> paramListBeans = new ArrayList<>(dataBean.getParamList());
                mListChildData.add(paramListBeans);
            }
        }
    }

    /**
     * 发送数据
     *
     * @param mac
     * @param data
     * @return
     */
    private boolean sendData(String mac, byte[] data) {
        // Writes one frame to the write characteristic and returns whether the write call
        // succeeded. Only on success does it set timeout and queue DEVICE_SET_RESEND after 1000 ms
        // with the same frame, so every read and write shares one retry loop. When the write call
        // fails, no timer is queued and the caller decides what to show.
        boolean b = BleController.write(mac, BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.WRITE_UUID.getUuid().toString(), data);
        if (b) {
            // Marks a reply as outstanding. onCharacteristicChanged clears this flag when a
            // matching reply arrives, and a resend message that finds it already cleared does
            // nothing.
            timeout = true;
            Message message = new Message();
            message.what = DEVICE_SET_RESEND;
            message.obj = mac;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, data);
            message.setData(bundle);
            mHandler.sendMessageDelayed(message, 1000L);
        }
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the device, the parameter groups, the temperature unit and the function mode from
        // the intent, fills the picker lists, and builds the list. prepareData must run before
        // initView, because initView expands groups by the size of mListParentData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_config);
        // The "groupParam" extra replaces the initial empty resultBeanList, so a missing extra
        // leaves the field null and prepareData then fails.
        type = getIntent().getIntExtra("type", 0);
        device = (BleControllerDevice) getIntent().getSerializableExtra("device");
        resultBeanList = (List<BleAllParamListResponse.DataBean>) getIntent().getSerializableExtra("groupParam");
        temperatureUnit = getIntent().getStringExtra("temperatureUnit");
        functionMode = getIntent().getIntExtra("functionMode", 0);
        // Pads single digits with a leading zero: 7 becomes "07", 15 stays "15".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }
        prepareData();
        initView();
    }


    /**
     * 数字框显示
     *
     * @param groupPosition
     * @param childPosition
     */
    public void dialogSetting(int groupPosition, int childPosition) {
        // Chooses the editor for the tapped row by dataType: a single-choice dialog for boolean
        // (2) and option (13), a numeric input for float (3) and integer (4, 5), and an hour and
        // minute picker for time (8). Any other dataType, including 12, opens nothing. Every
        // editor ends in setDeviceParam with the chosen value as a string.
        BleAllParamListResponse.DataBean.ParamListBean paramListBean = mListChildData.get(groupPosition).get(childPosition);
        String paramName = paramListBean.getParamName();
        int dataType = paramListBean.getDataType();
        String paramDefault = paramListBean.getParamDefault();
        int precision = paramListBean.getViewPrecisionUnit();
        if (dataType == 2) {//布尔类型
            final String[] arrValue = new String[]{getString(R.string.boolean_true), getString(R.string.boolean_false)};
            // Preselects index 0 (the true label) when paramDefault is "1", otherwise index 1 (the
            // false label).
            int position = 1;
            if (paramDefault.equals("1")) {
                position = 0;
            } else {
                position = 1;
            }
            new MaterialDialog.Builder(mContext)
                    .title(paramName)
                    .items(arrValue)
                    .itemsColorRes(R.color.colorPrimary)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                            // A negative index means no item is chosen; the user gets a toast and
                            // the dialog stays open.
                            if (which < 0) {
                                Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                            } else {
                                //true-1  false-0
                                String value = "0";
                                if (getString(R.string.boolean_true).equals(arrValue[which])) {
                                    value = "1";
                                } else {
                                    value = "0";
                                }
                                dialog.dismiss();
                                setDeviceParam(groupPosition, childPosition, value);
                            }
                            return false;
                        }
                    })
                    .positiveText(R.string.dialog_set)
                    .negativeText(R.string.cancel)
                    .show();
        } else if (dataType == 13) {//选项
            String valueRange = paramListBean.getValueRange();//获取valueRange
            String[] valueRangeArray = valueRange.split(",");
            if (valueRangeArray.length > 0) {
                String[] itemValueArray = new String[valueRangeArray.length];
                for (int i = 0; i < valueRangeArray.length; i++) {
                    String valueRangeItem = valueRangeArray[i];
                    // Items without ':', or two characters or shorter, keep a null label. Only
                    // items like "1:On" contribute the text after the colon.
                    if(valueRangeItem!=null&&valueRangeItem.contains(":")&&valueRangeItem.length()>2){
                        itemValueArray[i] = valueRangeItem.split(":")[1]; //将每一项的选项名称
                    }
                }
                // Index of the item whose key matches the current value, or -1 when none matches;
                // that value is passed on as the preselected index.
                int position =  getOptionKey(valueRangeArray,paramDefault);
                new MaterialDialog.Builder(mContext)
                        .title(paramName)
                        .items(itemValueArray)
                        .itemsColorRes(R.color.colorPrimary)
                        .alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                if (which < 0) {
                                    Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                } else {
                                    String value = "0";
                                    // The value sent is the key before the colon of the chosen
                                    // item. An item without a colon falls back to "0".
                                    String valueRangeItem = valueRangeArray[which];
                                    if(valueRangeItem!=null&&valueRangeItem.contains(":")){
                                        value = valueRangeItem.split(":")[0];
                                    }
                                    dialog.dismiss();
                                    setDeviceParam(groupPosition, childPosition, value);
                                }
                                return false;
                            }
                        })
                        .positiveText(R.string.dialog_set)
                        .negativeText(R.string.cancel)
                        .show();
            } else {
                Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
            }

        } else if (dataType == 3) {//浮点类型
            String precisionStr = "";
            if (paramDefault != null) {
                // Formats the stored value to the row's precision to prefill the input. With
                // precision 1, "5" becomes "5.0"; with precision 0, "5.4" becomes "5". A null
                // paramDefault leaves the input empty.
                double value = Double.parseDouble(paramDefault);
                precisionStr = String.format("%." + precision + "f", value);
            }
            // Precision decides which editor opens: 0 opens the whole-number editor, anything else
            // opens the decimal editor, which accepts at most one decimal digit.
            if (precision == 0) {
                editDeviceParamInt(groupPosition, childPosition,precisionStr);
            } else {
                editDeviceParamDouble(groupPosition, childPosition,precisionStr);
            }
        } else if (dataType == 4 || dataType == 5) {//整型或长整型
            String precisionStr = "";
            if (paramDefault != null) {
                // Same formatting as for floats. Integer rows can still carry a precision, and
                // setDeviceParam later scales the entered value by ten to that power.
                double value = Double.parseDouble(paramDefault);
                precisionStr = String.format("%." + precision + "f", value);
            }
            if (precision == 0) {
                editDeviceParamInt(groupPosition, childPosition,precisionStr);
            } else {
                editDeviceParamDouble(groupPosition, childPosition,precisionStr);
            }
        } else if (dataType == 8) {//时间类型
            if (paramDefault != null) {
                // The picker starts from the stored time and returns a time string. setDeviceParam
                // splits it on ':' into hour and minute, so the string must have at least two
                // colon-separated numeric parts. With a null paramDefault the picker is not shown
                // at all.
                PickerUtils.onDoublePicker(this, paramDefault, hourList, minuteList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String time) {
                        setDeviceParam(groupPosition, childPosition, time);
                    }
                });
            }
        }
    }

    /**
     * 弹出对话框，设置设备参数-带小数点
     *
     * @param groupPosition
     * @param childPosition
     */
    public void editDeviceParamDouble(final int groupPosition, final int childPosition,String precisionStr) {
        // Flattens every group's parameters into deviceParamVoList so that bounds linked to other
        // parameters can be looked up by id. The list is rebuilt on each call, so it reflects
        // values already written back by updateItem.
        deviceParamVoList.clear();
        for (int i = 0; i < resultBeanList.size(); i++) {
            BleAllParamListResponse.DataBean dataElement = resultBeanList.get(i);
            if (dataElement.getParamList() != null && dataElement.getParamList().size() > 0) {
                deviceParamVoList.addAll(dataElement.getParamList());
            }
        }
        final BleAllParamListResponse.DataBean.ParamListBean data = mListChildData.get(groupPosition).get(childPosition);
        boolean autoConvert = data.isAutoConvert();
        String min = data.getParamMin();
        int paramMinType = data.getParamMinType();
        String max = data.getParamMax();
        int paramMaxType = data.getParamMaxType();
        // A min or max type of 1 means the bound field holds another parameter's id, and that
        // parameter's current paramDefault becomes the bound. If no id matches, the id string
        // itself stays in place as the bound.
        if (paramMinType == 1 || paramMaxType == 1) {//如果其中有一个是阈值，需要重新读出相应的阈值参数数据
            if (paramMinType == 1) {
                for (final BleAllParamListResponse.DataBean.ParamListBean temp : deviceParamVoList) {
                    if (String.valueOf(temp.getId()).equals(min)) {
                        min = temp.getParamDefault();
                        break;
                    }
                }
            }
            if (paramMaxType == 1) {
                for (final BleAllParamListResponse.DataBean.ParamListBean temp : deviceParamVoList) {
                    if (String.valueOf(temp.getId()).equals(max)) {
                        max = temp.getParamDefault();
                        break;
                    }
                }
            }
        }
        String paramUnitName = data.getParamUnitName();
        if (TextUtils.isEmpty(paramUnitName)) {
            paramUnitName = "";
        }
        String rangeText = "";

        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            // Converts bounds only when the row is in Celsius and the display is in Fahrenheit.
            // autoConvert computes value × 1.8 + 32, so a min of "-10" becomes "14.0". Otherwise
            // the stored Fahrenheit bounds are used. Linked bounds are left as read, and the unit
            // label switches to temperatureUnit.
            if (paramUnitName.equals("℃") && temperatureUnit.equals("℉")) {
                if (autoConvert) {
                    if (paramMinType != 1) {
                        min = String.valueOf(Double.parseDouble(min) * 1.8 + 32);
                    }
                    if (paramMaxType != 1) {
                        max = String.valueOf(Double.parseDouble(max) * 1.8 + 32);
                    }
                } else {
                    if (paramMinType != 1) {
                        min = data.getParamMinF();
                    }
                    if (paramMaxType != 1) {
                        max = data.getParamMaxF();
                    }
                }
                paramUnitName = temperatureUnit;
            }
            // With min "0", max "50" and unit "℃" shown as ℃, the text reads range label + "(0
            // ~50)℃". When either bound is empty, no range text is shown.
            rangeText = getString(R.string.range) + "(" + min + " ~" + max + ")" + paramUnitName;
        }
        //这里要改为final
        final String finalMax = max;
        // Copies the bounds into final locals so the input callback can capture the converted
        // values.
        final String finalMin = min;
        new MaterialDialog.Builder(mContext).title(data.getParamName())
                .content(rangeText)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .input(precisionStr, precisionStr, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String value = input.toString();
                        // Accepts 1 to 10 characters after trimming. Longer input gets a "too
                        // long" toast, and empty or blank input gets an "empty" toast; the dialog
                        // stays open in both cases.
                        if (!TextUtils.isEmpty(value) && value.trim().length() > 0 && value.trim().length() <= 10) {
                            final boolean containsEmoji = ContainsEmojiEditText.containsEmoji(value);
                            if (!containsEmoji) {
                                // Rejects more than one digit after the point: "12.3" passes,
                                // "12.34" is refused. setDeviceParam multiplies float values by
                                // ten, so only one decimal place survives encoding.
                                if(value.contains(".")) {
                                    String []split = value.split("\\.");
                                    String  splitStr = split.length > 1 ? split[1] : "";
                                    if(!TextUtils.isEmpty(splitStr)&&splitStr.length()>1){
                                        Toast.makeText(mContext, R.string.toast_only_support_one_decimal, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                double valueDouble;
                                try {
                                    valueDouble = Double.parseDouble(value.trim());
                                } catch (NumberFormatException e) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The upper bound is inclusive when isParamMaxEqual is true and
                                // exclusive otherwise. With max 50, entering 50 passes only in the
                                // inclusive case. Any failing check shows a toast and returns with
                                // the dialog still open.
                                if (!TextUtils.isEmpty(finalMax)) {
                                    double maxValue = Double.parseDouble(finalMax);
                                    if (data.isParamMaxEqual()) {//可以等于
                                        if (valueDouble > maxValue) {
                                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        if (valueDouble >= maxValue) {
                                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }

                                }
                                // Same rule for the lower bound with isParamMinEqual. A bound that
                                // is not a number makes Double.parseDouble throw here, because
                                // only the user input is guarded by the try block.
                                if (!TextUtils.isEmpty(finalMin)) {
                                    double minValue = Double.parseDouble(finalMin);
                                    if (data.isParamMinEqual()) {//可以等于
                                        if (valueDouble < minValue) {
                                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        if (valueDouble <= minValue) {
                                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }
                                // Because autoDismiss is off, the dialog closes only through this
                                // dismiss once every check passes, or through the cancel in onAny.
                                dialog.dismiss();

                                setDeviceParam(groupPosition, childPosition, value.trim());
                            } else {
                                Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (value.trim().length() > 10) {
                                Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).positiveText(R.string.dialog_set).negativeText(R.string.cancel).onAny(new MaterialDialog.SingleButtonCallback() {
                    // Cancels the dialog on whichever button is pressed. Together with
                    // autoDismiss(false), this is how the dialog gets closed from its buttons.
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.cancel();
                    }
                }).autoDismiss(false).show();
    }

    /**
     * 弹出对话框，设置设备参数-不带小数点
     *
     * @param groupPosition
     * @param childPosition
     */
    public void editDeviceParamInt(final int groupPosition, final int childPosition,String precisionStr) {
        // Whole-number counterpart of editDeviceParamDouble with the same bound lookup, conversion
        // and range rules. The input type drops the decimal flag, and there is no check on digits
        // after the point; a decimal that still reaches the callback is parsed and range-checked
        // like any other number.
        deviceParamVoList.clear();
        for (int i = 0; i < resultBeanList.size(); i++) {
            BleAllParamListResponse.DataBean dataElement = resultBeanList.get(i);
            if (dataElement.getParamList() != null && dataElement.getParamList().size() > 0) {
                deviceParamVoList.addAll(dataElement.getParamList());
            }
        }
        final BleAllParamListResponse.DataBean.ParamListBean data = mListChildData.get(groupPosition).get(childPosition);
        boolean autoConvert = data.isAutoConvert();
        String min = data.getParamMin();
        int paramMinType = data.getParamMinType();
        String max = data.getParamMax();
        int paramMaxType = data.getParamMaxType();
        if (paramMinType == 1 || paramMaxType == 1) {//如果其中有一个是阈值，需要重新读出相应的阈值参数数据
            if (paramMinType == 1) {
                for (final BleAllParamListResponse.DataBean.ParamListBean temp : deviceParamVoList) {
                    if (String.valueOf(temp.getId()).equals(min)) {
                        min = temp.getParamDefault();
                        break;
                    }
                }
            }
            if (paramMaxType == 1) {
                for (final BleAllParamListResponse.DataBean.ParamListBean temp : deviceParamVoList) {
                    if (String.valueOf(temp.getId()).equals(max)) {
                        max = temp.getParamDefault();
                        break;
                    }
                }
            }
        }
        String paramUnitName = data.getParamUnitName();
        if (TextUtils.isEmpty(paramUnitName)) {
            paramUnitName = "";
        }
        String rangeText = "";

        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            if (paramUnitName.equals("℃") && temperatureUnit.equals("℉")) {
                if (autoConvert) {
                    if (paramMinType != 1) {
                        min = String.valueOf(Double.parseDouble(min) * 1.8 + 32);
                    }
                    if (paramMaxType != 1) {
                        max = String.valueOf(Double.parseDouble(max) * 1.8 + 32);
                    }
                } else {
                    if (paramMinType != 1) {
                        min = data.getParamMinF();
                    }
                    if (paramMaxType != 1) {
                        max = data.getParamMaxF();
                    }
                }
                paramUnitName = temperatureUnit;
            }
            rangeText = getString(R.string.range) + "(" + min + " ~" + max + ")" + paramUnitName;
        }

        //这里要改为final
        final String finalMax = max;
        final String finalMin = min;
        new MaterialDialog.Builder(mContext).title(data.getParamName())
                .content(rangeText)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .input(precisionStr, precisionStr, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String value = input.toString();
                        if (!TextUtils.isEmpty(value) && value.trim().length() > 0 && value.trim().length() <= 10) {
                            final boolean containsEmoji = ContainsEmojiEditText.containsEmoji(value);
                            if (!containsEmoji) {
                                // Values are compared as doubles, even for integer rows, so a
                                // threshold bound such as "12.5" is honoured exactly.
                                double valueDouble;
                                try {
                                    valueDouble = Double.parseDouble(value.trim());
                                } catch (NumberFormatException e) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (!TextUtils.isEmpty(finalMax)) {
                                    double maxValue = Double.parseDouble(finalMax);
                                    if (data.isParamMaxEqual()) {//可以等于
                                        if (valueDouble > maxValue) {
                                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        if (valueDouble >= maxValue) {
                                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(finalMin)) {
                                    double minValue = Double.parseDouble(finalMin);
                                    if (data.isParamMinEqual()) {//可以等于
                                        if (valueDouble < minValue) {
                                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        if (valueDouble <= minValue) {
                                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }

                                }
                                dialog.dismiss();
                                setDeviceParam(groupPosition, childPosition, value.trim());
                            } else {
                                Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (value.trim().length() > 10) {
                                Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).positiveText(R.string.dialog_set).negativeText(R.string.cancel).onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.cancel();
                    }
                }).autoDismiss(false).show();
    }

    /**
     * 获取选项第几项的key
     * @param valueRangeArray
     * @param currentValue
     * @return
     */
    public int getOptionKey(String[] valueRangeArray,String currentValue){
        // Linear scan that compares the key before the colon of each item to currentValue with
        // exact string equality, so "01" does not match "1". It returns the first matching index
        // and skips null items and items without a colon.
        for(int i = 0;i<valueRangeArray.length;i++){
            String valueRangeItem = valueRangeArray[i];
            if(valueRangeItem!=null&&valueRangeItem.contains(":")){
                if(valueRangeItem.split(":")[0].equals(currentValue)){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取设备参数
     */
    public void getParamList() {
        // Asks the server for the parameter groups that match the device type and the current
        // functionMode. On success it replaces resultBeanList and starts the read chain, whose
        // final block refreshes the list. paramsMap is shared and is cleared first so that older
        // keys are not sent.
        paramsMap.clear();
        String paramValue = String.valueOf(functionMode);
        paramsMap.put("paramValue", paramValue);
        paramsMap.put("typeName", device.getType());
        APIAction.getParamListByTypeNameAndFunction(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request2, Exception e) {
                removeLoad();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result2) {
                removeLoad();
                // The body is parsed once as a generic envelope to check the code. Only code 0 is
                // parsed again as the full parameter list; any other code shows the server's
                // message and stops.
                BaseResponse baseResponse = JsonUtils.fromJson(result2, BaseResponse.class);

                if (baseResponse.getCode() != 0) {

                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    BleAllParamListResponse bleAllParamListResponse = JsonUtils.fromJson(result2, BleAllParamListResponse.class);
                    List<BleAllParamListResponse.DataBean> dataBeans = bleAllParamListResponse.getData();
                    resultBeanList.clear();
                    resultBeanList.addAll(dataBeans);
                    // Mode 2 starts the read chain at key 24784 with one register; every other
                    // mode starts at 4304 with enumFunctionCount registers. readStartKey is set
                    // before sending, because onCharacteristicChanged tags the reply with it.
                    if (functionMode == 2) {//只有温度,发送读指令
                        readStartKey = 24784;
                        byte[] readBytes = BleThermostatParse.getRead(24784, 1);
                        sendData(device.getMac(), readBytes);
                    } else {//非单温度
                        readStartKey = 4304;
                        byte[] readBytes = BleThermostatParse.getRead(4304, enumFunctionCount);
                        sendData(device.getMac(), readBytes);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // Only an HTTP 401 leads to a relogin. Other errors just remove the loading
                // indicator and show nothing.
                if (response.code() == 401) {
                    relogin();
                }
            }

        });
    }

    @Override
    public void handleCallBack(Message msg) {
        // Handles connection events, write outcomes and retry timers, and parses read replies
        // keyed by their start key. Each read case stores its block in allMap and sends the next
        // read, so the chain runs one reply at a time. Mode 2 goes 24784, 12336, 12752, 12592,
        // 16592, 16432, 20528, 24624. Other modes go 4304, 8240, 8656, 8576, 16592, 16432, 20528,
        // 24624. The 24624 case ends the chain by rebuilding the list.
        switch (msg.what) {
            case DEVICE_CONNECTED:

                break;
            case DEVICE_DISCONNECTED:
                // A disconnect posted by onConnectionStateChange closes the screen after a toast;
                // the device in msg.obj is not otherwise used.
                BluetoothDevice disconnectDevice = (BluetoothDevice) msg.obj;

                //非主动断开都有toast提示
                Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();

                finish();
                break;
            case DEVICE_SERVICES_DISCOVERED:
                //连接通知成功后，重新发送设置指令
                if (setParentPosition != -1) {
                    //弹出progress,提示正在设置
                    mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                    // Replays the pending write after a reconnect. It rebuilds the frame from the
                    // stored row and setValue with the same encoding by dataType as the direct
                    // branch of setDeviceParam. A dataType outside those handled leaves bytes
                    // null.
                    BleAllParamListResponse.DataBean.ParamListBean paramListBean = mListChildData.get(setParentPosition).get(setChildPosition);
                    byte[] bytes = null;
                    if (paramListBean.getDataType() == 3) {//浮点
                        double setValueDouble = Double.parseDouble(setValue);
                        // Floats go out as tenths in two bytes; the cast truncates, so "25.5"
                        // becomes 255.
                        int value = (int) (setValueDouble * 10);
                        bytes = BleThermostatParse.getSet(paramListBean.getParamKey(), 1, 2, ByteUtils.intToBytes(value));
                    } else if (paramListBean.getDataType() == 13 || paramListBean.getDataType() == 2) {//选项
                        bytes = BleThermostatParse.getSet(paramListBean.getParamKey(), 1, 1, new byte[]{ByteUtils.intToByte(Integer.parseInt(setValue))});//1个字节
                    } else if (paramListBean.getDataType() == 4 || paramListBean.getDataType() == 5) {//整型或长整型
                        // Integer rows are scaled by ten to their precision and rounded: "12.3" at
                        // precision 1 becomes 123.
                        int value = (int) Math.round(Double.parseDouble(setValue) * Math.pow(10, paramListBean.getViewPrecisionUnit()));
                        bytes = BleThermostatParse.getSet(paramListBean.getParamKey(), 1, 2, ByteUtils.intToBytes(value));
                    } else if (paramListBean.getDataType() == 8) {//时间
                        // Time goes out as three bytes: hour, minute and a zero for seconds, so
                        // "08:30" becomes 8, 30, 0.
                        String[] split = setValue.split(":");
                        int hour = Integer.parseInt(split[0]);//时
                        int minute = Integer.parseInt(split[1]);//分
                        bytes = BleThermostatParse.getSet(paramListBean.getParamKey(), 1, 3, new byte[]{ByteUtils.intToByte(hour), ByteUtils.intToByte(minute), ByteUtils.intToByte(0)});//3个字节 时 分 秒
                    }

                    boolean b = sendData(device.getMac(), bytes);
                    if (!b) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //弹出progress,提示正在设置
                    mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                    // With no row recorded, the pending value is written to key 4304 as one byte.
                    byte[] bytes = BleThermostatParse.getSet(4304, 1, 1, new byte[]{ByteUtils.intToByte(Integer.parseInt(setValue))});//1个字节
                    boolean b = sendData(device.getMac(), bytes);
                    if (!b) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case DEVICE_SET_SUCCESS:
                // A refresh write (unit or function change) rereads the device instead of patching
                // one row. The preference flag records that a mode or unit change happened.
                if (refresh) {//重新获取配件参数列表
                    PreferenceUtils.setPrefBoolean(mContext, "ble_thermostat_change_mode", true);
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    // Bytes 2 and 3 of the eight-byte acknowledgement carry the key that was
                    // written, which decides between a server reload and a plain device reread.
                    int key = ByteUtils.bytesToInt(new byte[]{receivedData[2], receivedData[3]});
                    if (key == 4304) {//功能参数切换
                        functionMode = Integer.parseInt(setValue);
                        ApplicationEx.getInstance().setBleThermostatFunction(functionMode);
                        allMap.put(4304, setValue);
                        // After a function change, the parameter set can differ, so the list is
                        // fetched again from the server, and that fetch then restarts the read
                        // chain with the new functionMode.
                        getParamList();
                    } else {//发送读指令,非普通功能
                        // For any other refresh write, such as a unit change, only device values
                        // are reread, starting with the block that matches the current mode.
                        if (functionMode == 2) {//只有温度,发送读指令
                            readStartKey = 24784;
                            byte[] readBytes = BleThermostatParse.getRead(24784, 1);
                            sendData(device.getMac(), readBytes);
                        } else {//非单温度
                            readStartKey = 4304;
                            byte[] readBytes = BleThermostatParse.getRead(4304, enumFunctionCount);
                            sendData(device.getMac(), readBytes);
                        }
                    }
                } else {//仅仅需要刷新某一个参数值
                    // A plain write patches one row in place from setValue, so the list shows the
                    // new value without rereading the device.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (setParentPosition != -1) {
                        updateItem();
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case DEVICE_SET_FAILED:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                break;
            case DEVICE_SET_RESEND:
                Bundle msgData = msg.getData();
                if (msgData == null) {//不做解析
                    return;
                }
                // Resends only while no reply has arrived. Once a reply clears timeout, a stale
                // timer message is ignored.
                if (timeout) {
                    // resendCount rises 1, 2, 3, 4 on successive timers, and the fifth timer sees
                    // 4 > 3 and gives up. So one write plus four resends go out a second apart
                    // before the failure toast. The give-up branch also covers read requests,
                    // because they use the same timer.
                    if (resendCount > 3) {
                        resendCount = 0;
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                    } else {
                        resendCount++;
                        byte[] msgByte = msgData.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                        sendData(device.getMac(), msgByte);
                    }
                }
                break;
            // Single-byte block. Payload bytes run from index 3 up to length − 2, and each byte is
            // stored as its signed decimal string under consecutive keys from 24784.
            case 24784://单温度模式
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 24784;
                    int j = 0;
                    // For a seven-byte reply, i takes 3 and 4, storing keys 24784 and 24785.
                    for (int i = 3; i < receivedData.length - 2; i++) {//这里i,j的设计是为了自动匹配，从24784开始
                        String value = receivedData[i] + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    // A stored "2" under key 24784 switches the display to ℉, and any other value
                    // to ℃. A reply with no payload byte leaves this key absent, and get returns
                    // null.
                    if (allMap.get(24784).equals("2")) {//华氏度
                        temperatureUnit = "℉";
                    } else {//摄氏度
                        temperatureUnit = "℃";
                    }

                    if (functionMode == 2) {//只有温度，继续请求读指令
                        readStartKey = 12336;
                        byte[] readBytes = BleThermostatParse.getRead(12336, intTHCount);
                        sendData(device.getMac(), readBytes);
                    } else {//非单温度，继续请求读指令
                        readStartKey = 8240;
                        byte[] readBytes = BleThermostatParse.getRead(8240, intHumidityCount);
                        sendData(device.getMac(), readBytes);
                    }
                }

                break;
            case 4304:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 4304;
                    int j = 0;
                    for (int i = 3; i < receivedData.length - 2; i++) {//这里i,j的设计是为了自动匹配，从4304开始
                        String value = receivedData[i] + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    // The first payload byte, read unsigned, becomes the new functionMode and is
                    // also saved on the application, so the rest of this chain follows the mode
                    // the device reports.
                    functionMode = ByteUtils.byteToUnsignedInt(receivedData[3]);
                    ApplicationEx.getInstance().setBleThermostatFunction(functionMode);
                    if (functionMode == 2) {//只有温度，继续请求读指令
                        readStartKey = 12336;
                        byte[] readBytes = BleThermostatParse.getRead(12336, intTHCount);
                        sendData(device.getMac(), readBytes);
                    } else {//非单温度，继续请求读指令
                        readStartKey = 8240;
                        byte[] readBytes = BleThermostatParse.getRead(8240, intHumidityCount);
                        sendData(device.getMac(), readBytes);
                    }
                }

                break;
            case 8240:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 8240;
                    int j = 0;
                    // Two-byte values. For a 13-byte reply, i takes 3, 5, 7 and 9 (the loop stops
                    // at i < 11), giving four entries keyed 8240 to 8243, each decoded from a byte
                    // pair by ByteUtils.bytesToValue.
                    for (int i = 3; i < receivedData.length - 2; i = i + 2) {//这里i,j的设计是为了自动匹配，从8240开始
                        byte[] tempBytes = new byte[]{receivedData[i], receivedData[i + 1]};
                        String value = ByteUtils.bytesToValue(tempBytes) + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 8656;
                    byte[] readBytes = BleThermostatParse.getRead(8656, enumHumiTimingCount);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 8656:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 8656;
                    int j = 0;
                    // One byte per key from 8656, stored signed as in the other single-byte
                    // blocks.
                    for (int i = 3; i < receivedData.length - 2; i++) {//这里i,j的设计是为了自动匹配，从8656开始
                        String value = receivedData[i] + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 8576;
                    byte[] readBytes = BleThermostatParse.getRead(8576, timeHumiTimingCount);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 8576:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 8576;
                    int j = 0;
                    // Times come in three-byte groups: hour, minute, second. Each byte below 10
                    // gets a leading zero, so 8, 30, 0 becomes "08:30:00", stored under
                    // consecutive keys from 8576.
                    for (int i = 3; i < receivedData.length - 2; i = i + 3) {//这里i,j的设计是为了自动匹配，从8576开始
                        String h, m, s;
                        if (receivedData[i] >= 10) {
                            h = receivedData[i] + "";
                        } else {//小于10 补0
                            h = "0" + receivedData[i];
                        }
                        if (receivedData[i + 1] >= 10) {
                            m = receivedData[i + 1] + "";
                        } else {//小于10 补0
                            m = "0" + receivedData[i + 1];
                        }
                        if (receivedData[i + 2] >= 10) {
                            s = receivedData[i + 2] + "";
                        } else {//小于10 补0
                            s = "0" + receivedData[i + 2];
                        }
                        String value = h + ":" + m + ":" + s;
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 16592;
                    byte[] readBytes = BleThermostatParse.getRead(16592, enumAlarmCount);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 12336:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 12336;
                    int j = 0;
                    // Two-byte values from 12336, read in pairs the same way as in the 8240 block.
                    for (int i = 3; i < receivedData.length - 2; i = i + 2) {//这里i,j的设计是为了自动匹配，从12336开始
                        byte[] tempBytes = new byte[]{receivedData[i], receivedData[i + 1]};
                        String value = ByteUtils.bytesToValue(tempBytes) + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 12752;
                    byte[] readBytes = BleThermostatParse.getRead(12752, enumTHCount);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 12752:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 12752;
                    int j = 0;
                    // One byte per key from 12752, stored signed.
                    for (int i = 3; i < receivedData.length - 2; i++) {//这里i,j的设计是为了自动匹配，从12752开始
                        String value = receivedData[i] + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 12592;
                    byte[] readBytes = BleThermostatParse.getRead(12592, intTHCount2);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 12592:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 12592;
                    int j = 0;
                    for (int i = 3; i < receivedData.length - 2; i = i + 2) {//这里i,j的设计是为了自动匹配，从12592开始
                        byte[] tempBytes = new byte[]{receivedData[i], receivedData[i + 1]};
                        String value = ByteUtils.bytesToValue(tempBytes) + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 16592;
                    // From here both chains share the same remaining blocks, starting with 16592.
                    byte[] readBytes = BleThermostatParse.getRead(16592, enumAlarmCount);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 16592:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 16592;
                    int j = 0;
                    // One byte per key from 16592, stored signed.
                    for (int i = 3; i < receivedData.length - 2; i++) {//这里i,j的设计是为了自动匹配，从16592开始
                        String value = receivedData[i] + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 16432;
                    byte[] readBytes = BleThermostatParse.getRead(16432, intAlarmCount);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 16432:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 16432;
                    int j = 0;
                    for (int i = 3; i < receivedData.length - 2; i = i + 2) {//这里i,j的设计是为了自动匹配，从16432开始
                        byte[] tempBytes = new byte[]{receivedData[i], receivedData[i + 1]};
                        String value = ByteUtils.bytesToValue(tempBytes) + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 20528;
                    byte[] readBytes = BleThermostatParse.getRead(20528, intDelayCount);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 20528:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 20528;
                    int j = 0;
                    for (int i = 3; i < receivedData.length - 2; i = i + 2) {//这里i,j的设计是为了自动匹配，从20528开始
                        byte[] tempBytes = new byte[]{receivedData[i], receivedData[i + 1]};
                        String value = ByteUtils.bytesToValue(tempBytes) + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    //继续读指令
                    readStartKey = 24624;
                    byte[] readBytes = BleThermostatParse.getRead(24624, intTHCalibrationCount);
                    sendData(device.getMac(), readBytes);
                }
                break;
            case 24624:
                if (msg.obj != null) {
                    Bundle data = msg.getData();
                    if (data == null) {//不做解析
                        return;
                    }
                    byte[] receivedData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int keyStart = 24624;
                    int j = 0;
                    // The last block of the chain. After it is stored, the spinner is dismissed
                    // and the whole list is rebuilt from allMap.
                    for (int i = 3; i < receivedData.length - 2; i = i + 2) {//这里i,j的设计是为了自动匹配，从24624开始
                        byte[] tempBytes = new byte[]{receivedData[i], receivedData[i + 1]};
                        String value = ByteUtils.bytesToValue(tempBytes) + "";
                        allMap.put(j + keyStart, value);
                        j++;
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    //刷新列表
                    List<BleAllParamListResponse.DataBean> dataBeans = BleThermostatParamParse.getAllNewParamList(resultBeanList, allMap);
                    // The merged groups replace the contents of resultBeanList in place, and
                    // prepareData then rebuilds the adapter's lists from it before the adapter is
                    // notified.
                    resultBeanList.clear();
                    resultBeanList.addAll(dataBeans);
                    prepareData();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void onCharacteristicChanged(String address, byte[] receivedData) {
        // Replies are dropped while the screen is not in the foreground, so no handler message is
        // posted and no resend timer is cleared.
        if (ActivityUtil.isForeground(this)) {
            Message message = new Message();
            //参数读取
            if (receivedData[1] == 3 && readStartKey != -1) {
                // Each matching reply stops the retry loop: it clears timeout, resets the counter
                // and removes any queued resend message.
                if (timeout) {
                    timeout = false;
                    resendCount = 0;
                    mHandler.removeMessages(DEVICE_SET_RESEND);
                }
                // A read reply is posted under readStartKey, the key of the last read sent, so the
                // switch in handleCallBack picks that key's parser. readStartKey must therefore
                // equal one of the case labels there.
                message.what = readStartKey;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receivedData);
                message.setData(bundle);
                mHandler.sendMessage(message);
            } else if (receivedData[1] == 16 && receivedData.length == 8 && setParentPosition != -1) {
                // An acknowledgement is only handled when its second byte is 16, it is eight bytes
                // long, and a row write has been recorded. It is then passed on after
                // DEVICE_SETTING_DELAY.
                if (timeout) {
                    timeout = false;
                    resendCount = 0;
                    mHandler.removeMessages(DEVICE_SET_RESEND);
                }
                //设置参数成功
                message.what = DEVICE_SET_SUCCESS;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receivedData);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY);
            } else if (ByteUtils.byteToUnsignedInt(receivedData[1]) > 128 && receivedData.length == 5) {
                if (timeout) {
                    timeout = false;
                    resendCount = 0;
                    mHandler.removeMessages(DEVICE_SET_RESEND);
                }
                //设置参数失败
                message.what = DEVICE_SET_FAILED;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receivedData);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY);
            }
        }


    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        // Enables notifications only when both the service and notify UUIDs are known. It then
        // posts DEVICE_SERVICES_DISCOVERED 400 ms later, and that message replays the pending
        // write.
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.NOTIFY_UUID.getUuid() != null) {
                BleController.enableNotify(device.getAddress(), BleUuids.SERVICE_UUID.getUuid().toString(),
                        BleUuids.NOTIFY_UUID.getUuid().toString());//开启读

                Message message = new Message();
                message.what = DEVICE_SERVICES_DISCOVERED;
                message.obj = device;
                // 2000 / 5 gives 400 ms.
                mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY / 5);
            }
        }

    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        // Only disconnected and connected states post a message, each after one second.
        // DEVICE_CONNECTED does nothing in handleCallBack, so only a disconnect changes behaviour.
        if (ActivityUtil.isForeground(this)) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Message message = new Message();
                message.what = DEVICE_DISCONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {

            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Message message = new Message();
                message.what = DEVICE_CONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {

    }

    @Override
    public void retrieveConnectedDevices() {
    }

    /**
     * 更新某一项数据
     */
    public void updateItem() {
        // Writes setValue into the pending row's paramDefault for float, integer, time, option and
        // boolean rows; other types are left as they were. The bean is the same object that
        // resultBeanList holds, so later bound lookups also see the new value.
        BleAllParamListResponse.DataBean.ParamListBean paramListBean = mListChildData.get(setParentPosition).get(setChildPosition);
        if (paramListBean.getDataType() == 3 || paramListBean.getDataType() == 4 || paramListBean.getDataType() == 5 || paramListBean.getDataType() == 8) {
            paramListBean.setParamDefault(setValue);
            mListChildData.get(setParentPosition).set(setChildPosition, paramListBean);
            adapter.notifyDataSetChanged();
        }else if (paramListBean.getDataType() == 13 || paramListBean.getDataType() == 2) {//选项类型
            paramListBean.setParamDefault(setValue);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置某个设备参数
     *
     * @param groupPosition 组行
     * @param childPosition 组列
     * @param value         配置参数值
     */
    public void setDeviceParam(int groupPosition, int childPosition, final String value) {
        // Records which row is being written, then either asks for confirmation (unit or function
        // change, refresh = true) or encodes and writes at once (refresh = false). setValue is
        // stored in both cases because the acknowledgement, the reconnect replay and updateItem
        // all read it later.
        final BleAllParamListResponse.DataBean.ParamListBean data = mListChildData.get(groupPosition).get(childPosition);
        setParentPosition = groupPosition;
        setChildPosition = childPosition;
        String vocationalWorkCode = data.getVocationalWorkCode();
        // UNITCONVERT and FUNCTION rows get a confirmation dialog first. Their value is always
        // written as one byte, whatever the row's dataType.
        if (!TextUtils.isEmpty(vocationalWorkCode) && (vocationalWorkCode.equals("UNITCONVERT") || vocationalWorkCode.equals("FUNCTION"))) {
            if (vocationalWorkCode.equals("UNITCONVERT")) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_tip)
                        .content(R.string.dialog_content_cf_switch)
                        .positiveText(R.string.done)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                // refresh must be set before the write, so that the
                                // acknowledgement handler rereads or reloads instead of patching a
                                // single row.
                                refresh = true;
                                mProgressDialog.show();
                                setValue = value;
                                byte[] bytes = BleThermostatParse.getSet(data.getParamKey(), 1, 1, new byte[]{ByteUtils.intToByte(Integer.parseInt(value))});
                                // Writes directly when the device is in the connected list.
                                // Otherwise it connects, and the frame is rebuilt and sent once
                                // services are discovered.
                                final List<String> macList = BleController.getConnectedDevices();
                                final boolean isConnected = macList != null && macList.contains(device.getMac());
                                if (isConnected) {
                                    boolean b = sendData(device.getMac(), bytes);
                                    if (!b) {
                                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }
                                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // The frame built above is not kept; on reconnect,
                                    // handleCallBack rebuilds it from the recorded row and
                                    // setValue.
                                    BleController.connect(device.getMac());
                                }
                            }
                        })
                        .negativeText(R.string.cancel)
                        .autoDismiss(true)
                        .show();
            } else {//功能模式切换
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_tip)
                        .content(R.string.content_param_reset)
                        .positiveText(R.string.done)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                refresh = true;
                                mProgressDialog.show();
                                setValue = value;
                                byte[] bytes = BleThermostatParse.getSet(data.getParamKey(), 1, 1, new byte[]{ByteUtils.intToByte(Integer.parseInt(value))});
                                final List<String> macList = BleController.getConnectedDevices();
                                final boolean isConnected = macList != null && macList.contains(device.getMac());
                                if (isConnected) {
                                    boolean b = sendData(device.getMac(), bytes);
                                    if (!b) {
                                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }
                                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    BleController.connect(device.getMac());
                                }
                            }
                        })
                        .negativeText(R.string.cancel)
                        .autoDismiss(true)
                        .show();
            }

        } else {
            // Plain rows clear refresh, so their acknowledgement only updates the edited row.
            refresh = false;
            setValue = value;
            mProgressDialog.show();
            byte[] bytes = null;
            if (data.getDataType() == 3) {//浮点
                double setValueDouble = Double.parseDouble(value);
                // The value is sent in tenths with the fraction cut off: "25.5" becomes 255, and
                // "-1.5" becomes -15.
                int valueInt = (int) (setValueDouble * 10);
                bytes = BleThermostatParse.getSet(data.getParamKey(), 1, 2, ByteUtils.intToBytes(valueInt));
            } else if (data.getDataType() == 13 || data.getDataType() == 2) {//选项
                // An option is written as one byte, the part before ':' of the chosen item: "1:On"
                // gives 1. A boolean is written as one byte too, 1 for true and 0 for false.
                bytes = BleThermostatParse.getSet(data.getParamKey(), 1, 1, new byte[]{ByteUtils.intToByte(Integer.parseInt(value))});//1个字节
            } else if (data.getDataType() == 4 || data.getDataType() == 5) {//整型或长整型
                // Scales by the row's precision before rounding: "3.25" at precision 2 becomes
                // 325, and "7" at precision 0 stays 7.
                int valueInt = (int) Math.round(Double.parseDouble(value) * Math.pow(10, data.getViewPrecisionUnit()));
                bytes = BleThermostatParse.getSet(data.getParamKey(), 1, 2, ByteUtils.intToBytes(valueInt));
            }else if (data.getDataType() == 8) {
                // The picker's "HH:mm" string is split into hour and minute, and seconds are sent
                // as 0.
                String[] split = value.split(":");
                int hour = Integer.parseInt(split[0]);//时
                int minute = Integer.parseInt(split[1]);//分
                bytes = BleThermostatParse.getSet(data.getParamKey(), 1, 3, new byte[]{ByteUtils.intToByte(hour), ByteUtils.intToByte(minute), ByteUtils.intToByte(0)});//3个字节 时 分 秒
            }



            // For a dataType not covered above, bytes stays null and is passed on as it is.
            final List<String> macList = BleController.getConnectedDevices();
            final boolean isConnected = macList != null && macList.contains(device.getMac());
            if (isConnected) {
                boolean b = sendData(device.getMac(), bytes);
                if (!b) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                // While connecting, the progress dialog stays up; the write is sent from the
                // DEVICE_SERVICES_DISCOVERED case of handleCallBack.
                BleController.connect(device.getMac());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
