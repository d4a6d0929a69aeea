/*
 * Lets the user edit a list of device parameters, or derive two temperature parameters from intent
 * extras, and write them to a device over NFC as one framed command. Edits are turned into scaled
 * integer strings in setParamValueMap; pressing the button opens a scan prompt, and the next
 * KEY_TAG_NFC event sends a read frame asking for the device type. Replies arrive as EventBus
 * messages handled on the main thread: a matching type reply builds and sends the write frame, and
 * a write reply completes the progress ring. The field status records whether the write frame is
 * already built, and sendData holds whichever frame readFifo sends next.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.iot.device.adapter.DeviceOtherSettingAdapter;
import com.torritro.f.ch.iot.device.fragment.DeviceOtherSetFragment;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.network.newModel.DeviceTypeParamListResponse;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseNFCActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import unnamed.NfcHelper;
import unnamed.ReceivedData;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtils;

/**
 * Relies on mTag, mContext and mActivity from BaseNFCActivity; mTag must hold the detected tag
 * before readFifo is called.
 */
public class NfcParamSettingActivity extends BaseNFCActivity {
    @BindView(R.id.nav)
    public NavigationBar mNav;

    @BindView(R.id.lv_data)
    public ListView lvData;

    @BindView(R.id.btn_save)
    public Button btnSave;

    @BindView(R.id.circleProgressBar)
    public QMUIProgressBar circleProgressBar;

    @BindView(R.id.iv_nfc_scan)
    public ImageView iv_nfc_scan;

    /**
     * Row adapter built over paramList, so it must be refreshed whenever a DataDTO in that list is
     * changed in place.
     */
    private CommonAdapter<DeviceTypeParamListResponse.DataDTO> commonAdapter;

    /**
     * Time-of-day formatter with milliseconds, used to prefix each received log line before it is
     * inspected.
     */
    private SimpleDateFormat dff;
    /**
     * At most one scan prompt is kept; showNfcDialog dismisses the previous one before making a
     * new one.
     */
    private Dialog nfcDialog;

    /**
     * 0 means the next tag detection sends the type query; 1 means the write frame is already in
     * sendData and is resent as is.
     */
    private int status = 0;
    /**
     * Expected device type, compared with bytes 4 and 5 of the type reply before anything is
     * written.
     */
    private int deviceTypeCode = 0;

    /**
     * Shared by the adapter, the edit dialogs and setDeviceParam by list position; it stays empty
     * in temperature mode.
     */
    private List<DeviceTypeParamListResponse.DataDTO> paramList = new ArrayList<>();
    private TreeMap<Integer, String> paramValueMap = new TreeMap<>();
    private MaterialDialog inputDialog;
    /**
     * Unit shown in place of any ℃ or ℉ parameter unit, and the trigger for the Fahrenheit range
     * display.
     */
    private String temperatureUnit = "℃";

    /*导出参数*/
    private TreeMap<Integer, String> setParamValueMap = new TreeMap<>();

    private boolean setOnOff = false;  //是否是挂钩温度挂钩参数设置
    /**
     * Both limits are stored multiplied by 10, so one decimal place survives the integer
     * conversion.
     */
    private float offTempValue;
    private float onTempValue;

    //接收到READ指令后，发送的数据
    private byte[] sendData;

