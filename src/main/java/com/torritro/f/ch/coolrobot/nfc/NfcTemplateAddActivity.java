/*
 * Shows a list of logger parameters, lets the user edit each one in a dialog suited to its data
 * type, and then either saves the set to the platform as a named template or writes it to a device
 * over NFC and saves afterwards. Intent extras choose the mode. In the non-create mode, every
 * read-write parameter is first scaled into an integer in setParamValueMap, and the save button
 * starts an NFC exchange. That exchange is driven by EventBus messages: a tag event sends a query
 * frame, the reply's device type code is checked, a write frame built from setParamValueMap is
 * sent, and the write reply triggers saveTemplate. The status field says which frame a tag should
 * receive, and sendData holds the last frame built; it is filled on background threads and on the
 * main-thread event handler.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.iot.device.adapter.DeviceOtherSettingAdapter;
import com.torritro.f.ch.iot.device.fragment.DeviceOtherSetFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceTypeParamListResponse;
import com.torritro.f.ch.network.newModel.ParamTemplateItemBean;
import com.torritro.f.ch.network.newModel.ParamTemplateListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseNFCActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import org.greenrobot.eventbus.Subscribe;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import unnamed.NfcHelper;
import unnamed.ReceivedData;
import unnamed.ToastUtils;

/**
 * Edited values live in two places that setDeviceParam keeps in step: each list item's
 * paramDefault holds the human-readable value that is displayed and saved to the platform, while
 * setParamValueMap holds the scaled integer strings that go into the NFC write frame.
 */
public class NfcTemplateAddActivity extends BaseNFCActivity {

    @BindView(R.id.mNav)
    public NavigationBar mNav;
    @BindView(R.id.btnSave)
    public Button btnSave;

    @BindView(R.id.circleProgressBar)
    public QMUIProgressBar circleProgressBar;

    @BindView(R.id.lvData)
    public ListView lvData;

    @BindView(R.id.iv_nfc_scan)
    public ImageView iv_nfc_scan;

    /**
     * Replaced in onCreate by the list from the intent or the template before the adapter is
     * built, so the adapter and every edit method index the same list by row position.
     */
    private List<DeviceTypeParamListResponse.DataDTO> paramList = new ArrayList<>();

    /**
     * Renders each row by data type; setDeviceParam refreshes the one row it changed.
     */
    private CommonAdapter<DeviceTypeParamListResponse.DataDTO> commonAdapter;
    public StringBuilder sb = new StringBuilder();
    /**
     * Read when a tag event arrives: 0 sends the query frame, 1 resends the write frame already in
     * sendData. It becomes 1 only after a query reply matches deviceTypeCode, and the save button
     * resets it to 0.
     */
    private int status = 0;//0:读取设备信息 1:写入参数

