/*
 * Lets the user create or edit one PLC alarm rule for a device and send it to the server. onCreate
 * reads the device id and an optional existing rule from the intent extras and fills the form when
 * editing. It then starts three requests that load comparison operators, the device's parameters
 * and its notification groups into parallel lists of objects and display strings. Each picker
 * callback maps the chosen position back into those lists and records the choice in a field or
 * directly on the shared rule object alarmPushSettingData. On save, the form is validated and
 * copied onto that object, which is serialized with Gson and sent to the insert or update endpoint
 * depending on whether it already carries an id; a zero response code returns RESULT_OK and closes
 * the screen.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.PlcAlarmPushSettingResponse;
import com.torritro.f.ch.network.newModel.PlcParamListMNResponse;
import com.torritro.f.ch.network.newModel.PlcPushSettingListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Description: 添加修改告警信息
 */

public class PlcAddAlarmSettingMNActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_SELECT_GROUP = 100;

    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_alarmName)
    public ContainsEmojiEditText et_alarmName;
    @BindView(R.id.tv_param)
    public TextView tv_param;
    @BindView(R.id.tv_paramBit)
    public TextView tv_paramBit;
    @BindView(R.id.tv_comparator)
    public TextView tv_comparator;
    @BindView(R.id.tv_targetType)
    public TextView tv_targetType;
    @BindView(R.id.tv_refParamName)
    public TextView tv_refParamName;
    @BindView(R.id.et_value)
    public ContainsEmojiEditText et_value;
    @BindView(R.id.btn_save)
    public Button btn_save;

    @BindView(R.id.tv_push_group)
    public TextView tv_push_group;

    /**
     * The rule being built. In edit mode it arrives as a Serializable extra; otherwise it is
     * created holding only the device id. Every save writes the form onto it before it is turned
     * into JSON.
     */
    private PlcAlarmPushSettingResponse.DataDTO alarmPushSettingData;
    private String ruleName;
    /**
     * Dictionary dataValue of the chosen comparison operator. It is loaded from the existing rule
     * in edit mode and replaced when the user picks from the operator list.
     */
    private int comparator;
    private long deviceId;
    /**
     * Parameters returned for the device, with paramStrList holding their names in the same order,
     * so one picker position indexes both lists. Both the main parameter picker and the related
     * parameter picker use them.
     */
    private List<PlcParamListMNResponse.DataDTO> paramList = new ArrayList<>();
    private List<String> paramStrList = new ArrayList<>();


    /**
     * Comparison operator dictionary entries and their display labels, kept in matching order so a
     * picker position maps to an entry.
     */
    private List<DictListResponse.DataBean> limitTypeList = new ArrayList<>();
    private List<String> limitTypeStrList = new ArrayList<>();

    /**
     * Fixed choices for the rule target. The chosen entry's text, not its index, later decides
     * which branch save takes and whether the parameter loader restores a related parameter.
     */
    private List<String> targetStrList = new ArrayList<>();

    /**
     * Notification groups for the device and their names, kept in matching order.
     */
    private List<PlcPushSettingListResponse.DataDTO> pushGroupList = new ArrayList<>();
    private List<String> pushGroupStrList = new ArrayList<>();


    /**
     * Current picks. If selectParam or selectPushGroup is still null at save time, the rule's
     * existing param or group fields are left as they are.
     */
    private PlcParamListMNResponse.DataDTO selectParam = null;
    private PlcParamListMNResponse.DataDTO selectRefParam = null;
    private PlcPushSettingListResponse.DataDTO selectPushGroup = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plc_alarm_add);
        ButterKnife.bind(this);
        initView();


        // The extras must carry deviceId. A "data" extra switches the screen into edit mode.
        Bundle bundle = getIntent().getExtras();
        deviceId = bundle.getLong("deviceId");
        if (bundle.containsKey("data")) {
            alarmPushSettingData = (PlcAlarmPushSettingResponse.DataDTO) bundle.getSerializable("data");
            nav_bar.setTitleString("修改");
            // updateView runs before any request starts, so the target type text it sets is
            // already in place when the parameter list callback checks it to restore the related
            // parameter.
            updateView();
        } else {
            alarmPushSettingData = new PlcAlarmPushSettingResponse.DataDTO();
            alarmPushSettingData.setDeviceId(deviceId);
            nav_bar.setTitleString(getString(R.string.add));
        }

        // The three requests run independently. Each callback applies its own labels and
        // preselections whenever its response arrives.
        queryDictByType();
        getPlcAlarmPushParamList();
        selectPlcRuleGroup();
    }


    /**
     * 根据参数的数据类型返回可选的位索引列表
     *
     * @param dataType
     * @return
     */
    private List<String> getParamBitList(int dataType) {
        // Every list starts with "全部" at position 0, followed by bit indices as strings. Codes 2,
        // 10, 11 and 14 get no bits, 3 gets 0 to 7, 6 and 16 get 0 to 31, and any other code gets
        // 0 to 15. For example, data type 3 yields nine entries, and picking position 3 returns
        // "2".
        List<String> list = new ArrayList<>();
        switch (dataType) {
            case 2:
            case 10:
            case 11:
            case 14:
                list.add("全部");
                break;
            case 3:
                list.add("全部");
                for (int i = 0; i < 8; i++) {
                    list.add("" + i);
                }
                break;
            case 6:
            case 16:
                list.add("全部");
                for (int i = 0; i < 32; i++) {
                    list.add("" + i);
                }
                break;
            default:
                list.add("全部");
                for (int i = 0; i < 16; i++) {
                    list.add("" + i);
                }
                break;
        }
        return list;
    }


    private void initView() {
        tv_param.setOnClickListener(this);
        tv_paramBit.setOnClickListener(this);
        tv_comparator.setOnClickListener(this);
        tv_targetType.setOnClickListener(this);
        tv_refParamName.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_push_group.setOnClickListener(this);


        // These strings must match the literals compared in onClick, updateView and the parameter
        // list callback, since those places test the displayed text.
        targetStrList.add("关联参数");
        targetStrList.add("固定值");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Save validates in order: name, operator, target type, then the target's own
                // value. The first failure shows a toast and returns without sending anything, but
                // fields already written onto alarmPushSettingData before that point stay there.
                ruleName = et_alarmName.getText().toString().trim();
                if (TextUtils.isEmpty(ruleName)) {
                    showToast("请输入告警名称");
                    return;
                }
                alarmPushSettingData.setRuleName(ruleName);
                // Without a new parameter pick, the rule keeps the parameter it already had, or
                // none when adding.
                if (selectParam != null) {
                    alarmPushSettingData.setParamName(selectParam.getParamName());
                    alarmPushSettingData.setParamCode(selectParam.getParamCode());
                    alarmPushSettingData.setParamId(selectParam.getId());
                }
                // The displayed label decides whether an operator was chosen. In edit mode it is
                // filled once the dictionary loads, while comparator already holds the stored
                // value from updateView.
                if (!TextUtils.isEmpty(tv_comparator.getText().toString())) {
                    alarmPushSettingData.setComparator(comparator);
                } else {
                    showToast("请选择告警规则");
                    return;
                }

                String targetType = tv_targetType.getText().toString();
                if (TextUtils.isEmpty(targetType)) {
                    showToast("请选择告警规则对象");
                    return;
                }
                // With a related parameter, the fixed value is blanked. With a fixed value, the
                // text must pass FormatCheckUtil.isNumber, and the related parameter fields are
                // set to null so an edited rule does not keep both kinds of target.
                if (targetType.equals("关联参数")) {
                    if (selectRefParam == null) {
                        showToast("请选择关联参数");
                        return;
                    }
                    alarmPushSettingData.setRefParamName(selectRefParam.getParamName());
                    alarmPushSettingData.setRefParamId(selectRefParam.getId());
                    alarmPushSettingData.setValue("");
                } else {
                    String value = et_value.getText().toString();
                    if (!FormatCheckUtil.isNumber(value)) {
                        Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        alarmPushSettingData.setRefParamId(null);
                        alarmPushSettingData.setRefParamName(null);
                        alarmPushSettingData.setValue(value);
                    }
                }

                if (selectPushGroup != null) {
                    alarmPushSettingData.setGroupId(selectPushGroup.getRuleGroupId());
                    alarmPushSettingData.setGroupName(selectPushGroup.getGroupName());
                }


                // An id is present only on a rule passed in for editing; the add path builds its
                // object here without setting one.
                if (alarmPushSettingData.getId() != null) {
                    updateAlarmRule();
                } else {
                    insertAlarmRule();
                }


                break;
            case R.id.tv_param:
                PickerUtils.onSinglePicker(mActivity, tv_param, paramStrList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String data) {
                        tv_param.setText(data);
                        // The position indexes paramList because paramStrList was built from it in
                        // the same order.
                        selectParam = paramList.get(position);
                    }
                });
                break;
            case R.id.tv_paramBit:
                // The bit picker opens only once a parameter is known, because its choices depend
                // on that parameter's data type. In edit mode, selectParam is restored when the
                // parameter list loads and matches the stored paramId.
                if (selectParam != null) {
                    List<String> list = getParamBitList(selectParam.getDataType());
                    PickerUtils.onSinglePicker(mActivity, tv_paramBit, list, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int position, String data) {
                            tv_paramBit.setText(data);
                            // "全部" is the first entry and is stored as an empty bit index.
                            alarmPushSettingData.setParamBitIndex(position == 0 ? "" : data);
                        }
                    });
                }

                break;
            case R.id.tv_comparator:
                // The operator picker stays closed until the dictionary has loaded.
                if (limitTypeStrList.size() > 0) {
                    PickerUtils.onSinglePicker(mActivity, tv_comparator, limitTypeStrList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int position, String data) {
                            tv_comparator.setText(data);
                            // Maps the position back to the dictionary entry; for example, picking
                            // the third label stores limitTypeList.get(2).getDataValue().
                            comparator = limitTypeList.get(position).getDataValue();
                        }
                    });
                }

                break;
            case R.id.tv_targetType:
                PickerUtils.onSinglePicker(mActivity, tv_targetType, targetStrList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String data) {
                        tv_targetType.setText(data);
                        // Switching to a related parameter hides and empties the fixed value box.
                        // Switching to a fixed value hides the related parameter and drops
                        // selectRefParam, so save cannot pick up a stale selection from the other
                        // mode.
                        if (data.equals("关联参数")) {
                            tv_refParamName.setVisibility(View.VISIBLE);
                            et_value.setVisibility(View.GONE);
                            et_value.setText("");
                        } else {
                            et_value.setVisibility(View.VISIBLE);
                            tv_refParamName.setVisibility(View.GONE);
                            tv_refParamName.setText("");
                            selectRefParam = null;
                        }
                    }
                });
                break;
            case R.id.tv_refParamName:
                PickerUtils.onSinglePicker(mActivity, tv_refParamName, paramStrList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String data) {
                        tv_refParamName.setText(data);
                        // Same index mapping as the main parameter picker, over the same list.
                        selectRefParam = paramList.get(position);
                    }
                });
                break;
            case R.id.tv_push_group:
                // If no groups have loaded, the picker is not shown and a toast asks the user to
                // create a notification group first.
                if (pushGroupList.size() > 0) {
                    PickerUtils.onSinglePicker(mActivity, tv_push_group, pushGroupStrList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int position, String data) {
                            tv_push_group.setText(data);
                            selectPushGroup = pushGroupList.get(position);
                        }
                    });
                } else {
                    showToast("请先添加通知分组");
                }
                break;
            default:
                break;
        }

    }

    private void updateView() {
        // An empty bit index is shown as "全部", mirroring how the bit picker stores that choice as
        // an empty string.
        ruleName = alarmPushSettingData.getRuleName();
        et_alarmName.setText(ruleName);
        tv_param.setText(alarmPushSettingData.getParamName());

        String paramBitIndex = alarmPushSettingData.getParamBitIndex();
        paramBitIndex = TextUtils.isEmpty(paramBitIndex) ? "全部" : paramBitIndex;
        tv_paramBit.setText(paramBitIndex);


        // Only the numeric operator is restored here; queryDictByType sets its label once the
        // dictionary arrives.
        comparator = alarmPushSettingData.getComparator();

        String value = alarmPushSettingData.getValue();
        // A null value is shown as an empty box rather than passed to the text field.
        value = TextUtils.isEmpty(value) ? "" : value;
        et_value.setText(value);


        // The target type is inferred from whether a related parameter name is stored. No name
        // means a fixed value and hides the related parameter field; otherwise the value box is
        // hidden.
        String refParamName = alarmPushSettingData.getRefParamName();
        if (TextUtils.isEmpty(refParamName)) {
            tv_targetType.setText("固定值");
            refParamName = "";
            tv_refParamName.setVisibility(View.GONE);
        } else {
            tv_targetType.setText("关联参数");
            et_value.setVisibility(View.GONE);
        }
        tv_refParamName.setText(refParamName);


    }


    private void insertAlarmRule() {
        // Sends the whole rule as JSON. The loading indicator added before the request is removed
        // on every outcome. The server message is toasted whatever the code, and only code 0 sets
        // RESULT_OK and closes; otherwise the form stays open for correction.
        String json = new Gson().toJson(alarmPushSettingData);
        APIAction.insertPlcAlarmRule(mContext, mOkHttpHelper, json, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse responeInfo = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                if (responeInfo.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // An HTTP 401 sends the user to log in again; other errors only clear the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    private void updateAlarmRule() {
        // Same flow as insertAlarmRule, but the rule already has an id and goes to the update
        // endpoint.
        String json = new Gson().toJson(alarmPushSettingData);
        APIAction.updatePlcAlarmRule(mContext, mOkHttpHelper, json, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse responeInfo = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                if (responeInfo.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    public void queryDictByType() {
        // paramsMap is a request map shared with other calls, so it is cleared first to avoid
        // sending leftover keys.
        paramsMap.clear();
        paramsMap.put("dataType", "COMPARISON_OPERATORS");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is parsed twice: first as BaseResponse to read the code, then, on
                // success, as DictListResponse for the entries.
                BaseResponse responeInfo = JsonUtils.fromJson(result, BaseResponse.class);
                if (responeInfo.getCode() != 0) {
                    Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    List<DictListResponse.DataBean> list = dictListResponse.getData();
                    // Both lists are cleared before refilling, which keeps labels and entries
                    // aligned by index.
                    limitTypeList.clear();
                    limitTypeList.addAll(list);
                    limitTypeStrList.clear();

                    for (DictListResponse.DataBean dataBean :
                            limitTypeList) {
                        limitTypeStrList.add(dataBean.getLabel());
                    }
                    // In edit mode, the stored numeric operator is turned into its label. This
                    // lets the save check on tv_comparator pass without the user reopening the
                    // picker.
                    if (alarmPushSettingData.getId() != null) {
                        String comparatorStr = PlcPushAlarmSettingFragment.getComparatorStr(alarmPushSettingData.getComparator(), limitTypeList);
                        tv_comparator.setText(comparatorStr);
                    }


                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    public void getPlcAlarmPushParamList() {
        // The device id is sent as a string under "deviceId".
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getPlcAlarmPushParamList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse responeInfo = JsonUtils.fromJson(result, BaseResponse.class);
                // A nonzero code only shows the server message; the parameter lists stay as they
                // were.
                if (responeInfo.getCode() != 0) {
                    Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PlcParamListMNResponse paramListResponse = JsonUtils.fromJson(result, PlcParamListMNResponse.class);
                    List<PlcParamListMNResponse.DataDTO> list = paramListResponse.getData();
                    // A null or empty list leaves both parameter lists unchanged, so both pickers
                    // then offer nothing.
                    if (list != null && list.size() > 0) {
                        paramList.addAll(list);
                        for (
                                PlcParamListMNResponse.DataDTO dataBean :
                                paramList) {
                            paramStrList.add(dataBean.getParamName());
                            // Restores the edit-mode selections by id. The related parameter is
                            // matched only when the target text is "关联参数", which updateView set
                            // before this request started.
                            if (dataBean.getId().equals(alarmPushSettingData.getParamId())) {
                                selectParam = dataBean;
                            }
                            if ("关联参数".equals(tv_targetType.getText().toString())
                                    && dataBean.getId().equals(alarmPushSettingData.getRefParamId())) {
                                selectRefParam = dataBean;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });


    }


    /**
     * Unlike the other requests, this one shows no loading indicator, and transport failures
     * produce no message.
     */
    private void selectPlcRuleGroup() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectPlcRuleGroup(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse responeInfo = JsonUtils.fromJson(result, BaseResponse.class);
                if (responeInfo.getCode() != 0) {
                    Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    PlcPushSettingListResponse dictListResponse = JsonUtils.fromJson(result, PlcPushSettingListResponse.class);
                    // pushGroupList is cleared before refilling, and names are added in the same
                    // order so picker positions line up.
                    pushGroupList.clear();
                    List<PlcPushSettingListResponse.DataDTO> list = dictListResponse.getData();
                    if (list != null) {
                        pushGroupList.addAll(list);

                        for (PlcPushSettingListResponse.DataDTO dataBean :
                                pushGroupList) {
                            pushGroupStrList.add(dataBean.getGroupName());
                            // Preselects the group whose ruleGroupId equals the stored groupId and
                            // shows the stored group name. The null check keeps a rule without a
                            // group from matching any entry.
                            if (alarmPushSettingData.getGroupId() != null && dataBean.getRuleGroupId().equals(alarmPushSettingData.getGroupId())) {
                                selectPushGroup = dataBean;
                                tv_push_group.setText(alarmPushSettingData.getGroupName());
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 status triggers a fresh login; other errors are ignored for this request.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