    public StringBuilder sb = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout, view binding and EventBus registration must all happen before any NFC event can
        // reach onGetMessage.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_param_setting);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        deviceTypeCode = intent.getIntExtra("deviceTypeCode", 0);
        // The presence of the offTempValue extra selects temperature mode instead of the
        // parameter-list mode.
        if (intent.getExtras().containsKey("offTempValue")) {
            setOnOff = true;

            //将上下限温度转换为保留1位小数的整数
            onTempValue = intent.getFloatExtra("onTempValue", 0) * 10;
            offTempValue = intent.getFloatExtra("offTempValue", 0) * 10;

            // The cast applies to the sum before integer division, e.g. on 4.5 and off 2.0 give 45
            // and 20, so 65 / 2 = 32 and the spread is 45 − 32 = 13.
            int paramValue = (int) (offTempValue + onTempValue) / 2;
            int paramValue1 = (int) (onTempValue - paramValue);
            // Keys 272 and 273 receive the midpoint and the spread; the scan prompt opens at once,
            // so no list editing happens in this mode.
            setParamValueMap.put(272, String.valueOf(paramValue));
            setParamValueMap.put(273, String.valueOf(paramValue1));
            showNfcDialog("");
        } else {
            paramList = (List<DeviceTypeParamListResponse.DataDTO>) intent.getSerializableExtra("paramList");
            // The passed HashMap is copied into a TreeMap so its keys are kept sorted.
            paramValueMap = new TreeMap<>((HashMap) intent.getSerializableExtra("paramValueMap"));
        }

        dff = new SimpleDateFormat("HH:mm:ss:SSS");

        mNav.setTitleString(getString(R.string.quick_configuration));
        // Besides the ring text, this generator relabels the save button, and initView reads that
        // label to choose between finishing and writing again.
        circleProgressBar.setQMUIProgressBarTextGenerator(new QMUIProgressBar.QMUIProgressBarTextGenerator() {
            @Override
            public String generateText(QMUIProgressBar progressBar, int value, int maxValue) {
                if (value == 100) {
                    btnSave.setText(R.string.finish);
                    return getString(R.string.succeeded);
                } else {
                    btnSave.setText(R.string.write);
                    return getString(R.string.writing);
                }
            }
        });