    /**
     * Display unit for temperatures; the adapter and the range text show it in place of ℃ or ℉,
     * and range bounds are converted only when a ℃ parameter must be shown in ℉.
     */
    private String temperatureUnit = "℃";
    /**
     * Keys are param keys and values are scaled integers as decimal strings. TreeMap keeps the
     * keys ascending, which fixes the entry order in the write frame, and a second put on the same
     * key replaces the value, so a parameter edited twice leaves one entry.
     */
    private TreeMap<Integer, String> setParamValueMap = new TreeMap<>();//存储设置过的参数集合
    /**
     * Compared with the two type bytes in the device's query reply, and sent with the template on
     * save.
     */
    private int deviceTypeCode = 0;
    /**
     * Read from the intent with a default of 0; any value other than 1 takes the view/write path
     * in onCreate and in the button handler, and only 2 adds the template id on save.
     */
    private int type = 1;//1:新建温度记录仪配置 2:查看温度记录仪配置
    private ParamTemplateListResponse.DataDTO template;//查看温度记录仪配置，需要接收传递过来的温度记录仪配置对象
    /**
     * Kept so editDeviceParamDouble can reach the input EditText between build and show; each edit
     * replaces it.
     */
    private MaterialDialog inputDialog;
    /**
     * Bottom prompt asking for a tag. onGetMessage acts on a tag only while this dialog is
     * showing, so it also marks that the screen is waiting for a tag.
     */
    private Dialog nfcDialog;
    /**
     * Last NFC frame built; readFifo sends it as hex. The query frame is written on a background
     * thread and the write frame on the main thread.
     */
    private byte[] sendData;
    /**
     * Timestamp prefix for received messages, formatted as hours:minutes:seconds:milliseconds.
     */
    private SimpleDateFormat dateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc_param_setting);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; onGetMessage receives tag and transfer messages
        // only while this registration is in place.
        EventBus.getDefault().register(this);

        //接收传递过来的参数列表
        Intent intent = getIntent();
        // Falls back to 0 if the extra is missing, which then matches no device type reply.
        deviceTypeCode = intent.getIntExtra("deviceTypeCode", 0);
        type = intent.getIntExtra("type", 0);

        //新建温度记录仪配置，接收传递过来的参数列表
        if (type == 1) {
            // The caller's serialized list becomes the adapter's data through an unchecked cast.
            paramList = (List<DeviceTypeParamListResponse.DataDTO>) intent.getSerializableExtra("paramList");
            mNav.setTitleString(getString(R.string.create_a_template));
            btnSave.setText(R.string.logger_button_save_template);
        } else {
            //查看温度记录仪配置，需要接收传递过来的温度记录仪配置对象
            template = (ParamTemplateListResponse.DataDTO) intent.getSerializableExtra("templateData");
            paramList = template.getDeviceParamList();
            // Pre-fills the write map so that a write sends every read-write parameter, not just
            // the ones the user edits. Enum (13) and switch (2) values are stored as plain
            // integers, and other types are scaled.
            for (DeviceTypeParamListResponse.DataDTO bean : paramList) {
                //所有可读写参数都下发
                if (bean.getReadWriteType().intValue() == 2) {
                    String value = bean.getParamDefault();
                    if (bean.getDataType().intValue() == 13 || bean.getDataType().intValue() == 2) {
                        // Enum and switch defaults are already integer strings; parseInt
                        // normalises them, for example "01" becomes "1".
                        value = Integer.parseInt(value) + "";
                    } else {
                        // Decimal values are scaled by 10^precisionUnit and rounded, e.g. "25.6"
                        // with precisionUnit 1 becomes 256.
                        int b = (int) Math.pow(10, bean.getPrecisionUnit());
                        value = (int) Math.round(Double.parseDouble(value) * b) + "";
                    }
                    setParamValueMap.put(bean.getParamKey(), value);
                }
            }
            mNav.setTitleString(getString(R.string.list_of_parameters));
        }
        dateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
        // The generator runs whenever the bar produces its text, and as a side effect it flips the
        // button as well: at 100 it shows the finish and succeeded labels, and at any other value
        // the write and writing labels.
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

        //参数列表adapter
        commonAdapter = new CommonAdapter<DeviceTypeParamListResponse.DataDTO>(mContext, R.layout.item_device_other_param, paramList) {
            @Override
            public void convert(ViewHolder holder, DeviceTypeParamListResponse.DataDTO paramDTO) {
                // Enum rows show the label for the stored key, numeric types 1, 3, 4 and 5 append
                // the unit, string types show the raw value, switch rows show the true or false
                // label, and an empty default or an unknown type shows blank.
                int dataType = paramDTO.getDataType();
                String paramDefault = paramDTO.getParamDefault();
                String paramName = paramDTO.getParamName();
                if (!TextUtils.isEmpty(paramName)) {
                    holder.setText(R.id.setting_name, paramName + ":");
                } else {
                    holder.setText(R.id.setting_name, "");
                }
                if (!TextUtils.isEmpty(paramDefault)) {
                    if (dataType == 13) {//枚举类型
                        // valueRange is a comma-separated list of key:label pairs; a range with no
                        // comma counts as having no options and shows blank.
                        if (!TextUtils.isEmpty(paramDTO.getValueRange()) && paramDTO.getValueRange().contains(",")) {
                            String[] arr = paramDTO.getValueRange().split(",");
                            // split drops trailing empty strings, so a range made only of commas
                            // gives an empty array and the raw default is shown instead.
                            if (arr.length > 0) {
                                holder.setText(R.id.setting_value, DeviceOtherSettingAdapter.getOptionValue(arr, paramDefault));
                            } else {
                                holder.setText(R.id.setting_value, paramDefault);
                            }
                        } else {
                            holder.setText(R.id.setting_value, "");
                        }
                    } else if (dataType == 3 || dataType == 1 || dataType == 4 || dataType == 5) {//基础数值类型
                        String paramUnitName = paramDTO.getParamUnitName();
                        if (TextUtils.isEmpty(paramUnitName)) {
                            paramUnitName = "";
                        }
                        // Any Celsius or Fahrenheit unit is displayed as temperatureUnit; the
                        // number itself is not converted here.
                        if (paramUnitName.equals("℃") || paramUnitName.equals("℉")) {
                            paramUnitName = temperatureUnit;
                        }
                        holder.setText(R.id.setting_value, paramDefault + "  " + paramUnitName);
                    } else if (dataType == 10 || dataType == 11 || dataType == 14) {//字符串 不需要单位
                        holder.setText(R.id.setting_value, paramDefault);
                    } else if (dataType == 2) {//开关
                        // Only "1" counts as true; every other default shows the false label.
                        holder.setText(R.id.setting_value, paramDefault.equals("1") ? NfcTemplateAddActivity.this.mContext.getString(R.string.boolean_true) : NfcTemplateAddActivity.this.mContext.getString(R.string.boolean_false));
                    } else {
                        holder.setText(R.id.setting_value, "");
                    }
                } else {
                    holder.setText(R.id.setting_value, "");
                }
            }
        };
        lvData.setAdapter(commonAdapter);
        // The clicked position indexes paramList directly, because the adapter shows that list
        // unchanged.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击编辑
                dialogSetting(position);
            }
        });

        initView();
    }


    //参数设置对话框
    public void dialogSetting(int clickPos) {
        // Opens the editor for the parameter's data type, and each editor ends in setDeviceParam
        // with the chosen value as a string. Types other than 2, 3, 4, 5 and 13 (including 1, 10,
        // 11 and 14, which the list does display) open nothing.
        DeviceTypeParamListResponse.DataDTO bean = paramList.get(clickPos);

        String paramName = bean.getParamName();
        int dataType = bean.getDataType();
        String paramDefault = bean.getParamDefault();
        //显示精度
        int precisionUnit = bean.getViewPrecisionUnit();

        if (dataType == 2) {//开关
            final String[] arrValue = new String[]{getString(R.string.boolean_true), getString(R.string.boolean_false)};
            // Index 0 is the true label, so a default of "1" preselects it and anything else
            // preselects false.
            int selectedIndex = paramDefault.equals("1") ? 0 : 1;
            new MaterialDialog.Builder(mContext)
                    .title(paramName)
                    .items(arrValue)
                    .itemsColorRes(R.color.colorPrimary)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // which is negative when no item is selected; in that case the toast
                            // is shown and the dialog stays open.
                            if (which < 0) {
                                Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                            } else {
                                String value = "0";
                                // Maps the picked label back to "1" or "0" by comparing it with
                                // the true label string.
                                if (getString(R.string.boolean_true).equals(arrValue[which])) {
                                    value = "1";
                                }
                                dialog.dismiss();
                                //保存参数
                                setDeviceParam(clickPos, value);
                            }
                            return false;
                        }
                    })
                    .positiveText(R.string.dialog_set)
                    .negativeText(R.string.label_cancel)
                    .show();
        } else if (dataType == 3 || dataType == 4 || dataType == 5) {//数字
            // viewPrecisionUnit only chooses between the integer and the decimal editor; the
            // decimal input filter and the scaling in setDeviceParam use getPrecisionUnit instead.
            if (precisionUnit == 0) {//整形
                editDeviceParamInt(clickPos, paramDefault);
            } else {//带小数
                editDeviceParamDouble(clickPos, paramDefault);
            }
        } else if (dataType == 13) {//枚举
            // A range without a comma, even a single key:label pair, is treated as offering no
            // options.
            if (TextUtils.isEmpty(bean.getValueRange()) || !bean.getValueRange().contains(",")) {//无可选数据
                Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                return;
            }
            final String[] arr = bean.getValueRange().split(",");
            // Reached when the range consists only of commas, since split then returns an empty
            // array.
            if (arr.length <= 0) {
                Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                return;
            }
            // Position of the current default among the pairs, worked out by
            // DeviceOtherSetFragment.getOptionKey and passed in as the preselected item.
            final int current = DeviceOtherSetFragment.getOptionKey(arr, paramDefault);
            final String[] items = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                String item = arr[i];
                // Uses the text after the first colon as the item label; entries without a colon,
                // or of two characters or fewer, leave a null item.
                if (item != null && item.contains(":") && item.length() > 2) {
                    String name = item.split(":")[1];
                    items[i] = name;
                }
            }
            new MaterialDialog.Builder(mContext)
                    .title(paramName)
                    .items(items)
                    .itemsColorRes(R.color.colorPrimary)
                    .alwaysCallSingleChoiceCallback()
                    .itemsCallbackSingleChoice(current, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if (which < 0) {
                                Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                            } else {
                                String value = "0";
                                // The stored value is the key before the colon; for example,
                                // picking "On" from "0:Off,1:On" stores "1". An entry without a
                                // colon stores "0".
                                if (arr[which] != null && arr[which].contains(":")) {
                                    value = arr[which].split(":")[0];
                                }
                                dialog.dismiss();
                                //保存参数
                                setDeviceParam(clickPos, value);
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
     * Dismisses only a dialog that is showing; the reference is kept, so later isShowing checks on
     * it read false.
     */
    public void disNFCDialog() {
        if (nfcDialog != null && nfcDialog.isShowing()) {
            nfcDialog.dismiss();
        }
    }

    /**
     * A null or empty bound becomes the given infinity, so a missing limit does not restrict
     * ordinary numbers in the range checks.
     */
    private static double parseBound(String bound, double missing) {
        return TextUtils.isEmpty(bound) ? missing : Double.parseDouble(bound);
    }

    /**
     * Edits a decimal parameter: resolves the min and max bounds, converts them for display when
     * needed, shows an input dialog with the range text, and on valid input stores the trimmed
     * text through setDeviceParam.
     */
    public void editDeviceParamDouble(final int clickPos, String value) {
        final DeviceTypeParamListResponse.DataDTO bean = paramList.get(clickPos);
        final boolean autoConvert = bean.isAutoConvert();

        String paramMin = bean.getParamMin();
        int paramMinType = bean.getParamMinType();//0直接比较 1关联比较
        String paramMax = bean.getParamMax();
        int paramMaxType = bean.getParamMaxType();//0直接比较 1关联比较
        // For a relational bound, the stored min or max is the id of another parameter, and the
        // loop replaces it with that parameter's current paramDefault, so the limit follows edits
        // already made to it. If no id matches, the id string itself is kept as the bound.
        if (paramMinType == 1 || paramMaxType == 1) {
            if (paramMinType == 1) {
                for (DeviceTypeParamListResponse.DataDTO paramDTO : paramList) {
                    if (String.valueOf(paramDTO.getId()).equals(paramMin)) {
                        paramMin = paramDTO.getParamDefault();
                        break;
                    }
                }
            }
            if (paramMaxType == 1) {
                for (DeviceTypeParamListResponse.DataDTO paramDTO : paramList) {
                    if (String.valueOf(paramDTO.getId()).equals(paramMax)) {
                        paramMax = paramDTO.getParamDefault();
                        break;
                    }
                }
            }
        }
        String paramUnitName = bean.getParamUnitName();
        if (TextUtils.isEmpty(paramUnitName)) {
            paramUnitName = "";
        }
        // Range text and temperature conversion need both bounds. If either one is empty, no range
        // is shown, but the other bound is still enforced in onInput.
        String extraMessage = "";
        //转化温度格式为需要的格式
        if (!TextUtils.isEmpty(paramMin) && !TextUtils.isEmpty(paramMax)) {
            if (paramUnitName.equals("℃") && temperatureUnit.equals("℉")) {
                // With autoConvert the Celsius limits are converted to Fahrenheit, for example -40
                // and 85 become -40.0 and 185.0; otherwise the bean's own Fahrenheit limits are
                // used. Relational bounds keep the other parameter's value unchanged.
                if (autoConvert) {
                    if (paramMinType != 1) {
                        paramMin = String.valueOf(Double.parseDouble(paramMin) * 1.8 + 32);
                    }
                    if (paramMaxType != 1) {
                        paramMax = String.valueOf(Double.parseDouble(paramMax) * 1.8 + 32);
                    }
                } else {
                    if (paramMinType != 1) {
                        paramMin = bean.getParamMinF();
                    }
                    if (paramMaxType != 1) {
                        paramMax = bean.getParamMaxF();
                    }
                }
                paramUnitName = temperatureUnit;
            }
            extraMessage = getString(R.string.range) + "(" + paramMin + " ~" + paramMax + ")" + paramUnitName;
        }
        // Copied into final locals so the input callback can read the resolved, possibly
        // converted, bounds.
        final String finalParamMin = paramMin;
        final String finalParamMax = paramMax;

        // The current value fills both the prefilled text and the hint; the input type allows
        // signed decimals.
        inputDialog = new MaterialDialog.Builder(mContext).title(bean.getParamName()).content(extraMessage).inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED).input(value, value, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // Bounds are parsed again on every submission from the display values, so in ℉
                // display the typed number is compared with ℉ limits and stored exactly as typed.
                double paramMinD = parseBound(finalParamMin, Double.NEGATIVE_INFINITY);
                double paramMaxD = parseBound(finalParamMax, Double.POSITIVE_INFINITY);
                String content = input.toString();
                // Rejects text that is empty, blank, or longer than 10 characters after trimming;
                // the toast tells the too-long case apart from the empty case.
                if (TextUtils.isEmpty(content) || content.trim().length() <= 0 || content.trim().length() > 10) {//输入数据有误
                    if (content.trim().length() > 10) {
                        Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                //输入内容有特殊字符，提示用户
                if (ContainsEmojiEditText.containsEmoji(content)) {
                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    return;
                }
                double contentD;
                try {
                    contentD = Double.parseDouble(content.trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                    return;
                }

                // isParamMaxEqual makes the maximum inclusive: with a max of 185, the value 185
                // passes when the flag is true and is rejected when it is false. The minimum
                // follows the same rule with isParamMinEqual.
                if (bean.isParamMaxEqual()) {
                    if (contentD > paramMaxD) {//输入数据有误
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (contentD >= paramMaxD) {//输入数据有误
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (bean.isParamMinEqual()) {
                    if (contentD < paramMinD) {//输入数据有误
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (contentD <= paramMinD) {//输入数据有误
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only after every check has passed; any failed check returns before this
                // point, so the dialog stays open for another attempt.
                dialog.dismiss();
                //保存参数
                setDeviceParam(clickPos, content.trim());
            }
        }).positiveText(R.string.dialog_set).negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The dialog is built with cancelable(false), which blocks outside taps and the
                // back key, so this button is how the user leaves without saving.
                dialog.cancel();
            }
        }).cancelable(false).build();
        EditText editText = inputDialog.getInputEditText();
        // Limits the typed digits according to the parameter's precisionUnit, using
        // NfcParamSettingActivity.setEditTextAccuracy; this needs the built dialog's EditText,
        // which is why build and show are separate steps.
        NfcParamSettingActivity.setEditTextAccuracy(editText, bean.getPrecisionUnit());
        inputDialog.show();
    }

    //编辑整型参数
    public void editDeviceParamInt(final int clickPos, String value) {
        // Integer counterpart of editDeviceParamDouble, with the same bound resolution, range text
        // and checks. It differs only in the input type and in applying no accuracy filter;
        // setDeviceParam still scales the value by precisionUnit.
        final DeviceTypeParamListResponse.DataDTO bean = paramList.get(clickPos);
        final boolean autoConvert = bean.isAutoConvert();

        String paramMin = bean.getParamMin();
        int paramMinType = bean.getParamMinType();//0直接比较 1关联比较
        String paramMax = bean.getParamMax();
        int paramMaxType = bean.getParamMaxType();//0直接比较 1关联比较
        if (paramMinType == 1 || paramMaxType == 1) {
            if (paramMinType == 1) {
                for (DeviceTypeParamListResponse.DataDTO paramDTO : paramList) {
                    if (String.valueOf(paramDTO.getId()).equals(paramMin)) {
                        paramMin = paramDTO.getParamDefault();
                        break;
                    }
                }
            }
            if (paramMaxType == 1) {
                for (DeviceTypeParamListResponse.DataDTO paramDTO : paramList) {
                    if (String.valueOf(paramDTO.getId()).equals(paramMax)) {
                        paramMax = paramDTO.getParamDefault();
                        break;
                    }
                }
            }
        }
        String paramUnitName = bean.getParamUnitName();
        if (TextUtils.isEmpty(paramUnitName)) {
            paramUnitName = "";
        }
        String extraMessage = "";
        //转化温度格式为需要的格式
        if (!TextUtils.isEmpty(paramMin) && !TextUtils.isEmpty(paramMax)) {
            if (paramUnitName.equals("℃") && temperatureUnit.equals("℉")) {
                if (autoConvert) {
                    if (paramMinType != 1) {
                        paramMin = String.valueOf(Double.parseDouble(paramMin) * 1.8 + 32);
                    }
                    if (paramMaxType != 1) {
                        paramMax = String.valueOf(Double.parseDouble(paramMax) * 1.8 + 32);
                    }
                } else {
                    if (paramMinType != 1) {
                        paramMin = bean.getParamMinF();
                    }
                    if (paramMaxType != 1) {
                        paramMax = bean.getParamMaxF();
                    }
                }
                paramUnitName = temperatureUnit;
            }
            extraMessage = getString(R.string.range) + "(" + paramMin + " ~" + paramMax + ")" + paramUnitName;
        }
        final String finalParamMin = paramMin;
        final String finalParamMax = paramMax;
        // Shown directly from the builder, so no input filter is added before display.
        inputDialog = new MaterialDialog.Builder(mContext).title(bean.getParamName()).content(extraMessage).inputType(4098).input(value, value, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                double paramMinD = parseBound(finalParamMin, Double.NEGATIVE_INFINITY);
                double paramMaxD = parseBound(finalParamMax, Double.POSITIVE_INFINITY);
                String content = input.toString();
                if (TextUtils.isEmpty(content) || content.trim().length() <= 0 || content.trim().length() > 10) {//输入数据有误
                    if (content.trim().length() > 10) {
                        Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                //输入内容有特殊字符，提示用户
                if (ContainsEmojiEditText.containsEmoji(content)) {
                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    return;
                }
                double contentD;
                try {
                    contentD = Double.parseDouble(content.trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bean.isParamMaxEqual()) {
                    if (contentD > paramMaxD) {//输入数据有误
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (contentD >= paramMaxD) {//输入数据有误
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (bean.isParamMinEqual()) {
                    if (contentD < paramMinD) {//输入数据有误
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (contentD <= paramMinD) {//输入数据有误
                        Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                dialog.dismiss();
                //保存参数
                setDeviceParam(clickPos, content.trim());
            }
        }).positiveText(R.string.dialog_set).negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        }).cancelable(false).show();
    }

    //保存记录仪配置
    private void saveTemplate(String loggerName) {
        // Posts every listed parameter as a template entry holding the param key, the displayed
        // paramDefault (not the scaled value) and a sort number starting at 1 in list order. The
        // account id comes from preferences, and is 0 if absent.
        int accountId = PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0);
        List<ParamTemplateItemBean> paramTemplateItemBeans = new ArrayList<>();
        ParamTemplateItemBean itemBean;
        for (int i = 0; i < paramList.size(); i++) {
            itemBean = new ParamTemplateItemBean();
            itemBean.setParamKey(paramList.get(i).getParamKey());
            itemBean.setParamValue(paramList.get(i).getParamDefault());
            itemBean.setSortNo(i + 1);
            paramTemplateItemBeans.add(itemBean);
        }
        // paramsObjectMap is inherited and reused between requests; clearing it drops keys left
        // over from earlier calls, such as an id.
        paramsObjectMap.clear();
        // The NFC write path passes null, so templateName is left out of that request.
        if (!TextUtils.isEmpty(loggerName)) {
            paramsObjectMap.put("templateName", loggerName);//模板名称
        }
        paramsObjectMap.put("deviceTypeCode", deviceTypeCode);//设备code
        paramsObjectMap.put("accountId", accountId);//平台登录账号Id
        paramsObjectMap.put("deviceParamList", paramTemplateItemBeans);
        // Only a viewed template carries its id in the request.
        if (type == 2) {
            paramsObjectMap.put("id", template.getId());//查找此温度记录仪，进行修改
        }
        APIAction.addNFCParamTemplate(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Every successful HTTP reply is parsed and its message shown as a toast; only a
                // code of 0 sets RESULT_OK.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(NfcTemplateAddActivity.this.mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    // Create mode closes after a good save, while view mode stays on the progress
                    // screen.
                    if (type == 1) {
                        finish();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A 401 reply leads to relogin; other errors and transport failures produce no
                // feedback here.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing before the window goes away avoids Android's
        // leaked-window error; the unregister pairs with the register in onCreate.
        disNFCDialog();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main-thread handler for two kinds of message: KEY_TAG_NFC when a tag is present, and JSON
     * messages containing "send" that carry the results of NFC commands. Both are ignored unless
     * this activity is in the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(final MessageEvent messageEvent) {
        if (messageEvent.message.equals("KEY_TAG_NFC")) {
            if (!ActivityUtil.isForeground(mActivity)) {
                return;
            }
            //识别到NFC
            if (nfcDialog != null && nfcDialog.isShowing()) {
                disNFCDialog();
                // Switches from the list to the progress view for the exchange.
                lvData.setVisibility(View.GONE);
                circleProgressBar.setVisibility(View.VISIBLE);
                iv_nfc_scan.setVisibility(View.GONE);
                // Status 1 means a query has already matched, so the prepared write frame is sent
                // straight away; this happens when the tag is presented again after a failed
                // write.
                if (status == 1) {
                    // NFC commands run on a new thread each time, keeping the main thread free.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //直接开始更新参数
                            readFifo(6);
                        }
                    }).start();
                } else {
                    sb.setLength(0);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Query frame: header bytes in slots 0 and 1, the total length 5 in
                            // slot 2, command 48 in slot 3, and a checksum in the last slot.
                            sendData = new byte[5];
                            sendData[2] = (byte) 5;
                            sendData[0] = ByteUtils.toByte(0x55);
                            sendData[1] = ByteUtils.toByte(0x5A);
                            sendData[3] = (byte) 48;
                            // The checksum is the low byte of the sum of all bytes, taken while
                            // the last slot is still zero; for example, bytes 85, 90, 5 and 48 sum
                            // to 228, which is stored as 0xE4.
                            int checkSum = 0;
                            for (int i = 0; i < sendData.length; i++) {
                                checkSum += sendData[i];
                            }
                            sendData[sendData.length - 1] = (byte) checkSum;
                            readFifo(7);
                        }
                    }).start();
                }
            }
        } else if (messageEvent.message.contains("send")) {
            if (!ActivityUtil.isForeground(mActivity)) {
                return;
            }
            // When the data contains "==>", the text after it, minus its first two characters, is
            // treated as the hex reply from the device.
            final ReceivedData receiveMessage = JsonUtils.fromJson(messageEvent.message, ReceivedData.class);
            disNFCDialog();
            String receiveData = receiveMessage.getData();
            // The timestamp is prefixed before the checks below and does not change the text after
            // "==>".
            receiveData = dateFormat.format(new Date()) + " " + receiveData;
            if (receiveData.contains("==>")) {
                String[] receiveDataArray = receiveData.split("==>");
                String receviceContent = "" + receiveDataArray[1].substring(2);
                // A reply must start with the 555A header and have at least 10 hex characters,
                // which is five bytes.
                if (receviceContent.startsWith("555A") && receviceContent.length() >= 10) {
                    // Byte 3 echoes the command: 48 answers the device information query and 49
                    // answers the parameter write.
                    byte[] deviceInformationArray = ByteUtils.hexToBytes(receviceContent);
                    //查询设备信息
                    if (deviceInformationArray[3] == (byte) 48) {
                        circleProgressBar.setProgress(60, false);
                        //校验device type code
                        byte[] type = new byte[]{deviceInformationArray[4], deviceInformationArray[5]};
                        // Bytes 4 and 5 are combined by ByteUtils.bytesToInt and compared with
                        // deviceTypeCode. On a mismatch nothing is written and status stays 0.
                        int typeCode = ByteUtils.bytesToInt(type);
                        if (typeCode != deviceTypeCode) {//设备类型不匹配
                            ToastUtils.show(mContext, getString(R.string.设备类型不匹配));
                        } else {
                            status = 1;
                            // Write frame size: each map entry takes 4 bytes, plus 6 header bytes
                            // and 1 checksum byte. With 2 entries the frame is 15 bytes, slot 2
                            // holds 15 and slot 5 holds 8.
                            sendData = new byte[setParamValueMap.size() * 4 + 6 + 1];
                            sendData[2] = ByteUtils.toByte(setParamValueMap.size() * 4 + 6 + 1);
                            sendData[0] = ByteUtils.toByte(0x55);
                            sendData[1] = ByteUtils.toByte(0x5A);
                            sendData[3] = (byte) 49;
                            int data_index = 4;
                            // Slot 4 holds sub-command 3, slot 5 holds the data length in bytes,
                            // and entry data starts at index 6.
                            sendData[data_index] = (byte) 3;//替换参数
                            sendData[++data_index] = ByteUtils.toByte(setParamValueMap.size() * 4);
                            data_index++;
                            // Entries go in ascending key order. Each one writes the first two
                            // bytes of ByteUtils.intToBytes for the key and then for the value, so
                            // the index advances by 4 per entry and ends on the checksum slot.
                            for (int key : setParamValueMap.keySet()) {
                                String value = setParamValueMap.get(key);
                                byte[] keys = ByteUtils.intToBytes(key);
                                byte[] values = ByteUtils.intToBytes(Integer.parseInt(value));
                                sendData[data_index] = keys[0];
                                sendData[++data_index] = keys[1];
                                sendData[++data_index] = values[0];
                                sendData[++data_index] = values[1];
                                data_index++;
                            }
                            // Same checksum rule as the query frame, now summed over the header
                            // and every data byte.
                            int checkSum = 0;
                            for (int i = 0; i < sendData.length; i++) {
                                checkSum += sendData[i];
                            }
                            sendData[sendData.length - 1] = (byte) checkSum;
                            readFifo(6);
                        }
                    } else if (deviceInformationArray[3] == (byte) 49) {//设置参数 返回数据
                        // A write reply completes the progress bar and saves the edited values to
                        // the platform without a name.
                        circleProgressBar.setProgress(100, false);
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                        //完成设置，保存配置到平台
                        saveTemplate(null);

                    }
                }
            } else if (receiveData.contains("错误") || receiveData.contains("失败") || receiveData.contains("重试")) {
                //读取失败 或 超时
                if (!isFinishing()) {
                    // Error, failure or retry text resets the progress and reopens the scan prompt
                    // while leaving status unchanged, so the next tag repeats the step that
                    // failed.
                    circleProgressBar.setProgress(0);
                    showNfcDialog("");
                }
                ToastUtils.show(mContext, getString(R.string.读取失败请重试));
            } else {
                // Any other message moves the progress on: a value below 95 gains 3 (0, 3, …, 93,
                // 96), a value from 95 to 99 is set to 95, and 100 stays at 100.
                int nowProgress = circleProgressBar.getProgress();
                if (nowProgress < 100) {
                    if (nowProgress < 95) {
                        nowProgress += 3;
                    } else {
                        nowProgress = 95;
                    }
                } else {
                    nowProgress = 100;
                }
                circleProgressBar.setProgress(nowProgress, false);
            }

        }

    }

    /**
     * Passes the current sendData as hex, with a fixed read length of "4" and address "0000", to
     * NfcHelper for the tag in mTag; sendData must be set first. The type argument is passed
     * through unchanged, 7 for the query and 6 for the write here.
     */
    public void readFifo(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("sendData", ByteUtils.bytesToHex(sendData));// 要传的NFC指令 String类型传值
        bundle.putString("length", "4");// 要读的长度 String类型传值
        bundle.putString("address", "0000");// 要读的地址 String类型传值
        NfcHelper.sendCommand(mTag, bundle);
    }

    //设置参数
    public void setDeviceParam(int clickPos, String paramValue) {
        // Stores a chosen value in both places: the bean's paramDefault as entered, which the list
        // and saveTemplate use, and the scaled integer string in setParamValueMap under the param
        // key.
        DeviceTypeParamListResponse.DataDTO bean = paramList.get(clickPos);
        bean.setParamDefault(paramValue);
        // Refreshes only the edited row through the adapter's two-argument overload.
        commonAdapter.notifyDataSetChanged(lvData, clickPos);

        int setParamValue = 0;
        if (bean.getDataType().intValue() == 13 || bean.getDataType().intValue() == 2) {
            setParamValue = Integer.parseInt(paramValue);
        } else {
            // Decimal values are scaled by 10 to the power of precisionUnit and rounded, for
            // example precisionUnit 2 and "-3.14" give -314.
            int b = (int) Math.pow(10, bean.getPrecisionUnit());
            setParamValue = (int) Math.round(Double.parseDouble(paramValue) * b);
        }
        setParamValueMap.put(bean.getParamKey(), setParamValue + "");
    }

    //显示NFC扫描提示
    public void showNfcDialog(String msg) {
        // Switches the screen to the scan image and, when NFC is on, shows the scan prompt.
        // Without an NFC adapter it only shows a toast; with NFC off it calls
        // ScanQRActivity.toNFCConfirm and shows no prompt, so tags are ignored until the button is
        // pressed again.
        lvData.setVisibility(View.GONE);
        circleProgressBar.setVisibility(View.GONE);
        iv_nfc_scan.setVisibility(View.VISIBLE);
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        if (nfcAdapter != null) {//判断是否存在NFC设备
            if (!nfcAdapter.isEnabled()) {
                ScanQRActivity.toNFCConfirm(mActivity);
            } else {
                // Removes any earlier prompt so that only one is ever on screen.
                disNFCDialog();
                nfcDialog = new Dialog(NfcTemplateAddActivity.this, R.style.BottomDialog);
                View view = LayoutInflater.from(NfcTemplateAddActivity.this).inflate(R.layout.dialog_nfc_scan_tip, null);
                nfcDialog.setContentView(view);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Makes the prompt as wide as the screen and anchors it at the bottom.
                params.width = getResources().getDisplayMetrics().widthPixels;
                view.setLayoutParams(params);
                nfcDialog.getWindow().setGravity(Gravity.BOTTOM);
                nfcDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                nfcDialog.show();
            }
        } else {
            Toast.makeText(mContext, R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wires the single button, whose job depends on type.
     */
    private void initView() {

        //保存温度记录仪配置或写入参数
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create mode asks for a name and saves to the platform without using NFC.
                if (type == 1) {
                    //输入名称后保存
                    new MaterialDialog.Builder(NfcTemplateAddActivity.this.mContext)
                            .title(R.string.logger_button_save_template)
                            .content(R.string.enter_a_name_for_the_new_configuration).input(null, null, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // The trimmed name is checked for emoji, then for emptiness, then
                            // against a 50-character limit, in that order.
                            String loggerName = input.toString().trim();
                            if (ContainsEmojiEditText.containsEmoji(loggerName)) {
                                Toast.makeText(NfcTemplateAddActivity.this.mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (TextUtils.isEmpty(loggerName)) {
                                Toast.makeText(NfcTemplateAddActivity.this.mContext, R.string.Please_enter_template_name, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (loggerName.length() > 50) {
                                Toast.makeText(NfcTemplateAddActivity.this.mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //保存配置到平台
                            saveTemplate(loggerName);

                        }
                    }).positiveText(R.string.done).negativeText(R.string.label_cancel).show();
                } else {
                    // In view mode the map is pre-filled from the read-write parameters, so this
                    // check fails only when the template has none.
                    if (setParamValueMap.size() <= 0) {
                        ToastUtils.show(mContext, getString(R.string.请先修改参数));
                        return;
                    }
                    //开始更新参数 开启NFC
                    status = 0;
                    // Every press starts over from the query step, even if an earlier query has
                    // already matched.
                    showNfcDialog("");
                }
            }
        });

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Adds no handling of its own; this class reacts to tags in onGetMessage.
        super.onNewIntent(intent);
    }
}
