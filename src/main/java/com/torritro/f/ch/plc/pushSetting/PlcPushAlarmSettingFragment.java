/*
 * Shows and edits the alarm rules of one PLC device in a list, loading them over HTTP and saving
 * them back. Loading is chained: once the view exists and the fragment is visible, the
 * comparison-operator dictionary is fetched first, and only when that succeeds are the device's
 * parameters and its current rules requested. Adding a rule changes only the in-memory list until
 * the save button sends the whole list, while picking a notification group for a row sends that
 * one rule at once. Each request clears and refills the inherited parameter map, and each
 * successful write reloads the list from the server.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.PlcAlarmPushSettingBean;
import com.torritro.f.ch.network.newModel.PlcAlarmPushSettingResponse;
import com.torritro.f.ch.network.newModel.PlcParamListResponse;
import com.torritro.f.ch.network.newModel.PlcPushSettingListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 报警设置
 */
public class PlcPushAlarmSettingFragment extends LazyBaseFragment {
    @BindView(R.id.btn_add)
    public Button btn_add;
    @BindView(R.id.btn_save)
    public Button btn_save;
    @BindView(R.id.lv_alarm)
    public ListView lv_alarm;
    /**
     * Device whose rules are shown; read from the arguments in onCreate and sent with every
     * request.
     */
    private long deviceId;
    /**
     * Only the value 1 enables the add and save buttons; any other value disables and dims them in
     * onCreateView.
     */
    private int setStatus;
    /**
     * Becomes true once the view is built, and false again in onDestroy; initData loads nothing
     * until it is true.
     */
    private boolean isPrepared;
    /**
     * Cached root view, so a second onCreateView call returns the same hierarchy without inflating
     * and binding again.
     */
    private View view;
    private CommonAdapter<PlcAlarmPushSettingResponse.DataDTO> commonAdapter;
    /**
     * Set only after the dictionary request succeeds, so a failed first load is retried on the
     * next visible initData call, but a successful one is not repeated.
     */
    private boolean mHasLoadedOnce;
    /**
     * Backing list of the adapter, so it is cleared and refilled in place rather than replaced,
     * keeping the adapter pointed at it.
     */
    private List<PlcAlarmPushSettingResponse.DataDTO> alarmRuleList = new ArrayList<>();
    /**
     * Dictionary entries used to turn a numeric comparator into its label, both in the list rows
     * and when prefilling the edit dialog.
     */
    private List<DictListResponse.DataBean> limitTypeList = new ArrayList<>();
    /**
     * Labels of limitTypeList in the same order, fed to the operator picker.
     */
    private List<String> limitTypeStrList = new ArrayList<>();
    /**
     * Flattened parameters of the device; index i here matches index i of paramStrList, which the
     * parameter picker relies on.
     */
    private List<PlcParamListResponse.DataBean.ParamListBean> paramList = new ArrayList<>();
    private List<String> paramStrList = new ArrayList<>();
    /**
     * Notification groups from the last selectPlcRuleGroup call, kept in the same order as
     * pushGroupStrList so a picker position maps back to a group id.
     */
    private List<PlcPushSettingListResponse.DataDTO> pushGroupList = new ArrayList<>();
    private List<String> pushGroupStrList = new ArrayList<>();

    /**
     * Parameter picked in the currently open dialog, or null if none was picked there.
     */
    private PlcParamListResponse.DataBean.ParamListBean selectParam;

    /**
     * Linear search for the first dictionary entry whose dataValue equals comparator, returning
     * its label. A null comparator or no match gives an empty string. For example, if an entry has
     * dataValue 4 and label "<", a comparator of 4 returns "<".
     */
    public static String getComparatorStr(Integer comparator, List<DictListResponse.DataBean> limitTypeList) {
        String comparatorStr = "";
        if (comparator != null) {
            for (DictListResponse.DataBean item : limitTypeList) {
                if (item.getDataValue() == comparator) {
                    comparatorStr = item.getLabel();
                    break;
                }
            }
        }
        return comparatorStr;
    }