        // Chooses row text by dataType: 13 maps a stored key to its option label, 1/3/4/5 append a
        // unit, 10/11/14 show the raw value, 2 shows true for "1", and any other type shows
        // nothing.
        commonAdapter = new CommonAdapter<DeviceTypeParamListResponse.DataDTO>(mContext, R.layout.item_device_other_param, paramList) {
            @Override
            public void convert(ViewHolder holder, DeviceTypeParamListResponse.DataDTO data) {
                int dataType = data.getDataType();
                String displayParamValue = data.getParamDefault();
                String paramName = data.getParamName();

                if (!TextUtils.isEmpty(paramName)) {
                    holder.setText(R.id.setting_name, paramName + ":");
                } else {
                    holder.setText(R.id.setting_name, "");
                }

                if (!TextUtils.isEmpty(displayParamValue)) {
                    if (dataType == 13) {
                        // Without a comma the option list is treated as absent; a range made only
                        // of commas splits to an empty array and falls to the raw-value branch.
                        if (!TextUtils.isEmpty(data.getValueRange()) && data.getValueRange().contains(",")) {
                            String[] options = data.getValueRange().split(",");
                            if (options.length > 0) {
                                holder.setText(R.id.setting_value, DeviceOtherSettingAdapter.getOptionValue(options, displayParamValue));
                            } else {
                                holder.setText(R.id.setting_value, displayParamValue);
                            }
                        } else {
                            holder.setText(R.id.setting_value, "");
                        }
                    } else if (dataType == 3 || dataType == 1 || dataType == 4 || dataType == 5) {
                        String unitName = data.getParamUnitName();
                        if (TextUtils.isEmpty(unitName)) {
                            unitName = "";
                        }
                        // E.g. value "25" with unit ℃ renders as "25  ℃" (two spaces), with ℃ or ℉
                        // replaced by temperatureUnit.
                        holder.setText(R.id.setting_value, displayParamValue + "  " + (unitName.equals("℃") || unitName.equals("℉") ? temperatureUnit : unitName));
                    } else if (dataType == 10 || dataType == 11 || dataType == 14) {
                        holder.setText(R.id.setting_value, displayParamValue);
                    } else if (dataType == 2) {
                        holder.setText(R.id.setting_value, displayParamValue.equals("1") ? mContext.getString(R.string.boolean_true) : mContext.getString(R.string.boolean_false));
                    } else {
                        holder.setText(R.id.setting_value, "");
                    }
                } else {
                    holder.setText(R.id.setting_value, "");
                }
            }
        };
        lvData.setAdapter(commonAdapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSetting(position);
            }
        });
        initView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Opens the editor that fits the row's dataType; types 1, 10, 11, 14 and any others are shown
     * but clicking them does nothing.
     */
    public void dialogSetting(int position) {
        DeviceTypeParamListResponse.DataDTO data = paramList.get(position);
        String paramName = data.getParamName();
        int dataType = data.getDataType();
        String displayParamValue = data.getParamDefault();
        int precisionUnitValue = data.getViewPrecisionUnit();
        if (dataType == 4 || dataType == 5 || dataType == 3) {
            // A view precision of 0 selects the whole-number editor; any other value selects the
            // decimal editor.
            if (precisionUnitValue == 0) {
                editDeviceParamInt(position, displayParamValue);
            } else {
                editDeviceParamDouble(position, displayParamValue);
            }

        } else if (dataType == 13) {
            if (!TextUtils.isEmpty(data.getValueRange()) && data.getValueRange().contains(",")) {
                String[] options = data.getValueRange().split(",");
                if (options.length > 0) {
                    // Options have the form key:label; labels fill arrValue for display, while
                    // arrKey keeps the full strings so the selected index can be mapped back to a
                    // key.
                    String[] arrValue = new String[options.length];
                    String[] arrKey = options;
                    for (int j = 0; j < options.length; j++) {
                        String option = options[j];
                        // Entries without a colon, or of two characters or fewer, leave a null
                        // label; only the text between the first and second colon is used.
                        if (option != null && option.contains(":") && option.length() > 2) {
                            arrValue[j] = option.split(":")[1];
                        }
                    }
                    int checkedIndex = DeviceOtherSetFragment.getOptionKey(options, displayParamValue);
                    new MaterialDialog.Builder(mContext)
                            .title(paramName)
                            .items(arrValue)
                            .itemsColorRes(R.color.colorPrimary)
                            .alwaysCallSingleChoiceCallback()
                            .itemsCallbackSingleChoice(checkedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // A negative index means no item is chosen, so the dialog
                                    // stays open with a hint.
                                    if (which < 0) {
                                        Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                    } else {
                                        String keyStr = arrKey[which];
                                        // "0" is the fallback key when the chosen option has no
                                        // colon; setDeviceParam then parses the key as an integer,
                                        // so keys must be numeric.
                                        String optionKey = "0";
                                        if (keyStr != null && keyStr.contains(":")) {
                                            optionKey = keyStr.split(":")[0];
                                        }
                                        dialog.dismiss();
                                        setDeviceParam(position, optionKey);
                                    }
                                    return false;
                                }
                            })
                            .positiveText(R.string.dialog_set)
                            .negativeText(R.string.label_cancel)
                            .show();
                } else {
                    Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
            }
        }else if (dataType == 2) {
            String[] arrValue = new String[]{getString(R.string.boolean_true), getString(R.string.boolean_false)};
            // Index 0 is the true item, so a stored "1" preselects it and any other value
            // preselects false.
            int checkedIndex = displayParamValue.equals("1") ? 0 : 1;

            new MaterialDialog.Builder(mContext)
                    .title(paramName)
                    .items(arrValue)
                    .itemsColorRes(R.color.colorPrimary)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(checkedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if (which < 0) {
                                Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                            } else {
                                // 布尔参数以"1"/"0"保存，与显示及写入时的整数解析一致
                                String result = getString(R.string.boolean_true).equals(arrValue[which]) ? "1" : "0";
                                dialog.dismiss();
                                setDeviceParam(position, result);
                            }
                            return false;
                        }
                    })
                    .positiveText(R.string.dialog_set)
                    .negativeText(R.string.label_cancel)
                    .show();
        }
    }

    /**
     * Can be called whether or not a prompt was ever created or is still visible.
     */
    public void disNFCDialog() {
        if (nfcDialog != null && nfcDialog.isShowing()) {
            nfcDialog.dismiss();
        }
    }

    /**
     * Handles two message kinds: KEY_TAG_NFC starts a send to the current tag, and JSON messages
     * containing "send" carry device log lines that drive the protocol and the progress ring.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent msg) {
        int progress = 0;
        if (msg.message.equals("KEY_TAG_NFC")) {
            // Events are ignored while another screen is in front, since both branches check
            // foreground state.
            if (ActivityUtil.isForeground(mActivity)) {
                new StringBuilder().append("识别到NFC设备 ->").append(mTag.getId());
                if (nfcDialog != null && nfcDialog.isShowing()) {//当NFC扫描框显示时才发消息
                    disNFCDialog();
                    // Swaps the list for the progress ring while the exchange runs.
                    lvData.setVisibility(View.GONE);
                    circleProgressBar.setVisibility(View.VISIBLE);
                    iv_nfc_scan.setVisibility(View.GONE);
                    // After a type reply has matched, a new tap resends the stored write frame
                    // instead of querying again.
                    if (status == 1) {
                        // The send runs on a new thread, off the main thread that delivers this
                        // event.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                readFifo(6);
                            }
                        }).start();
                    } else {
                        sb.setLength(0);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Type query frame: 55 5A, total length 5, command 0x30, checksum.
                                // Summing 0x55 + 0x5A + 0x05 + 0x30 + 0 gives 228, so the checksum
                                // byte is 0xE4.
                                sendData = new byte[5];
                                sendData[2] = 5;  //计算总长度（指令Type+数组长度）
                                sendData[0] = ByteUtils.toByte(0x55);
                                sendData[1] = ByteUtils.toByte(0x5A);
                                sendData[3] = (byte)0x30;
                                // The char accumulator wraps at 65536, and casting to byte keeps
                                // only the low 8 bits, so the checksum is the byte sum mod 256
                                // even when bytes are negative.
                                char checkSum = 0;
                                for (int i = 0; i < sendData.length; i++) {
                                    checkSum += sendData[i];
                                }
                                sendData[sendData.length - 1] = (byte) checkSum;
                                //发送读指令，获取NFC中存储设备类型
                                readFifo(7);
                            }
                        }).start();
                    }
                }
            }
        } else {
            if (msg.message.contains("send")) {
                if (ActivityUtil.isForeground(mActivity)) {
                    // Any "send" message closes the scan prompt before its data is examined.
                    ReceivedData receivedData = JsonUtils.fromJson(msg.message, ReceivedData.class);
                    disNFCDialog();
                    String receiveData = receivedData.getData();
                    String data = dff.format(new Date()) + " " + receiveData;
                    // Only lines with the ==> marker carry a frame; after the marker, the first
                    // two characters are skipped and the rest is parsed as hex.
                    if (data.contains("==>")) {
                        String frame = data.split("==>")[1].substring(2);

                        // A frame must start with the 55 5A header and have at least 10 hex
                        // characters, i.e. five bytes.
                        if (frame.startsWith("555A") && frame.length() >= 10) {
                            byte[] hs = ByteUtils.hexToBytes(frame);
                            // Byte 3 echoes the command: 0x30 is the type reply and 0x31 the write
                            // reply.
                            if (hs[3] == (byte) 0x30) {//返回设备类型
                                //接收到READ指令返回的响应后,等同于点击按钮,直接发送写指令
                                circleProgressBar.setProgress(60, false);

                                byte[] typecodeArr = new byte[]{hs[4], hs[5]};
                                // On a type mismatch nothing is written and status stays
                                // unchanged, so the next tap queries again.
                                if (ByteUtils.bytesToInt(typecodeArr) == deviceTypeCode) {
                                    status = 1;
                                    // Write frame of 7 + 4n bytes: header, total length, command
                                    // 0x31, the constant 3, payload length 4n, then n key/value
                                    // pairs and the checksum. E.g. the two temperature keys give
                                    // 15 bytes with byte 5 = 8.
                                    sendData = new byte[6 + 1 + setParamValueMap.size() * 4];
                                    // The total length fits one byte only while the map holds at
                                    // most 62 entries (7 + 4 × 62 = 255).
                                    sendData[2] = ByteUtils.toByte(sendData.length);  //计算总长度（指令Type+数组长度）
                                    sendData[0] = ByteUtils.toByte(0x55);
                                    sendData[1] = ByteUtils.toByte(0x5A);
                                    sendData[3] = (byte)0x31;
                                    sendData[4] = 3;
                                    sendData[5] =  ByteUtils.toByte(4 * setParamValueMap.size());//长度

                                    int i = 6;
                                    // Each key and value contributes the first two bytes of
                                    // ByteUtils.intToBytes, in ascending key order from the
                                    // TreeMap.
                                    for (Integer key : setParamValueMap.keySet()) {
                                        String paramValue = setParamValueMap.get(key);
                                        byte[] keyBytes = ByteUtils.intToBytes(key);
                                        // Map values are always integer strings written by
                                        // setDeviceParam or the temperature branch of onCreate.
                                        byte[] valueBytes = ByteUtils.intToBytes(Integer.parseInt(paramValue));
                                        sendData[i++] = keyBytes[0];
                                        sendData[i++] = keyBytes[1];
                                        sendData[i++] = valueBytes[0];
                                        sendData[i++] = valueBytes[1];
                                    }

                                    char checkSum = 0;
                                    for (int j = 0; j < sendData.length; j++) {
                                        checkSum += sendData[j];
                                    }
                                    sendData[sendData.length - 1] = (byte) checkSum;

                                    // Type 6 sends the write frame, while the query path uses type
                                    // 7.
                                    readFifo(6);
                                } else {
                                    ToastUtils.show(mContext, getString(R.string.设备类型不匹配));
                                }
                            } else if(hs[3] == (byte) 0x31){
                                //写指令后返回响应
                                circleProgressBar.setProgress(100, false);
                                Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                // In temperature mode a successful write goes straight to
                                // HomeActivity and closes this screen; in list mode the button
                                // turns into finish.
                                if (setOnOff) {
                                    //如果是设置温度
                                    IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
                                }
                            }
                        }
                    } else if (data.contains("错误") || data.contains("失败") || data.contains("重试")) {
                        if (!isFinishing()) {//NFC扫描失败后再来读取
                            circleProgressBar.setProgress(0);
                            showNfcDialog("");
                        }
                        ToastUtils.show(mContext, getString(R.string.读取失败请重试));
                    } else {
                        // Other log lines nudge progress by 3 and clamp it near 95, e.g. 93 → 96 →
                        // 95; only the write reply sets 100.
                        progress = circleProgressBar.getProgress();
                        if (progress < 100) {
                            if (progress < 95) {
                                progress += 3;
                            } else {
                                progress = 95;
                            }
                        } else {
                            progress = 100;
                        }
                        circleProgressBar.setProgress(progress, false);
                    }
                }
            }
        }
    }

    /**
     * Packages the current sendData as hex with the command type, a fixed length "4" and address
     * "0000", and hands it to NfcHelper for the tag in mTag.
     */
    public void readFifo(int type) {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", type);
        bundle1.putString("sendData", ByteUtils.bytesToHex(sendData));
        bundle1.putString("length", "4");
        bundle1.putString("address", "0000");
        NfcHelper.sendCommand(mTag, bundle1);
    }


    /**
     * Updates the shown value in place, then stores the device form: numeric types are scaled by
     * 10^precisionUnit, and option and boolean types are parsed as integer keys.
     */
    public void setDeviceParam(int position, String value) {
        DeviceTypeParamListResponse.DataDTO data = paramList.get(position);
        data.setParamDefault(value);
        // Only the edited row is redrawn, using the adapter's position-based refresh.
        commonAdapter.notifyDataSetChanged(lvData, position);
        int dotposition = 1;
        if (data.getDataType() != 13 && data.getDataType() != 2) {
            int precisionUnit = data.getPrecisionUnit();
            dotposition = (int) Math.pow(10, precisionUnit);
            // BigDecimal avoids float rounding, and intValue drops any extra fraction: "25.5" with
            // precision 1 gives 255, while "1.25" with precision 1 gives 12.
            dotposition = new BigDecimal(value.trim()).multiply(BigDecimal.valueOf(dotposition)).intValue();
        } else {
            dotposition = Integer.parseInt(value);
        }
        setParamValueMap.put(data.getParamKey(), String.valueOf(dotposition));
    }


    /**
     * Shows a whole-number input dialog with the range text and checks each entry against the
     * bounds before passing it to setDeviceParam.
     */
    public void editDeviceParamInt(int position, String value) {
        DeviceTypeParamListResponse.DataDTO data = paramList.get(position);
        boolean isAutoConvert = data.isAutoConvert();
        String paramMinValue = data.getParamMin();
        int paramMinType = data.getParamMinType();
        String paramMaxValue = data.getParamMax();
        int paramMaxType = data.getParamMaxType();
        // A bound type of 1 means the bound string holds another parameter's id, replaced by that
        // parameter's current value; if no id matches, the id string itself is kept as the bound.
        if (paramMinType == 1 || paramMaxType == 1) {
            if (paramMinType == 1) {
                for (DeviceTypeParamListResponse.DataDTO param : paramList) {
                    if (String.valueOf(param.getId()).equals(paramMinValue)) {
                        paramMinValue = param.getParamDefault();
                        break;
                    }
                }
            }

            if (paramMaxType == 1) {
                for (DeviceTypeParamListResponse.DataDTO param : paramList) {
                    if (String.valueOf(param.getId()).equals(paramMaxValue)) {
                        paramMaxValue = param.getParamDefault();
                        break;
                    }
                }
            }
        }
        String unitName = data.getParamUnitName();
        if (TextUtils.isEmpty(unitName)) {
            unitName = "";
        }
        String rangeStr = "";
        String minStr = paramMinValue;
        String maxStr = paramMaxValue;
        // The range text appears only when both bounds exist, but onInput still enforces a single
        // bound, treating the missing side as infinite.
        if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
            // Bounds stored in ℃ are shown in ℉ either by computing 1.8 × c + 32 (0 → 32.0, 100 →
            // 212.0) or from the separate Fahrenheit fields. Bounds taken from other parameters
            // are left as they are.
            if (unitName.equals("℃") && temperatureUnit.equals("℉")) {  // 范围显示设置温度的温度单位
                if (isAutoConvert) {
                    if (paramMinType != 1) {
                        minStr = String.valueOf(1.8 * Double.parseDouble(minStr) + 32);
                    }
                    if (paramMaxType != 1) {
                        maxStr = String.valueOf(1.8 * Double.parseDouble(maxStr) + 32);
                    }
                } else {
                    if (paramMinType != 1) {
                        minStr = data.getParamMinF();
                    }
                    if (paramMaxType != 1) {
                        maxStr = data.getParamMaxF();
                    }
                }

                unitName = temperatureUnit;
            }
            rangeStr = getString(R.string.range) + "(" + minStr + " ~" + maxStr + ")" + unitName;
        }
        // Effectively final copies so the input callback can capture them.
        String finalMinStr = minStr;
        String finalMaxStr = maxStr;
        inputDialog = new MaterialDialog.Builder(mContext)
                .title(data.getParamName())
                .content(rangeStr)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .input(value, value, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        double rangeMinValue = TextUtils.isEmpty(finalMinStr) ? Double.NEGATIVE_INFINITY : Double.parseDouble(finalMinStr);
                        double rangeMaxValue = TextUtils.isEmpty(finalMaxStr) ? Double.POSITIVE_INFINITY : Double.parseDouble(finalMaxStr);
                        String setValue = input.toString();

                        // Empty entries and entries longer than 10 characters after trimming are
                        // rejected before parsing.
                        if (TextUtils.isEmpty(setValue) || setValue.trim().length() <= 0) {
                            Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (setValue.trim().length() > 10) {
                            Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (ContainsEmojiEditText.containsEmoji(setValue)) {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        } else {
                            double dataValue;
                            try {
                                dataValue = Double.parseDouble(setValue.trim());
                            } catch (NumberFormatException e) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The equal flags make a bound inclusive, e.g. with max 100 an entry
                            // of 100 passes only when isParamMaxEqual is true.
                            if (data.isParamMaxEqual()) {
                                if (dataValue > rangeMaxValue) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (dataValue >= rangeMaxValue) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if (data.isParamMinEqual()) {
                                if (dataValue < rangeMinValue) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (dataValue <= rangeMinValue) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            dialog.dismiss();
                            setDeviceParam(position, setValue.trim());
                        }
                    }
                })
                .positiveText(R.string.dialog_set)
                .negativeText(R.string.label_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Same as editDeviceParamInt but allows a decimal point; the dialog is built first so a
     * watcher limiting decimals to precisionUnit can be attached before showing it.
     */
    public void editDeviceParamDouble(int position, String value) {
        DeviceTypeParamListResponse.DataDTO data = paramList.get(position);
        boolean isAutoConvert = data.isAutoConvert();
        String paramMinValue = data.getParamMin();
        int paramMinType = data.getParamMinType();
        String paramMaxValue = data.getParamMax();
        int paramMaxType = data.getParamMaxType();
        if (paramMinType == 1 || paramMaxType == 1) {
            if (paramMinType == 1) {
                for (DeviceTypeParamListResponse.DataDTO param : paramList) {
                    if (String.valueOf(param.getId()).equals(paramMinValue)) {
                        paramMinValue = param.getParamDefault();
                        break;
                    }
                }
            }

            if (paramMaxType == 1) {
                for (DeviceTypeParamListResponse.DataDTO param : paramList) {
                    if (String.valueOf(param.getId()).equals(paramMaxValue)) {
                        paramMaxValue = param.getParamDefault();
                        break;
                    }
                }
            }
        }

        String unitName = data.getParamUnitName();
        if (TextUtils.isEmpty(unitName)) {
            unitName = "";
        }
        String rangeStr = "";
        String minStr = paramMinValue;
        String maxStr = paramMaxValue;
        if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
            if (unitName.equals("℃") && temperatureUnit.equals("℉")) {  // 范围显示设置温度的温度单位
                if (isAutoConvert) {
                    if (paramMinType != 1) {
                        minStr = String.valueOf(1.8 * Double.parseDouble(minStr) + 32);
                    }
                    if (paramMaxType != 1) {
                        maxStr = String.valueOf(1.8 * Double.parseDouble(maxStr) + 32);
                    }
                } else {
                    if (paramMinType != 1) {
                        minStr = data.getParamMinF();
                    }
                    if (paramMaxType != 1) {
                        maxStr = data.getParamMaxF();
                    }
                }
                unitName = temperatureUnit;
            }
            rangeStr = getString(R.string.range) + "(" + minStr + " ~" + maxStr + ")" + unitName;
        }
        String finalMinStr = minStr;
        String finalMaxStr = maxStr;
        inputDialog = new MaterialDialog.Builder(mContext)
                .title(data.getParamName())
                .content(rangeStr)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .input(value, value, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        double rangeMinValue = TextUtils.isEmpty(finalMinStr) ? Double.NEGATIVE_INFINITY : Double.parseDouble(finalMinStr);
                        double rangeMaxValue = TextUtils.isEmpty(finalMaxStr) ? Double.POSITIVE_INFINITY : Double.parseDouble(finalMaxStr);
                        String setValue = input.toString();
                        if (TextUtils.isEmpty(setValue) || setValue.trim().length() <= 0) {
                            Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (setValue.trim().length() > 10) {
                            Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (ContainsEmojiEditText.containsEmoji(setValue)) {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        } else {
                            double dataValue;
                            try {
                                dataValue = Double.parseDouble(setValue.trim());
                            } catch (NumberFormatException e) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (data.isParamMaxEqual()) {
                                if (dataValue > rangeMaxValue) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (dataValue >= rangeMaxValue) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if (data.isParamMinEqual()) {
                                if (dataValue < rangeMinValue) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (dataValue <= rangeMinValue) {
                                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            dialog.dismiss();
                            setDeviceParam(position, setValue.trim());
                        }
                    }
                })
                .positiveText(R.string.dialog_set)
                .negativeText(R.string.label_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false)
                .build();
        EditText editText = inputDialog.getInputEditText();
        int precisionUnit = data.getPrecisionUnit();
        setEditTextAccuracy(editText, precisionUnit);
        inputDialog.show();
    }


    /**
     * Always switches the screen to the scan image first, then either opens the bottom prompt,
     * calls ScanQRActivity.toNFCConfirm when NFC is off, or shows a toast when the phone has no
     * NFC.
     */
    public void showNfcDialog(String msg) {
        lvData.setVisibility(View.GONE);
        circleProgressBar.setVisibility(View.GONE);
        iv_nfc_scan.setVisibility(View.VISIBLE);
        // 获取NFC适配器
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        // getDefaultAdapter returns null on hardware without NFC.
        if (nfcAdapter != null) {
            // 设备支持NFC
            // 检查NFC是否已启用
            if (nfcAdapter.isEnabled()) {
                // NFC已启用
                //提示消息框，让用户将手机靠近NFC设备
                disNFCDialog();
                nfcDialog = new Dialog(this, R.style.BottomDialog);
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_nfc_scan_tip, null);
                nfcDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                // Stretches the inflated content to the full screen width so the bottom sheet
                // spans the display.
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                nfcDialog.getWindow().setGravity(Gravity.BOTTOM);
                nfcDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                nfcDialog.show();
            } else {
                // NFC未启用
                ScanQRActivity.toNFCConfirm(mActivity);
            }
        } else {
            // 设备不支持NFC
            Toast.makeText(mContext, R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unregistering matches the register call in onCreate, and closing the prompt keeps its window
     * from outliving the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disNFCDialog();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The save button's role follows its label: finish closes the screen; otherwise, if at least
     * one edit exists, status is reset to 0 so the next tap starts with the type query.
     */
    private void initView() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnSave.getText().toString().equals(getString(R.string.finish))) {
                    finish();
                } else {
                    if (setParamValueMap.size() > 0) {
                        status = 0;
                        showNfcDialog("");
                    } else {
                        ToastUtils.show(mContext, getString(R.string.请先修改参数));
                    }
                }
            }
        });
    }

    /**
     * Keeps at most size digits after the decimal point, expands a lone "." to "0.", and cuts a
     * leading zero not followed by "." back to "0". Each setText here fires this watcher again on
     * the corrected text.
     */
    public static void setEditTextAccuracy(EditText editText, final int size) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // E.g. "3.456" with size 2: the point is at index 1, 5 − 1 − 1 = 3 > 2, so the
                    // text becomes "3.45".
                    if (s.length() - 1 - s.toString().indexOf(".") > size) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + size + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                //Prepend 0 when the input is only '.'
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // E.g. typing "5" after "0" gives "05", which is reset to "0", so digits cannot
                // follow a leading zero unless a point comes next.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
