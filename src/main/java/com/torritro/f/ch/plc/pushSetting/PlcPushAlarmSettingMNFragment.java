/*
 * Shows a device's PLC alarm push rules in a list and lets the user add, edit or delete them. The
 * view is inflated and bound once and kept. When the fragment is prepared and visible, initData
 * first fetches the comparison-operator dictionary, and only after that loads does it fetch the
 * rule list, so each row can turn comparator codes into text through limitTypeList. Adding or
 * editing opens PlcAddAlarmSettingMNActivity for a result, and any RESULT_OK refetches the list.
 * Deleting asks for confirmation, calls the server and drops the rule locally on success, while
 * setStatus decides whether the buttons are usable.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.PlcAlarmPushSettingResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class PlcPushAlarmSettingMNFragment extends LazyBaseFragment {
    /**
     * The same request code is used for both adding and editing, and onActivityResult checks only
     * the result code, not this value.
     */
    private static final int REQUEST_CODE_ADD_ALARM = 100;
    @BindView(R.id.lv_alarm)
    public ListView lv_alarm;

    @BindView(R.id.btn_add)
    public Button btn_add;

    @BindView(R.id.btn_save)
    public Button btn_save;

    /**
     * The inflated root is kept across onCreateView calls so the layout, bindings, adapter and
     * listeners are set up only once per fragment instance.
     */
    private View view;
    private long deviceId;
    /**
     * A value of 1 enables the add and save buttons; any other value disables both and dims them
     * to 0.3 alpha.
     */
    private int setStatus;

    /**
     * Backing list shared with commonAdapter; the code only clears, refills or removes from it in
     * place, so the adapter keeps seeing the same list object.
     */
    private List<PlcAlarmPushSettingResponse.DataDTO> alarmRuleList = new ArrayList<>();
    /**
     * Comparison-operator dictionary entries, filled before the rule list is requested and read by
     * every row to turn comparator codes into labels.
     */
    private List<DictListResponse.DataBean> limitTypeList = new ArrayList<>();
    private CommonAdapter<PlcAlarmPushSettingResponse.DataDTO> commonAdapter;

    /**
     * Set once the view exists and cleared in onDestroy; together with isVisible it gates the
     * dictionary request in initData.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    /**
     * Stores both values in the arguments bundle so onCreate can read them back, including when
     * the system recreates the fragment from its saved state.
     */
    public static PlcPushAlarmSettingMNFragment getInstance(long deviceId, int setStatus) {
        PlcPushAlarmSettingMNFragment fragment = new PlcPushAlarmSettingMNFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("setStatus", setStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void initData() {
        // isVisible comes from the base class and all three conditions must hold, so a call from
        // onCreateView while the fragment is hidden does nothing and leaves the load to a later
        // lazyLoad call.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            queryDictByType();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return from the add or edit screen reloads the whole list from the server
        // instead of patching a single entry.
        if (resultCode == Activity.RESULT_OK) {
            getPlcAlarmPushSettingList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null here, so the fragment has to be created through
        // getInstance.
        deviceId = getArguments().getLong("deviceId");
        setStatus = getArguments().getInt("setStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the kept view is returned as is, without rebinding or creating a new
        // adapter.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_device_push_setting_alarm_plc_mn, null);
            ButterKnife.bind(this, view);

            if(setStatus == 1) {
                btn_add.setEnabled(true);
                btn_save.setEnabled(true);
            } else {
                btn_add.setEnabled(false);
                btn_add.setAlpha((float) 0.3);
                btn_save.setEnabled(false);
                btn_save.setAlpha((float) 0.3);
            }
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PlcAddAlarmSettingMNActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    startActivityForResult(intent, REQUEST_CODE_ADD_ALARM);
                }
            });

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            commonAdapter = new CommonAdapter<PlcAlarmPushSettingResponse.DataDTO>(mContext, R.layout.item_plc_push_alarm_setting_mn_new, alarmRuleList) {
                @Override
                public void convert(ViewHolder holder, PlcAlarmPushSettingResponse.DataDTO dataDTO) {
                    // The row number is the list position plus one, so the first rule shows 1.
                    holder.setText(R.id.tv_number, String.valueOf(holder.getPosition() + 1));
                    holder.setText(R.id.tv_alarmName, dataDTO.getRuleName());
                    holder.setText(R.id.tv_paramName, dataDTO.getParamName());

                    String paramBitIndex = dataDTO.getParamBitIndex();
                    // An empty bit index is shown with the fixed label 全部 instead of a blank cell.
                    holder.setText(R.id.tv_paramBitIndex, TextUtils.isEmpty(paramBitIndex) ? "全部" : paramBitIndex);

                    String paramName = dataDTO.getRefParamName();
                    String value = dataDTO.getValue();
                    if(TextUtils.isEmpty(paramName)) paramName = "";
                    String comparatorStr;

                    String regName = dataDTO.getRegName();
                    String subAddr = dataDTO.getSubAddress();

                    // A rule with both a register name and a sub-address is a bit rule. Its value
                    // shows OFF when it is empty or "0", and ON for anything else, such as "1" or
                    // "2".
                    if(!TextUtils.isEmpty(regName) && !TextUtils.isEmpty(subAddr)) {
                        //位判断
                        if(TextUtils.isEmpty(value) || value.equals("0")) {
                            holder.setText(R.id.tv_refParamName, "OFF");
                        } else {
                            holder.setText(R.id.tv_refParamName, "ON");
                        }
                    } else {
                        int combineWay = dataDTO.getCombineWay();       //0 单一  1 且 2 或
                        if(combineWay == 0) {
                            //单一
                            comparatorStr = PlcPushAlarmSettingFragment.getComparatorStr(dataDTO.getComparator(), limitTypeList);
                            // The reference parameter name follows the value with no space. For
                            // example, if the comparator maps to ">" with value "50" and an empty
                            // reference name, the cell shows "> 50".
                            String content = comparatorStr + " " + value + paramName;
                            holder.setText(R.id.tv_refParamName, content);
                        } else {
                            //组合
                            List<PlcAlarmPushSettingResponse.DataDTO.CombineListDTO> combineList = dataDTO.getCombineList();
                            StringBuilder sb = new StringBuilder();
                            sb.append(dataDTO.getRuleName()).append(" ");
                            // The connector goes only between items, so with rule name R,
                            // combineWay 1 and items (10, 20) whose comparators map to ">" and
                            // "<", the text is "R > 10 且 < 20". Any combineWay other than 1 or 2
                            // joins the items with no connector at all.
                            for (int i = 0; i < combineList.size(); i++) {
                                PlcAlarmPushSettingResponse.DataDTO.CombineListDTO combineItem = combineList.get(i);
                                comparatorStr = PlcPushAlarmSettingFragment.getComparatorStr(combineItem.getComparator(), limitTypeList);
                                sb.append(comparatorStr).append(" ").append(combineItem.getValue());
                                if(i != combineList.size() - 1){
                                    if(combineWay == 1) sb.append(" 且 ");
                                    else if(combineWay == 2) sb.append(" 或 ");
                                }
                            }
                            holder.setText(R.id.tv_refParamName, sb.toString());
                        }
                    }
                    String groupName = dataDTO.getGroupName();
                    holder.setText(R.id.tv_alarm_group, TextUtils.isEmpty(groupName) ? "--" : groupName);
                    // The listeners are reattached on every convert so that a recycled row acts on
                    // the rule it currently shows.
                    holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PlcPushAlarmSettingMNFragment.this.mContext, PlcAddAlarmSettingMNActivity.class);
                            intent.putExtra("deviceId", deviceId);
                            // Opens the same activity used for adding, but passes the current rule
                            // under "data"; DataDTO has to be Serializable or Parcelable for this
                            // putExtra overload to accept it.
                            intent.putExtra("data", dataDTO);
                            startActivityForResult(intent, REQUEST_CODE_ADD_ALARM);
                        }
                    });
                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(PlcPushAlarmSettingMNFragment.this.mContext)
                                    .title(R.string.logger_nearby_foot_delete)
                                    .content("确定要删除该设置吗？")
                                    .positiveText(R.string.label_confirm)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction action) {
                                            dialog.dismiss();
                                            // The server call runs only after the user confirms;
                                            // the negative button just closes the dialog.
                                            deletePlcAlarmRule(dataDTO);
                                        }
                                    })
                                    .negativeText(R.string.label_cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction action) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            };

            lv_alarm.setAdapter(commonAdapter);
        }

        isPrepared = true;
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        isPrepared = false;
        super.onDestroy();
    }

    private void getPlcAlarmPushSettingList() {
        // paramsMap is shared through the base class, so it is cleared first to keep keys from an
        // earlier request out of this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getPlcAlarmPushSettingList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response httpResponse, int httpStatusCode, Exception e) {
                removeLoad();
                // A 401 status sends the user to log in again; other HTTP errors only hide the
                // loading indicator.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                // The body is parsed twice: first as BaseResponse to read the code and message,
                // then, only when the code is 0, as the full typed response.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if(response.getCode() != 0){
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    PlcAlarmPushSettingResponse alarmResponse = JsonUtils.fromJson(result, PlcAlarmPushSettingResponse.class);

                    alarmRuleList.clear();
                    // A null data field leaves the list empty instead of failing.
                    if(alarmResponse.getData() != null) {
                        alarmRuleList.addAll(alarmResponse.getData());
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void deletePlcAlarmRule(PlcAlarmPushSettingResponse.DataDTO dataDTO) {
        // The rule is identified to the server only by its id, sent as the pk parameter.
        String params = "pk=" + dataDTO.getId();
        APIAction.deletePlcAlarmRule(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onError(Response httpResponse, int httpStatusCode, Exception e) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                // The server's message is shown whether the delete succeeded or not.
                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                if(response.getCode() == 0){
                    // Removes the same object that was bound to the row, so the local list matches
                    // the server without a reload.
                    alarmRuleList.remove(dataDTO);
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 查询字典
     */
    public void queryDictByType() {
        paramsMap.clear();
        paramsMap.put("dataType", "COMPARISON_OPERATORS");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response httpResponse, int httpStatusCode, Exception e) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if(response.getCode() != 0){
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    List<DictListResponse.DataBean> dataBeans = dictListResponse.getData();
                    limitTypeList.clear();
                    // dataBeans must not be null here, because addAll throws on a null collection.
                    limitTypeList.addAll(dataBeans);

                    // The rule list is requested only after the dictionary is stored, so the first
                    // rows render with comparator labels available.
                    getPlcAlarmPushSettingList();
                }
            }
        });
    }
}