    /**
     * Builds the fragment with deviceId and setStatus in its arguments, which onCreate reads back,
     * so the values survive the fragment being recreated by the system.
     */
    public static PlcPushAlarmSettingFragment getInstance(long deviceId, int setStatus) {
        PlcPushAlarmSettingFragment sf = new PlcPushAlarmSettingFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        args.putInt("setStatus", setStatus);
        sf.setArguments(args);
        return sf;
    }

    /**
     * Fetches the device's saved rules and replaces alarmRuleList with them. Called after the
     * dictionary load and after every successful save or update, so any unsaved local additions
     * are lost at that point.
     */
    private void getPlcAlarmPushSettingList() {
        // The map is shared by every request here, so it is cleared to keep keys from an earlier
        // request out of this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getPlcAlarmPushSettingList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code is treated as a server-side failure and only its message is
                // shown; the list is left unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PlcAlarmPushSettingResponse plcAlarmPushSettingResponse = JsonUtils.fromJson(result, PlcAlarmPushSettingResponse.class);
                    // Cleared before adding so a reload replaces the rows; a null data field
                    // leaves the list empty.
                    alarmRuleList.clear();
                    if (plcAlarmPushSettingResponse.getData() != null) {
                        alarmRuleList.addAll(plcAlarmPushSettingResponse.getData());
                    }
                    // The adapter wraps alarmRuleList itself, so only a notify is needed to
                    // redraw.
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // An HTTP 401 answer triggers relogin; other error codes only hide the loading
                // state.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Sends every rule in alarmRuleList, not just new ones, copying only paramId, comparator, type
     * and value into beans, together with deviceId.
     */
    private void insertAlarmRuleList() {
        List<PlcAlarmPushSettingBean> plcAlarmPushSettingBeanList = new ArrayList<>();
        for (int i = 0; i < alarmRuleList.size(); i++) {
            PlcAlarmPushSettingBean plcAlarmPushSettingBean = new PlcAlarmPushSettingBean();
            plcAlarmPushSettingBean.setParamId(alarmRuleList.get(i).getParamId());
            plcAlarmPushSettingBean.setComparator(alarmRuleList.get(i).getComparator());
            plcAlarmPushSettingBean.setType(alarmRuleList.get(i).getType());
            plcAlarmPushSettingBean.setValue(alarmRuleList.get(i).getValue());
            plcAlarmPushSettingBeanList.add(plcAlarmPushSettingBean);
        }
        // Uses the object map rather than paramsMap because the list value is not a string.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("list", plcAlarmPushSettingBeanList);
        APIAction.insertPlcAlarmRuleList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether the save worked or not.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // On success the list is reloaded, so rows show the server's view of the rules,
                // including fields the bean did not carry.
                if (baseResponse.getCode() == 0) {
                    getPlcAlarmPushSettingList();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Fetches the notification groups on each tap and, if any exist, opens a picker anchored on
     * the row's group text; the choice is written into the row's rule and sent at once through
     * updateAlarmRule, without the save button.
     */
    private void selectPlcRuleGroup(TextView tv_alarm_group, PlcAlarmPushSettingResponse.DataDTO currentSelectDataDTO) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectPlcRuleGroup(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PlcPushSettingListResponse plcPushSettingListResponse = JsonUtils.fromJson(result, PlcPushSettingListResponse.class);
                    // Both lists are cleared together so their indexes stay aligned for the picker
                    // callback.
                    pushGroupList.clear();
                    pushGroupStrList.clear();
                    if (plcPushSettingListResponse.getData() != null) {
                        pushGroupList.addAll(plcPushSettingListResponse.getData());
                        for (PlcPushSettingListResponse.DataDTO dataDTO : pushGroupList) {
                            pushGroupStrList.add(dataDTO.getGroupName());
                        }
                        // A null or empty group list shows the same hint asking the user to add a
                        // notification group first, and no picker opens.
                        if (pushGroupList.size() > 0) {
                            PickerUtils.onSinglePicker(mActivity, tv_alarm_group, pushGroupStrList, new PickerUtils.MyPickClickListener2() {
                                @Override
                                public void onPickClick(int position, String content) {
                                    currentSelectDataDTO.setGroupName(content);
                                    // The picker position indexes pushGroupList because
                                    // pushGroupStrList was filled from it in the same order.
                                    currentSelectDataDTO.setGroupId(pushGroupList.get(position).getRuleGroupId());
                                    // The rule is sent immediately, so the choice is stored even
                                    // if the list is never saved.
                                    updateAlarmRule(currentSelectDataDTO);
                                }
                            });
                        } else {
                            Toast.makeText(mContext, "请先添加通知分组", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "请先添加通知分组", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Opens the rule dialog. With source 1 the given new rule is filled in and appended to
     * alarmRuleList with type 1; with source 2 the fields are prefilled from the rule and it is
     * changed in place. Either way nothing is sent until save.
     */
    private void showEditDialog(int source, PlcAlarmPushSettingResponse.DataDTO currentSelectDataDTO) {
        // Reset so a parameter picked in an earlier dialog is not applied to this rule.
        selectParam = null;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_plc_alarm_setting_item, null);
        TextView tv_param = view.findViewById(R.id.tv_param);
        TextView tv_comparator = view.findViewById(R.id.tv_comparator);
        tv_param.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(mActivity, tv_param, paramStrList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int position, String content) {
                        tv_param.setText(content);
                        // paramStrList and paramList share indexes, so the position selects the
                        // matching parameter object.
                        selectParam = paramList.get(position);
                    }
                });
            }
        });
        tv_comparator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operator picker only fills the text view; the numeric code is worked out
                // from that text when OK is pressed.
                PickerUtils.onSinglePickerString(mActivity, tv_comparator, limitTypeStrList);
            }
        });
        EditText et_value = view.findViewById(R.id.et_value);
        //修改
        if (source == 2) {
            // Prefill for editing; the operator text comes from the dictionary label, which the OK
            // handler maps back to a code.
            tv_param.setText(currentSelectDataDTO.getParamName());
            tv_comparator.setText(getComparatorStr(currentSelectDataDTO.getComparator(), limitTypeList));
            et_value.setText(currentSelectDataDTO.getValue());
        }
        TextView tvOk = view.findViewById(R.id.tv_ok);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        // The custom view is built before show so the listeners set below are attached to the
        // views inside the dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(view, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the display width in pixels, e.g. 1080 px gives 864 px; height follows
        // the content.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads the visible texts, so in edit mode the prefilled values pass
                // even if nothing new was picked.
                String paramStr = tv_param.getText().toString();
                if (TextUtils.isEmpty(paramStr)) {
                    Toast.makeText(mContext, "请选择参数！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String comparatorStr = tv_comparator.getText().toString();
                if (TextUtils.isEmpty(comparatorStr)) {
                    Toast.makeText(mContext, "请选择运算符！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String valueStr = et_value.getText().toString();
                // The value must be numeric; an empty or non-numeric entry stops here with a
                // toast.
                if (!FormatCheckUtil.isNumber(valueStr)) {
                    Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Maps the operator text to its numeric code, e.g. ">=" becomes 2 and "!=" becomes
                // 6. A text outside these six leaves comparator null, which is then stored on the
                // rule.
                Integer comparator = null;
                switch (comparatorStr) {
                    case "<":
                        comparator = 4;
                        break;
                    case "<=":
                        comparator = 3;
                        break;
                    case ">":
                        comparator = 5;
                        break;
                    case ">=":
                        comparator = 2;
                        break;
                    case "=":
                        comparator = 1;
                        break;
                    case "!=":
                        comparator = 6;
                        break;
                }
                // Without a new pick the rule keeps its previous parameter fields; for a new rule
                // they stay unset.
                if (selectParam != null) {
                    currentSelectDataDTO.setParamName(selectParam.getParamName());
                    currentSelectDataDTO.setParamCode(selectParam.getParamCode());
                    currentSelectDataDTO.setParamId(selectParam.getId());
                }
                currentSelectDataDTO.setComparator(comparator);
                currentSelectDataDTO.setValue(valueStr);
                // Only new rules are appended; an edited rule is already in the list and is
                // changed through the same reference.
                if (source == 1) {
                    currentSelectDataDTO.setType(1);
                    alarmRuleList.add(currentSelectDataDTO);
                }
                // The list is redrawn locally; the change reaches the server only when save is
                // pressed.
                commonAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the whole rule object, serialized with Gson, as the request body, then reloads the
     * list on success so the row shows the stored state.
     */
    private void updateAlarmRule(PlcAlarmPushSettingResponse.DataDTO dataDTO) {
        String json = new Gson().toJson(dataDTO);
        APIAction.updatePlcAlarmRule(mContext, mOkHttpHelper, json, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // The message is shown in every case, but only code 0 reloads the list.
                if (baseResponse.getCode() == 0) {
                    getPlcAlarmPushSettingList();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Returns null; the layout is built in onCreateView instead.
     */
    @Override
    public View initView() {
        return null;
    }

    @Override
    public void initData() {
        // Loads only when the view is ready, the fragment is visible and nothing has loaded yet;
        // called both from onCreateView and from lazyLoad, so whichever comes last starts the
        // load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        queryDictByType();
    }

    /**
     * Called from the base class on visibility change and defers to initData, whose guard prevents
     * a second load.
     */
    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds when the fragment is created through
        // getInstance.
        deviceId = getArguments().getLong("deviceId");
        setStatus = getArguments().getInt("setStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds and wires listeners; later calls reuse the cached
        // view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_push_setting_alarm_plc_new, null);
            ButterKnife.bind(this, view);
            // Disabled buttons are also dimmed to 30% opacity so the read-only state is visible.
            if (setStatus == 1) {
                btn_add.setEnabled(true);
                btn_save.setEnabled(true);
            } else {
                btn_add.setEnabled(false);
                btn_add.setAlpha(0.3f);
                btn_save.setEnabled(false);
                btn_save.setAlpha(0.3f);
            }
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(1, new PlcAlarmPushSettingResponse.DataDTO());
                }
            });
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertAlarmRuleList();
                }
            });
            // Each row is rebuilt from its rule on every redraw, including the click listener on
            // its group text.
            commonAdapter = new CommonAdapter<PlcAlarmPushSettingResponse.DataDTO>(mContext, R.layout.item_plc_push_alarm_setting_new, alarmRuleList) {
                @Override
                public void convert(ViewHolder holder, PlcAlarmPushSettingResponse.DataDTO dataDTO) {
                    // Row numbers are 1-based, so position 0 shows "1".
                    holder.setText(R.id.tv_number, String.valueOf(holder.getPosition() + 1));
                    holder.setText(R.id.tv_name, dataDTO.getRuleName());
                    holder.setText(R.id.tv_address, dataDTO.getAddress());
                    holder.setText(R.id.tv_content, dataDTO.getAlarmContent());
                    String regName = dataDTO.getRegName();
                    String subAddress = dataDTO.getSubAddress();
                    // When both regName and subAddress are present the rule is shown as a switch:
                    // an empty value or "0" reads OFF, anything else ON.
                    if (!TextUtils.isEmpty(regName) && !TextUtils.isEmpty(subAddress)) {
                        String value = dataDTO.getValue();
                        // Only the exact text "0" counts as off, so a value such as "0.0" reads
                        // ON.
                        if (TextUtils.isEmpty(value) || value.equals("0")) {
                            holder.setText(R.id.tv_combineWay, "OFF");
                        } else {
                            holder.setText(R.id.tv_combineWay, "ON");
                        }
                    } else {
                        // combineWay 0 is a single condition shown as operator label and value,
                        // e.g. "> 10" when the dictionary labels comparator 5 as ">".
                        int combineWay = dataDTO.getCombineWay();
                        if (combineWay == 0) {
                            holder.setText(R.id.tv_combineWay, getComparatorStr(dataDTO.getComparator(), limitTypeList) + " " + dataDTO.getValue());
                        } else {
                            // Otherwise the text starts with the rule name and lists each
                            // condition, joined by " 且 " for combineWay 1 or " 或 " for combineWay
                            // 2.
                            List<PlcAlarmPushSettingResponse.DataDTO.CombineListDTO> combineList = dataDTO.getCombineList();
                            StringBuilder combineDetailStr = new StringBuilder();
                            combineDetailStr.append(dataDTO.getRuleName()).append(" ");
                            for (int i = 0; i < combineList.size(); i++) {
                                PlcAlarmPushSettingResponse.DataDTO.CombineListDTO combine = combineList.get(i);
                                combineDetailStr.append(getComparatorStr(combine.getComparator(), limitTypeList)).append(" ").append(combine.getValue());
                                // The joiner goes only between conditions, never after the last;
                                // e.g. rule "T" with "> 10" and "< 20" under combineWay 1 reads "T
                                // > 10 且 < 20".
                                if (i != combineList.size() - 1) {
                                    if (combineWay == 1) {
                                        combineDetailStr.append(" 且 ");
                                    } else if (combineWay == 2) {
                                        combineDetailStr.append(" 或 ");
                                    }
                                }
                            }
                            holder.setText(R.id.tv_combineWay, combineDetailStr.toString());
                        }
                    }
                    // An empty group name is shown as "--".
                    String groupName = dataDTO.getGroupName();
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = "--";
                    }
                    TextView tv_alarm_group = holder.getView(R.id.tv_alarm_group);
                    tv_alarm_group.setText(groupName);
                    // Tapping the group text starts selectPlcRuleGroup with this row's rule, which
                    // is sent as soon as a group is picked.
                    tv_alarm_group.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectPlcRuleGroup(tv_alarm_group, dataDTO);
                        }
                    });
                }
            };
            lv_alarm.setAdapter(commonAdapter);
        }
        // Marked ready before initData so its guard can pass on the first visible creation.
        isPrepared = true;
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cleared so a later initData call made before a new view exists does nothing.
        isPrepared = false;
        super.onDestroy();
    }

    /**
     * First request of the load chain: fetches the comparison-operator dictionary, and only on
     * success sets mHasLoadedOnce and requests the parameters and rules. A failure leaves
     * mHasLoadedOnce false so the load can be retried.
     */
    public void queryDictByType() {
        paramsMap.clear();
        paramsMap.put("dataType", "COMPARISON_OPERATORS");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    List<DictListResponse.DataBean> list = dictListResponse.getData();
                    // The label list is rebuilt from the same entries so the picker order matches
                    // limitTypeList.
                    limitTypeList.clear();
                    limitTypeList.addAll(list);
                    limitTypeStrList.clear();
                    for (DictListResponse.DataBean dataBean : limitTypeList) {
                        limitTypeStrList.add(dataBean.getLabel());
                    }
                    // Set before the follow-up requests so a repeated initData does not start the
                    // chain again while they run.
                    mHasLoadedOnce = true;
                    // Both requests start without waiting for each other; each clears and refills
                    // paramsMap with the same deviceId key.
                    getPlcAlarmPushWriteParamList();
                    getPlcAlarmPushSettingList();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the device's parameter groups and flattens every group's parameter list into
     * paramList, with names in paramStrList for the picker in showEditDialog.
     */
    public void getPlcAlarmPushWriteParamList() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getPlcAlarmPushWriteParamList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PlcParamListResponse plcParamListResponse = JsonUtils.fromJson(result, PlcParamListResponse.class);
                    List<PlcParamListResponse.DataBean> dataBeanList = plcParamListResponse.getData();
                    // reloading must not append the same parameters again
                    paramList.clear();
                    paramStrList.clear();
                    // Groups with a null or empty parameter list are skipped, so only real
                    // parameters are added.
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            PlcParamListResponse.DataBean dataBean = dataBeanList.get(i);
                            List<PlcParamListResponse.DataBean.ParamListBean> paramListBeanList = dataBean.getParamList();
                            if (paramListBeanList != null && paramListBeanList.size() > 0) {
                                paramList.addAll(paramListBeanList);
                            }
                        }
                        // Names are built after flattening so paramStrList has exactly one entry
                        // per paramList element, in the same order.
                        for (PlcParamListResponse.DataBean.ParamListBean paramListBean : paramList) {
                            paramStrList.add(paramListBean.getParamName());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
